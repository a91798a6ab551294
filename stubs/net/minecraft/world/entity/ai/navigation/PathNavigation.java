// Stand-in for Minecraft's PathNavigation (not the real one): only what this mod calls.
package net.minecraft.world.entity.ai.navigation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Walks the mob straight toward its destination at its movement speed, facing it; no path finding. */
public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        destination = null;
    }

    public boolean isDone() {
        return destination == null;
    }

    public void tick() {
        if (destination == null) {
            return;
        }
        double dx = destination.x - mob.getX();
        double dz = destination.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.5D) {
            stop();
            return;
        }
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        // The mob turns (at most 90 degrees a tick, kept in 0..360, as its move control does) to face
        // the way it walks; body and head follow.
        float target = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float yaw = mob.getYRot() + Mth.clamp(Mth.wrapDegrees(target - mob.getYRot()), -90.0F, 90.0F);
        yaw = yaw < 0.0F ? yaw + 360.0F : yaw > 360.0F ? yaw - 360.0F : yaw;
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
        mob.setYHeadRot(yaw);
        mob.setDeltaMovement(dx / distance * speed, mob.getDeltaMovement().y, dz / distance * speed);
    }
}
