/*
 * Client-side setters store values received from the server in the local player's persistent
 * "more_enchantment" tag, where the GUI overlay reads them. Each one does nothing when there is no
 * local player yet.
 */
package org.bririzo.more_enchantment.client;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

public class ClientCooldownPacketHandlers {
    private ClientCooldownPacketHandlers() {
    }

    public static void handleMinecraftCooldown(int cooldown) {
        putClientInt("minecraft_cooldown", cooldown);
    }

    public static void handleKillerCooldown(int cooldown) {
        putClientInt("killer_cooldown", cooldown);
    }

    public static void handleJusticeGuilt(int guilt) {
        putClientInt("justice_guilt", guilt);
    }

    /**
     * Guilt and target are written together; a null or blank name or id removes its key, so the
     * overlay's blank check hides the target line.
     */
    public static void handleJusticeData(int guilt, String targetName, String targetMobId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        CompoundTag data = mc.player.getPersistentData();
        // getCompound returns a new tag when the key is absent, which is why the tag is put back
        // afterwards.
        CompoundTag modData = data.getCompound("more_enchantment");
        modData.putInt("justice_guilt", guilt);
        putOrRemoveString(modData, "justice_target_name", targetName);
        putOrRemoveString(modData, "justice_target_id", targetMobId);
        data.put("more_enchantment", modData);
    }

    /**
     * The keys written here must match the keys the overlay reads.
     */
    private static void putClientInt(String key, int value) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        CompoundTag data = mc.player.getPersistentData();
        CompoundTag modData = data.getCompound("more_enchantment");
        modData.putInt(key, value);
        data.put("more_enchantment", modData);
    }

    private static void putOrRemoveString(CompoundTag tag, String key, String value) {
        if (value == null || value.isBlank()) {
            tag.remove(key);
        } else {
            tag.putString(key, value);
        }
    }
}
