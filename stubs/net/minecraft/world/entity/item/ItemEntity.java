// Stand-in for Minecraft's ItemEntity (not the real one): only what this mod calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack; its age counts up each tick and it despawns at 6000. */
public class ItemEntity extends Entity {
    private int age;
    private ItemStack item = ItemStack.EMPTY;
    private final float bobOffs = (float) (Math.random() * Math.PI * 2.0D);

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    public float getSpin(float partialTick) {
        return (age + partialTick) / 20.0F + bobOffs;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && ++age >= 6000) {
            discard();
        }
    }
}
