/*
 * Declares a Forge common config spec of tuning values for the big stomach, sleepy, transparent,
 * justice, attention-less, only-the-result and inaccessible groups, each pushed as its own section
 * of the TOML file. The static initializer builds COMMON and SPEC from one builder, so each value
 * handle in COMMON belongs to SPEC. Every handle fixes a key, a default and, for numbers, an
 * allowed inclusive range; callers read the current value with get().
 */
package org.bririzo.more_enchantment.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class EnchantLogicConfig {
    /**
     * Both fields are final and assigned only in the static block, so they exist as soon as the
     * class loads.
     */
    public static final ForgeConfigSpec SPEC;
    public static final Common COMMON;

    static {
        // configure passes the builder to the Common constructor, which defines every entry, then
        // builds the spec; the pair's left is the Common instance and its right the built spec.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    private EnchantLogicConfig() {}

    /**
     * Each field is a public final handle assigned once in the constructor, named after the key it
     * reads.
     */
    public static final class Common {
        public final ForgeConfigSpec.DoubleValue BigStomachLevel1FoodMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel2FoodMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel3FoodMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel1SaturationMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel2SaturationMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel3SaturationMultiplier;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel1DamageReduction;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel2DamageReduction;
        public final ForgeConfigSpec.DoubleValue BigStomachLevel3DamageReduction;
        public final ForgeConfigSpec.DoubleValue BigStomachDurabilityDamageMultiplier;

        public final ForgeConfigSpec.IntValue SleepyDailyTriggerLimit;
        public final ForgeConfigSpec.IntValue SleepyRandomTriggerStartTimeOfDay;
        public final ForgeConfigSpec.IntValue SleepyRandomTriggerEndTimeOfDay;
        public final ForgeConfigSpec.IntValue SleepyEffectDurationTicks;
        public final ForgeConfigSpec.IntValue SleepyRequiredStationaryTicks;
        public final ForgeConfigSpec.IntValue SleepyPromptIntervalTicks;
        public final ForgeConfigSpec.IntValue SleepySleepingDurationTicks;
        public final ForgeConfigSpec.DoubleValue SleepyMovementTolerance;

        public final ForgeConfigSpec.IntValue TransparentClearTargetIntervalTicks;
        public final ForgeConfigSpec.IntValue JusticeGuiltResetTimeOfDay;
        public final ForgeConfigSpec.DoubleValue JusticeTargetDamageMultiplier;
        public final ForgeConfigSpec.DoubleValue JusticeOtherDamageMultiplier;
        public final ForgeConfigSpec.IntValue JusticeGuiltPerWrongTarget;
        public final ForgeConfigSpec.DoubleValue JusticeFailureChancePerGuilt;
        public final ForgeConfigSpec.DoubleValue JusticeMaxFailureChance;
        public final ForgeConfigSpec.IntValue JusticeTargetChooseTicks;

        public final ForgeConfigSpec.DoubleValue AttentionLessRadius;
        public final ForgeConfigSpec.DoubleValue AttentionLessCleanupRadius;
        public final ForgeConfigSpec.DoubleValue AttentionLessSpeedBonus;
        public final ForgeConfigSpec.IntValue AttentionLessTickIntervalTicks;
        public final ForgeConfigSpec.DoubleValue OnlyResultBaseHealthMultiplier;
        public final ForgeConfigSpec.DoubleValue OnlyResultHealthMultiplierPerLevel;
        public final ForgeConfigSpec.BooleanValue OnlyResultEnableFailureHealthPenalty;
        public final ForgeConfigSpec.DoubleValue OnlyResultFailureAttackerHealth;

        public final ForgeConfigSpec.IntValue InaccessibleBaseDurationTicks;
        public final ForgeConfigSpec.IntValue InaccessibleDurationReductionPerLevelTicks;
        public final ForgeConfigSpec.IntValue InaccessibleBasePullIntervalTicks;
        public final ForgeConfigSpec.IntValue InaccessiblePullIntervalReductionPerLevelTicks;
        public final ForgeConfigSpec.DoubleValue InaccessibleSpeedBonus;
        public final ForgeConfigSpec.DoubleValue InaccessibleAttackBonusPerLevel;

        Common(ForgeConfigSpec.Builder builder) {
            // Each push opens a named section and the matching pop closes it; a missing pop would
            // nest every later section inside this one.
            builder.push("2_big_stomach");
            // Food and saturation multipliers accept 0 to 1000; the level 3 defaults are 0.0, the
            // lowest allowed value.
            this.BigStomachLevel1FoodMultiplier = builder.defineInRange("bigStomachLevel1FoodMultiplier", 0.70D, 0.0D, 1000.0D);
            this.BigStomachLevel2FoodMultiplier = builder.defineInRange("bigStomachLevel2FoodMultiplier", 0.50D, 0.0D, 1000.0D);
            this.BigStomachLevel3FoodMultiplier = builder.defineInRange("bigStomachLevel3FoodMultiplier", 0.0D, 0.0D, 1000.0D);
            this.BigStomachLevel1SaturationMultiplier = builder.defineInRange("bigStomachLevel1SaturationMultiplier", 0.70D, 0.0D, 1000.0D);
            this.BigStomachLevel2SaturationMultiplier = builder.defineInRange("bigStomachLevel2SaturationMultiplier", 0.50D, 0.0D, 1000.0D);
            this.BigStomachLevel3SaturationMultiplier = builder.defineInRange("bigStomachLevel3SaturationMultiplier", 0.0D, 0.0D, 1000.0D);
            // Unlike the multipliers above, the damage reduction values are capped at 1.0, which
            // is also the level 3 default.
            this.BigStomachLevel1DamageReduction = builder.defineInRange("bigStomachLevel1DamageReduction", 0.30D, 0.0D, 1.0D);
            this.BigStomachLevel2DamageReduction = builder.defineInRange("bigStomachLevel2DamageReduction", 0.50D, 0.0D, 1.0D);
            this.BigStomachLevel3DamageReduction = builder.defineInRange("bigStomachLevel3DamageReduction", 1.0D, 0.0D, 1.0D);
            this.BigStomachDurabilityDamageMultiplier = builder.defineInRange("bigStomachDurabilityDamageMultiplier", 1.0D, 0.0D, 1000.0D);
            builder.pop();

            builder.push("4_sleepy");
            // The lower bound of 0 is allowed here, while the tick values below require at least
            // 1.
            this.SleepyDailyTriggerLimit = builder.defineInRange("sleepyDailyTriggerLimit", 1, 0, Integer.MAX_VALUE);
            // The range 0 to 23999 covers one 24000-tick Minecraft day; the defaults 0 and 23999
            // span the whole day. The spec does not require start to be at or before end.
            this.SleepyRandomTriggerStartTimeOfDay = builder.defineInRange("sleepyRandomTriggerStartTimeOfDay", 0, 0, 23999);
            this.SleepyRandomTriggerEndTimeOfDay = builder.defineInRange("sleepyRandomTriggerEndTimeOfDay", 23999, 0, 23999);
            // At 20 ticks per second the defaults are 2000 ticks = 100 s, 120 ticks = 6 s, 40
            // ticks = 2 s and 72000 ticks = 3600 s, or three full days.
            this.SleepyEffectDurationTicks = builder.defineInRange("sleepyEffectDurationTicks", 2000, 1, Integer.MAX_VALUE);
            this.SleepyRequiredStationaryTicks = builder.defineInRange("sleepyRequiredStationaryTicks", 120, 1, Integer.MAX_VALUE);
            this.SleepyPromptIntervalTicks = builder.defineInRange("sleepyPromptIntervalTicks", 40, 1, Integer.MAX_VALUE);
            this.SleepySleepingDurationTicks = builder.defineInRange("sleepySleepingDurationTicks", 72000, 1, Integer.MAX_VALUE);
            // A double tolerance from 0 to 2, defaulting to 0.01.
            this.SleepyMovementTolerance = builder.defineInRange("sleepyMovementTolerance", 0.01D, 0.0D, 2.0D);
            builder.pop();

            builder.push("5_transparent");
            // Bounded to 1 to 200 ticks, defaulting to the minimum of 1.
            this.TransparentClearTargetIntervalTicks = builder.defineInRange("transparentClearTargetIntervalTicks", 1, 1, 200);
            builder.pop();

            builder.push("7_justice");
            // Shares the 0 to 23999 time-of-day range used by the sleepy window.
            this.JusticeGuiltResetTimeOfDay = builder.defineInRange("justiceGuiltResetTimeOfDay", 0, 0, 23999);
            this.JusticeTargetDamageMultiplier = builder.defineInRange("justiceTargetDamageMultiplier", 3.0D, 0.0D, 1000.0D);
            this.JusticeOtherDamageMultiplier = builder.defineInRange("justiceOtherDamageMultiplier", 0.5D, 0.0D, 1000.0D);
            this.JusticeGuiltPerWrongTarget = builder.defineInRange("justiceGuiltPerWrongTarget", 1, 0, Integer.MAX_VALUE);
            // Both values are bounded to 0 to 1; the defaults are 0.005 and 0.5.
            this.JusticeFailureChancePerGuilt = builder.defineInRange("justiceFailureChancePerGuilt", 0.005D, 0.0D, 1.0D);
            this.JusticeMaxFailureChance = builder.defineInRange("justiceMaxFailureChance", 0.5D, 0.0D, 1.0D);
            // The comment text is written into the config file above this key; the upper bound
            // 23999 matches the time-of-day ranges.
            this.JusticeTargetChooseTicks = builder.comment("正义目标选择的时间，单位 tick。").defineInRange("justiceTargetChooseTicks", 2000, 1, 23999);
            builder.pop();

            builder.push("8_attention_less");
            // The defaults are 12 and 20 blocks within ranges of 0 to 128 and 0 to 256; the spec
            // does not keep the cleanup radius at or above the radius.
            this.AttentionLessRadius = builder.defineInRange("attentionLessRadius", 12.0D, 0.0D, 128.0D);
            this.AttentionLessCleanupRadius = builder.defineInRange("attentionLessCleanupRadius", 20.0D, 0.0D, 256.0D);
            this.AttentionLessSpeedBonus = builder.defineInRange("attentionLessSpeedBonus", 0.30D, 0.0D, 1000.0D);
            // The minimum of 1 rules out a zero interval.
            this.AttentionLessTickIntervalTicks = builder.defineInRange("attentionLessTickIntervalTicks", 50, 1, Integer.MAX_VALUE);
            builder.pop();

            builder.push("6_only_the_result");
            this.OnlyResultBaseHealthMultiplier = builder.defineInRange("onlyResultBaseHealthMultiplier", 1.0D, 0.0D, 1000.0D);
            this.OnlyResultHealthMultiplierPerLevel = builder.defineInRange("onlyResultHealthMultiplierPerLevel", 0.5D, 0.0D, 1000.0D);
            // define with a boolean default yields a BooleanValue, which has no range.
            this.OnlyResultEnableFailureHealthPenalty = builder.define("onlyResultEnableFailureHealthPenalty", true);
            // Bounded to 0 to 1024, defaulting to 4.0.
            this.OnlyResultFailureAttackerHealth = builder.defineInRange("onlyResultFailureAttackerHealth", 4.0D, 0.0D, 1024.0D);
            builder.pop();

            builder.push("10_inaccessible");
            // Base values must be at least 1, while the per-level reductions may be 0; the
            // defaults are 400 and 40 for duration and 40 and 4 for pull interval.
            this.InaccessibleBaseDurationTicks = builder.defineInRange("inaccessibleBaseDurationTicks", 400, 1, Integer.MAX_VALUE);
            this.InaccessibleDurationReductionPerLevelTicks = builder.defineInRange("inaccessibleDurationReductionPerLevelTicks", 40, 0, Integer.MAX_VALUE);
            this.InaccessibleBasePullIntervalTicks = builder.defineInRange("inaccessibleBasePullIntervalTicks", 40, 1, Integer.MAX_VALUE);
            this.InaccessiblePullIntervalReductionPerLevelTicks = builder.defineInRange("inaccessiblePullIntervalReductionPerLevelTicks", 4, 0, Integer.MAX_VALUE);
            this.InaccessibleSpeedBonus = builder.defineInRange("inaccessibleSpeedBonus", 0.20D, 0.0D, 1000.0D);
            this.InaccessibleAttackBonusPerLevel = builder.defineInRange("inaccessibleAttackBonusPerLevel", 1.0D, 0.0D, 1000.0D);
            builder.pop();
        }
    }
}
