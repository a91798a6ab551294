// Stand-in for Minecraft's EquipmentSlotGroup (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import java.util.Locale;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR;

    public static EquipmentSlotGroup bySerializedName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
            case ARMOR -> slot.isArmor();
            default -> name().equals(slot.name());
        };
    }
}
