// Stand-in for Minecraft's Mob (not the real one): only what this mod calls.
package net.minecraft.world.entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A mob: a target (changes post LivingChangeTargetEvent), a navigation that walks it, and its AI switch. */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi;
    private final PathNavigation navigation = new PathNavigation(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            target = event.getNewTarget();
        }
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** A melee hit by this mob with its attack damage. */
    public boolean doHurtTarget(Entity target) {
        return target instanceof LivingEntity living
                && living.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    protected void travel() {
        if (!noAi) {
            navigation.tick();
        }
        // A jump asked for (setJumping, as its jump control does) leaves the ground once, at 0.42 up.
        if (jumping && onGround()) {
            setDeltaMovement(getDeltaMovement().x, 0.42D, getDeltaMovement().z);
            jumping = false;
        }
        super.travel();
    }
}
