// Stand-in for Forge's PacketDistributor (not the real one): only what this mod calls.
package net.minecraftforge.network;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who gets a packet: the server, one player, or the players tracking an entity. */
public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(null);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(
            entity -> entity.level() instanceof ServerLevel level ? level.getTrackingPlayers(entity) : List.of());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget noArg() {
        return with(null);
    }

    public PacketTarget with(T argument) {
        return new PacketTarget(players == null ? null : players.apply(argument));
    }

    /** {@code players} is null for a packet to the server. */
    public record PacketTarget(List<ServerPlayer> players) {
    }
}
