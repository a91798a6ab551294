// Stand-in for Minecraft's Minecraft (not the real one): only what this mod calls.
package net.minecraft.client;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.SimpleChannel;

/**
 * The client of an integrated game, joined to one server player's connection. Each tick it first
 * mirrors the server's level into its ClientLevel (entities by id: position, rotation, motion,
 * equipment, effects; the clocks and weather), then handles the packets the server sent, then
 * ticks (ClientTickEvent around the screen, the level's LevelTickEvent, particles). A HUD frame
 * records what is drawn.
 */
public class Minecraft {
    private static Minecraft instance;
    private final ServerGamePacketListenerImpl connection;
    /**
     * The scaled size is fixed at 427 by 240; a real window's scaled size follows the framebuffer
     * and the GUI scale setting.
     */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final List<Component> chatMessages = new ArrayList<>();
    private Component overlayMessage;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    private Minecraft(ServerGamePacketListenerImpl connection) {
        this.connection = connection;
        ModLoader.modBus().post(new RegisterKeyMappingsEvent(options));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts a client for this server player; mods must have been loaded for a client. */
    public static Minecraft start(ServerPlayer player) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            throw new IllegalStateException("Mods were not loaded for a client");
        }
        instance = new Minecraft(player.connection);
        instance.syncWithServer();
        return instance;
    }

    public ServerPlayer getServerPlayer() {
        return connection.player;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public List<Component> chatMessages() {
        return chatMessages;
    }

    public Component overlayMessage() {
        return overlayMessage;
    }

    /**
     * Null only clears the screen here, and the old screen gets no removed call; Minecraft opens
     * the title screen when no level is loaded, or the death screen when the player is dead.
     */
    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Only the screen decides here; Minecraft pauses only for a local singleplayer server that is
     * not opened to LAN.
     */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public void tick() {
        syncWithServer();
        while (!connection.pending().isEmpty()) {
            handle(connection.pending().poll());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (screen != null) {
            screen.tick();
        }
        if (level != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tickEntities();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        particleEngine.tick();
        levelRenderer.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void syncWithServer() {
        ServerPlayer serverPlayer = connection.player;
        ServerLevel serverLevel = serverPlayer.serverLevel();
        if (level == null || level.dimension() != serverLevel.dimension()) {
            if (level != null) {
                MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            }
            level = new ClientLevel(this, serverLevel.dimension(), serverLevel.registryAccess());
            player = null;
        }
        if (player == null || player.getId() != serverPlayer.getId()) {
            if (player != null) {
                level.removeEntity(player);
            }
            player = new LocalPlayer(this, level, serverPlayer.getName().getString());
            player.setId(serverPlayer.getId());
            player.setUUID(serverPlayer.getUUID());
            level.addFreshEntity(player);
        }
        level.syncFrom(serverLevel);
    }

    private void handle(Object packet) {
        if (packet instanceof SimpleChannel.Payload payload) {
            payload.handleOnClient();
        } else if (packet instanceof ClientboundRespawnPacket) {
            level.removeEntity(player);
            player = null;
            syncWithServer();
        } else if (packet instanceof ClientboundSystemChatPacket chat) {
            if (chat.overlay()) {
                overlayMessage = chat.content();
            } else {
                chatMessages.add(chat.content());
            }
        } else if (packet instanceof ClientboundSetHealthPacket health) {
            player.setHealth(health.getHealth());
            player.getFoodData().setFoodLevel(health.getFood());
            player.getFoodData().setSaturation(health.getSaturation());
        } else if (packet instanceof ClientboundSoundPacket sound) {
            level.playSeededSound(player, sound.getX(), sound.getY(), sound.getZ(), sound.getSound(), sound.getSource(),
                    sound.getVolume(), sound.getPitch());
        } else if (packet instanceof ClientboundLevelParticlesPacket particles) {
            // The offsets and speed are ignored, so every particle appears at the exact point with
            // no motion; Minecraft scatters them by gaussian offsets, and for a count of zero it
            // uses the offsets times the speed as the velocity.
            for (int i = 0; i < Math.max(1, particles.getCount()); i++) {
                level.addParticle(particles.getParticle(), particles.getX(), particles.getY(), particles.getZ(), 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /** One frame: RenderLivingEvent around each living entity but the player, then the HUD, then any screen. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (level != null) {
            for (Entity entity : level.entitiesForRendering()) {
                if (entity instanceof LivingEntity living && entity != player
                        && !MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living))) {
                    MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living));
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(window, graphics));
        if (screen != null) {
            screen.render(graphics, 0, 0, 0.0F);
        }
        return graphics;
    }
}
