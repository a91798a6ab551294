// Stand-in for Minecraft's ClientboundSystemChatPacket (not the real one): only what this mod calls.
package net.minecraft.network.protocol.game;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {
}
