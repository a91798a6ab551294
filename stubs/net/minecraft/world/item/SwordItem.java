// Stand-in for Minecraft's SwordItem (not the real one): only what this mod calls.
package net.minecraft.world.item;
/** A sword adds its attack damage to the holder's while in the main hand. */
public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(float attackDamage, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
    }

    public float getAttackDamage() {
        return attackDamage;
    }
}
