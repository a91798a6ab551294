// Stand-in for Minecraft's DataProvider (not the real one): only what this mod calls.
package net.minecraft.data;
import java.io.IOException;

public interface DataProvider {
    void run() throws IOException;
}
