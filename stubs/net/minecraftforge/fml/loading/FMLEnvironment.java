// Stand-in for Forge's FMLEnvironment (not the real one): only what this mod calls.
package net.minecraftforge.fml.loading;
import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the loader; CLIENT for a game with a client, as with an integrated server. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
