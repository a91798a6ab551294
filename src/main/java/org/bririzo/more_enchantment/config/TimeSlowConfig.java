/*
 * Defines the Forge common config for a time-slow effect as one spec plus a matching holder of
 * typed value handles. A static initializer hands Common's constructor to a
 * ForgeConfigSpec.Builder. That constructor defines every key, with its default and bounds, under
 * a time_slow section and four nested subsections. The builder then returns both the populated
 * Common and the built spec. Other code reads settings through COMMON's handles, while SPEC
 * describes the layout and bounds of the file; neither field changes after class initialization.
 */
package org.bririzo.more_enchantment.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class TimeSlowConfig {
    /**
     * Built in the same builder run as COMMON, so every handle in COMMON belongs to this spec's
     * definitions.
     */
    public static final ForgeConfigSpec SPEC;
    public static final Common COMMON;

    static {
        // configure runs Common's constructor on a fresh builder and only then builds the spec, so
        // every key must be defined inside that constructor to end up in SPEC.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Private and empty so the class only serves as a holder for the two static fields.
     */
    private TimeSlowConfig() {
    }

    /**
     * Each final field is set once by the constructor and is a handle whose get() reads the value
     * loaded from the config file, not a number copied at startup.
     */
    public static final class Common {
        public final ForgeConfigSpec.IntValue scanIntervalTicks;
        public final ForgeConfigSpec.IntValue lingerTicks;
        public final ForgeConfigSpec.DoubleValue scanRadius;
        public final ForgeConfigSpec.DoubleValue minFactor;

        public final ForgeConfigSpec.BooleanValue affectPlayers;
        public final ForgeConfigSpec.BooleanValue affectSelf;
        public final ForgeConfigSpec.BooleanValue affectProjectiles;
        public final ForgeConfigSpec.BooleanValue affectOwnProjectiles;
        public final ForgeConfigSpec.BooleanValue applyFlyingSpeed;

        public final ForgeConfigSpec.BooleanValue enableAttackSlow;
        public final ForgeConfigSpec.BooleanValue attackAffectsAttribute;

        public final ForgeConfigSpec.BooleanValue enableAttackThrottle;
        public final ForgeConfigSpec.IntValue attackThrottleBaseInterval;
        public final ForgeConfigSpec.DoubleValue attackThrottleScale;

        public final ForgeConfigSpec.BooleanValue enableNavigationThrottle;
        public final ForgeConfigSpec.IntValue navigationBaseInterval;
        public final ForgeConfigSpec.DoubleValue navigationScale;
        public final ForgeConfigSpec.DoubleValue navigationHardStopThreshold;
        public final ForgeConfigSpec.IntValue navigationStopEveryNTicks;

        public final ForgeConfigSpec.BooleanValue enableLookThrottle;
        public final ForgeConfigSpec.DoubleValue headYawMaxBase;
        public final ForgeConfigSpec.DoubleValue headYawMaxMin;
        public final ForgeConfigSpec.DoubleValue bodyYawMaxBase;
        public final ForgeConfigSpec.DoubleValue bodyYawMaxMin;

        public final ForgeConfigSpec.BooleanValue enableTargetThrottle;
        public final ForgeConfigSpec.IntValue targetBaseRefreshInterval;
        public final ForgeConfigSpec.DoubleValue targetRefreshScale;
        public final ForgeConfigSpec.BooleanValue retainCurrentTargetBias;

        public final ForgeConfigSpec.BooleanValue enableJumpFallSlow;
        public final ForgeConfigSpec.DoubleValue airHorizontalBlend;

        public final ForgeConfigSpec.BooleanValue enableQuadraticGravitySlow;
        public final ForgeConfigSpec.DoubleValue baseGravityPerTick;
        public final ForgeConfigSpec.DoubleValue jumpInitialVelocityScaleWithFactor;
        public final ForgeConfigSpec.DoubleValue gravityQuadraticBlend;
        public final ForgeConfigSpec.DoubleValue upwardGravityCompensationBlend;
        public final ForgeConfigSpec.DoubleValue downwardGravityCompensationBlend;
        public final ForgeConfigSpec.BooleanValue scaleFallDistanceWithQuadraticGravity;
        public final ForgeConfigSpec.DoubleValue fallDistanceQuadraticBlend;

        /**
         * Package-private, so the configure call in the static block is the caller. Each push
         * opens a nested section that lasts until its matching pop, so keys must be defined
         * between the right pair.
         */
        Common(ForgeConfigSpec.Builder builder) {
            // Outer section: every key below sits under time_slow, and the last pop in this
            // constructor closes it.
            builder.push("time_slow");

            // defineInRange bounds are inclusive, and the spec treats stored values outside them
            // as invalid. Here the scan runs every 1 to 200 ticks.
            this.scanIntervalTicks = builder.comment("How often each enchanted player scans nearby entities.")
                .defineInRange("scanIntervalTicks", 10, 1, 200);
            this.lingerTicks = builder.comment("How long an affected entity remains active after the last refresh.")
                .defineInRange("lingerTicks", 30, 1, 400);
            this.scanRadius = builder.comment("Aura radius around the enchanted player.")
                .defineInRange("scanRadius", 20.0D, 1.0D, 128.0D);
            // Worked through the description's formula: level 5 gives max(0.10, 0.5) = 0.5, while
            // level 10 gives 1 - 1.0 = 0, which is raised to the 0.10 floor. The lower bound of
            // 0.01 keeps the floor above zero.
            this.minFactor = builder.comment("Minimum time factor. Final factor = max(minFactor, 1 - 0.1 * level).")
                .defineInRange("minFactor", 0.10D, 0.01D, 1.0D);

            this.affectPlayers = builder.comment("Whether other players can be affected.")
                .define("affectPlayers", true);
            this.affectSelf = builder.comment("Whether the source player can affect themselves.")
                .define("affectSelf", false);
            this.affectProjectiles = builder.comment("Whether projectiles can be affected.")
                .define("affectProjectiles", true);
            this.affectOwnProjectiles = builder.comment("Whether projectiles owned by the source player can be affected.")
                .define("affectOwnProjectiles", false);
            this.applyFlyingSpeed = builder.comment("Whether living entities also get flying speed slowdown if available.")
                .define("applyFlyingSpeed", true);

            // Opens the attack subsection, which the pop after attackThrottleScale closes.
            builder.push("attack");
            this.enableAttackSlow = builder.comment("Enable extra attack slowdown behavior.")
                .define("enableAttackSlow", true);
            this.attackAffectsAttribute = builder.comment("Whether attack speed attribute is scaled by the time factor.")
                .define("attackAffectsAttribute", true);

            this.enableAttackThrottle = builder.comment("Whether outgoing attacks are throttled by a tick cooldown.")
                .define("enableAttackThrottle", true);
            this.attackThrottleBaseInterval = builder.comment("Base minimum ticks between two successful outgoing attacks while slowed.")
                .defineInRange("attackThrottleBaseInterval", 4, 0, 200);
            // With the description's formula and the defaults, base 4 and scale 20 at factor 0.1
            // give 4 + round(0.9 * 20) = 22 ticks. At factor 1 the extra term is 0, leaving just
            // the base.
            this.attackThrottleScale = builder.comment("Extra interval added by strong slowdown. final = base + round((1-factor)*scale)")
                .defineInRange("attackThrottleScale", 20.0D, 0.0D, 200.0D);
            builder.pop();

            // Opens the navigation subsection; its keys live at time_slow.navigation.
            builder.push("navigation");
            this.enableNavigationThrottle = builder.comment("Enable navigation update throttling for mobs.")
                .define("enableNavigationThrottle", true);
            this.navigationBaseInterval = builder.comment("Base refresh interval for mob navigation.")
                .defineInRange("navigationBaseInterval", 2, 1, 200);
            this.navigationScale = builder.comment("Extra navigation refresh delay caused by stronger slowdown.")
                .defineInRange("navigationScale", 10.0D, 0.0D, 200.0D);
            // Per the description, with the default 0.75 a factor of 0.5 allows hard stop pulses
            // and a factor of 0.8 does not.
            this.navigationHardStopThreshold = builder.comment("Only when factor <= threshold will hard stop pulses be allowed.")
                .defineInRange("navigationHardStopThreshold", 0.75D, 0.0D, 1.0D);
            // 0 lies inside the range and, per the description, switches the pulses off rather
            // than meaning every tick.
            this.navigationStopEveryNTicks = builder.comment("Hard stop cadence while between navigation refresh windows. 0 disables hard stop pulses.")
                .defineInRange("navigationStopEveryNTicks", 4, 0, 100);
            builder.pop();

            // No pop occurs between the look keys and the target keys, so both groups share the
            // look_target subsection.
            builder.push("look_target");
            this.enableLookThrottle = builder.comment("Enable head/body turning slowdown.")
                .define("enableLookThrottle", true);
            // Head and body each have a base and a minimum per-tick yaw limit; the defaults put
            // each minimum well below its base (25 vs 4, 18 vs 3).
            this.headYawMaxBase = builder.comment("Base max head yaw change per tick before slowdown.")
                .defineInRange("headYawMaxBase", 25.0D, 0.1D, 180.0D);
            this.headYawMaxMin = builder.comment("Minimum max head yaw change per tick when strongly slowed.")
                .defineInRange("headYawMaxMin", 4.0D, 0.1D, 180.0D);
            this.bodyYawMaxBase = builder.comment("Base max body yaw change per tick before slowdown.")
                .defineInRange("bodyYawMaxBase", 18.0D, 0.1D, 180.0D);
            this.bodyYawMaxMin = builder.comment("Minimum max body yaw change per tick when strongly slowed.")
                .defineInRange("bodyYawMaxMin", 3.0D, 0.1D, 180.0D);

            this.enableTargetThrottle = builder.comment("Enable target acquisition / target switch throttling for mobs.")
                .define("enableTargetThrottle", true);
            this.targetBaseRefreshInterval = builder.comment("Base interval between allowed target changes.")
                .defineInRange("targetBaseRefreshInterval", 4, 1, 200);
            this.targetRefreshScale = builder.comment("Extra target change delay caused by stronger slowdown.")
                .defineInRange("targetRefreshScale", 16.0D, 0.0D, 200.0D);
            // The description makes this apply only when a target change is denied, which ties it
            // to the target throttle above.
            this.retainCurrentTargetBias = builder.comment("When a target change is denied, prefer restoring the previous target if still valid.")
                .define("retainCurrentTargetBias", true);
            builder.pop();

            // Opens the jump_fall subsection, which holds both the airborne-motion keys and the
            // quadratic gravity keys.
            builder.push("jump_fall");
            this.enableJumpFallSlow = builder.comment("Enable jump and fall behavior slowdown.")
                .define("enableJumpFallSlow", true);
            this.airHorizontalBlend = builder.comment("How much airborne horizontal motion follows the time factor. 0=no effect, 1=fully follow factor.")
                .defineInRange("airHorizontalBlend", 0.35D, 0.0D, 1.0D);

            // Example from the description: the default gravity 0.08 at factor 0.5 tends toward
            // 0.08 * 0.25 = 0.02 per tick.
            this.enableQuadraticGravitySlow = builder.comment("Enable quadratic gravity slowdown idea: effective gravity tends toward g * factor^2.")
                .define("enableQuadraticGravitySlow", true);
            this.baseGravityPerTick = builder.comment("Approximate vanilla gravity per tick for generic living entities.")
                .defineInRange("baseGravityPerTick", 0.08D, 0.0D, 1.0D);
            this.jumpInitialVelocityScaleWithFactor = builder.comment("How much initial jump velocity follows factor. 0=no effect, 1=fully multiply by factor once at jump start.")
                .defineInRange("jumpInitialVelocityScaleWithFactor", 1.0D, 0.0D, 1.0D);
            this.gravityQuadraticBlend = builder.comment("How much gravity tends toward g * factor^2. 0=no effect, 1=full quadratic gravity slowdown.")
                .defineInRange("gravityQuadraticBlend", 1.0D, 0.0D, 1.0D);
            // The two compensation blends accept up to 2.0, unlike the other blends in this
            // section, which are capped at 1.0.
            this.upwardGravityCompensationBlend = builder.comment("Extra blend for upward phase gravity compensation.")
                .defineInRange("upwardGravityCompensationBlend", 0.90D, 0.0D, 2.0D);
            this.downwardGravityCompensationBlend = builder.comment("Extra blend for downward phase gravity compensation.")
                .defineInRange("downwardGravityCompensationBlend", 0.75D, 0.0D, 2.0D);

            this.scaleFallDistanceWithQuadraticGravity = builder.comment("Whether fallDistance is softened while slowed by quadratic gravity logic.")
                .define("scaleFallDistanceWithQuadraticGravity", true);
            // The default 0.0 means, per the description's "0=no effect", that fall distance is
            // not softened even while scaleFallDistanceWithQuadraticGravity is true.
            this.fallDistanceQuadraticBlend = builder.comment("How much fallDistance follows factor^2 when descending. 0=no effect, 1=fully follow factor^2.")
                .defineInRange("fallDistanceQuadraticBlend", 0.0D, 0.0D, 1.0D);
            builder.pop();

            // Closes time_slow. This pop must match the first push, or later definitions would
            // land under the wrong path.
            builder.pop();
        }
    }
}
