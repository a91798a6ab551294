/*
 * Defines the mod's enchantment settings as a Forge common config, built once in a static block.
 * The nested Common constructor pushes one named section at a time and defines each value with its
 * default and allowed range. It pops back before the next section, so every key ends up under
 * exactly one of six sections. The built spec and the Common instance that holds its value handles
 * are published together as static finals, and other code reads settings through those handles.
 */
package org.bririzo.more_enchantment.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A holder with only static members; the private constructor keeps it from being instantiated.
 */
public final class OtherMiscEnchantConfig {
    /**
     * The built spec records every section, key, default and range, and it is assigned only in the
     * static block, together with COMMON.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Value handles created by the same builder that produced SPEC, so reading a handle reflects
     * what was loaded for that spec.
     */
    public static final Common COMMON;

    /**
     * Holds one handle per setting; every field is final and is set in the constructor, so an
     * instance exists only after the builder has run through all of them.
     */
    public static class Common {
        /**
         * Durations and cooldowns here are counted in game ticks, at 20 ticks per second, so 1000
         * ticks is 50 seconds.
         */
        public final ForgeConfigSpec.IntValue SleepyDurationTicks;
        public final ForgeConfigSpec.IntValue TheKillerCooldown;
        public final ForgeConfigSpec.IntValue TheMinecraftCooldown;
        public final ForgeConfigSpec.DoubleValue KillingLevel0;
        public final ForgeConfigSpec.DoubleValue KillingLevel1;
        public final ForgeConfigSpec.IntValue TheKillerDurationTicks;
        public final ForgeConfigSpec.DoubleValue HealRate;
        public final ForgeConfigSpec.DoubleValue The_Killer_Punishment_Injury_value;
        public final ForgeConfigSpec.IntValue TheWorldDurationTicks;
        public final ForgeConfigSpec.BooleanValue TheWorldUseRange;
        public final ForgeConfigSpec.DoubleValue TheWorldRange;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezePlayers;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeTeammates;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeOwnerPets;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeProjectiles;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeItems;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeExperienceOrbs;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeTNT;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeHostileMobs;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeNeutralMobs;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezePassiveMobs;
        public final ForgeConfigSpec.BooleanValue TheWorldEnableDelayedDamage;
        public final ForgeConfigSpec.BooleanValue TheWorldRestoreProjectileVelocity;
        public final ForgeConfigSpec.BooleanValue TheWorldHardFreezeMode;
        public final ForgeConfigSpec.BooleanValue TheWorldHardFreezeAI;
        public final ForgeConfigSpec.BooleanValue TheWorldClearMobTarget;
        public final ForgeConfigSpec.BooleanValue TheWorldStopMobNavigation;
        public final ForgeConfigSpec.BooleanValue TheWorldLockHeadAndBodyRotation;
        public final ForgeConfigSpec.BooleanValue TheWorldHardFreezeProjectiles;
        public final ForgeConfigSpec.BooleanValue TheWorldLockProjectileInterpolation;
        public final ForgeConfigSpec.BooleanValue TheWorldRestoreProjectileGravity;
        public final ForgeConfigSpec.BooleanValue TheWorldHardFreezeClientAnimation;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeIdleAnimation;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeWalkAnimation;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeAttackAnimation;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeHurtAnimation;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeEntityTickCountRender;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeRainVisual;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeRainSound;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeParticles;
        public final ForgeConfigSpec.BooleanValue TheWorldBlockNewParticles;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeExistingParticles;
        /**
         * The four list handles hold entity registry names or namespaces as plain strings; each
         * defaults to an empty list and accepts only String elements.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> TheWorldFreezeEntityWhitelist;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> TheWorldFreezeEntityBlacklist;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> TheWorldFreezeNamespaceWhitelist;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> TheWorldFreezeNamespaceBlacklist;
        public final ForgeConfigSpec.BooleanValue TheWorldHardFreezeWorldLogic;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeBlockEntities;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeRedstone;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeFluidUpdates;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeRandomTicks;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeNeighborUpdates;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeScheduledBlockTicks;
        public final ForgeConfigSpec.BooleanValue TheWorldFreezeScheduledFluidTicks;

        /**
         * Sections are made by pairing push with pop, and each define call records its key under
         * whatever section is currently pushed. Moving a definition across a pop therefore moves
         * its key in the file and changes the path that existing files use.
         */
        public Common(final ForgeConfigSpec.Builder builder) {
            // The key defined here gets the path sleep_enchantment.sleepyDurationTicks.
            builder.push("sleep_enchantment");
            // Default 1000 ticks, which is 50 seconds; accepts 0 up to Integer.MAX_VALUE.
            this.SleepyDurationTicks = builder
                    .comment("The duration (in ticks) of the Sleepy effect. Default is 1000 ticks (50 seconds).")
                    .defineInRange("sleepyDurationTicks", 1000, 0, Integer.MAX_VALUE);
            // Closing the section before the next push keeps the sections siblings rather than
            // nesting them.
            builder.pop();

            builder.push("the_killer_enchant");
            // The coded default is 1000 ticks, which is 50 seconds, and the accepted range starts
            // at 0.
            this.TheKillerCooldown = builder
                    .comment("The cooldown (in ticks) for The Killer enchantment. Default is 2000 ticks (100 seconds).")
                    .defineInRange("theKillerCooldown", 1000, 0, Integer.MAX_VALUE);

            // The coded defaults are 1.5 for level 0 and 2.0 for level 1; both keys accept any
            // non-negative double.
            this.KillingLevel0 = builder
                    .comment("The damage multiplier for The Killer effect at level 0. Default is 1.0 ((1+1.0)* base damage).")
                    .defineInRange("killingLevel0", 1.5, 0.0, Double.MAX_VALUE);

            this.KillingLevel1 = builder
                    .comment("The damage multiplier for The Killer effect at level 1. Default is 2.0 ((1+2.0)* base damage).")
                    .defineInRange("killingLevel1", 2.0, 0.0, Double.MAX_VALUE);

            // 400 ticks at 20 per second is 20 seconds.
            this.TheKillerDurationTicks = builder
                    .comment("The duration (in ticks) of The Killer effect. Default is 400 ticks (10 seconds).")
                    .defineInRange("theKillerDurationTicks", 400, 0, Integer.MAX_VALUE);

            // Bounded to 0.0 through 10.0. Read as the fraction its text describes, 0.5 of a
            // 20-health entity gives 10.
            this.HealRate = builder
                    .comment("The heal rate for The Killer effect. Default is 0.5 (heals 50% of dead entity max health).")
                    .defineInRange("healRate", 0.5, 0.0, 10.0);

            // Bounded to 0.0 through 100000.0, with a default of 10.0.
            this.The_Killer_Punishment_Injury_value = builder
                    .comment("The injury value for The Killer punishment. Default is 10.0.")
                    .defineInRange("the_Killer_Punishment_Injury_value", 10.0, 0.0, 100000.0);
            builder.pop();

            // The cooldown named after The Minecraft is defined inside the time_stop section, so
            // its path is time_stop.theMinecraftCooldown.
            builder.push("time_stop");
            this.TheMinecraftCooldown = builder
                    .comment("The cooldown (in ticks) for The Minecraft enchantment. Default is 1000 ticks (100 seconds).")
                    .defineInRange("theMinecraftCooldown", 1000, 0, Integer.MAX_VALUE);

            // Key names from here on start with an uppercase letter, unlike the earlier sections,
            // and a file must match that spelling. The range of 1 to 1200 ticks covers 0.05 to 60
            // seconds, and the default of 100 is 5 seconds.
            this.TheWorldDurationTicks = builder
                    .comment("The World 持续时间，单位 tick，100 = 5秒")
                    .defineInRange("TheWorldDurationTicks", 100, 1, 1200);

            // The radius is a separate key below, so it keeps its own value whichever way this
            // flag is set.
            this.TheWorldUseRange = builder
                    .comment("是否启用范围时停。false = 当前保持全维度/全世界冻结逻辑")
                    .define("TheWorldUseRange", false);

            // Bounded to 1.0 through 256.0, with a default of 16.0.
            this.TheWorldRange = builder
                    .comment("范围时停半径，后续阶段会正式启用")
                    .defineInRange("TheWorldRange", 16.0D, 1.0D, 256.0D);

            // From here through TheWorldFreezePassiveMobs, each category switch defaults to true,
            // except teammates and owner pets, which default to false.
            this.TheWorldFreezePlayers = builder
                    .comment("是否冻结其他玩家")
                    .define("TheWorldFreezePlayers", true);

            this.TheWorldFreezeTeammates = builder
                    .comment("是否冻结施法者队友")
                    .define("TheWorldFreezeTeammates", false);

            this.TheWorldFreezeOwnerPets = builder
                    .comment("是否冻结施法者自己的宠物/召唤物/驯服生物")
                    .define("TheWorldFreezeOwnerPets", false);

            this.TheWorldFreezeProjectiles = builder
                    .comment("是否冻结投掷物/弹射物")
                    .define("TheWorldFreezeProjectiles", true);

            this.TheWorldFreezeItems = builder
                    .comment("是否冻结掉落物")
                    .define("TheWorldFreezeItems", true);

            this.TheWorldFreezeExperienceOrbs = builder
                    .comment("是否冻结经验球")
                    .define("TheWorldFreezeExperienceOrbs", true);

            this.TheWorldFreezeTNT = builder
                    .comment("是否冻结已点燃 TNT")
                    .define("TheWorldFreezeTNT", true);

            this.TheWorldFreezeHostileMobs = builder
                    .comment("是否冻结敌对生物")
                    .define("TheWorldFreezeHostileMobs", true);

            this.TheWorldFreezeNeutralMobs = builder
                    .comment("是否冻结中立生物")
                    .define("TheWorldFreezeNeutralMobs", true);

            this.TheWorldFreezePassiveMobs = builder
                    .comment("是否冻结被动生物")
                    .define("TheWorldFreezePassiveMobs", true);

            // These two switches close the time_stop section, and both default to true.
            this.TheWorldEnableDelayedDamage = builder
                    .comment("是否启用时停期间伤害延迟结算")
                    .define("TheWorldEnableDelayedDamage", true);

            this.TheWorldRestoreProjectileVelocity = builder
                    .comment("时停结束后是否恢复投掷物原速度")
                    .define("TheWorldRestoreProjectileVelocity", true);
            builder.pop();

            // Every boolean in this section defaults to true.
            builder.push("time_stop_hard_freeze");
            this.TheWorldHardFreezeMode = builder
                    .comment("是否启用更彻底的时停冻结模式")
                    .define("TheWorldHardFreezeMode", true);

            this.TheWorldHardFreezeAI = builder
                    .comment("是否启用强冻结 AI")
                    .define("TheWorldHardFreezeAI", true);

            // The text of the three switches after the AI switch presents them as sub-options of
            // it, but each is still its own key with its own handle.
            this.TheWorldClearMobTarget = builder
                    .comment("强冻结 AI 时，是否清空 Mob 当前目标")
                    .define("TheWorldClearMobTarget", true);

            this.TheWorldStopMobNavigation = builder
                    .comment("强冻结 AI 时，是否停止 Mob 导航")
                    .define("TheWorldStopMobNavigation", true);

            this.TheWorldLockHeadAndBodyRotation = builder
                    .comment("强冻结 AI 时，是否锁定头部和身体朝向")
                    .define("TheWorldLockHeadAndBodyRotation", true);

            this.TheWorldHardFreezeProjectiles = builder
                    .comment("是否启用强冻结飞行物")
                    .define("TheWorldHardFreezeProjectiles", true);

            this.TheWorldLockProjectileInterpolation = builder
                    .comment("强冻结飞行物时，是否锁定旧位置/旧旋转来减少摆动")
                    .define("TheWorldLockProjectileInterpolation", true);

            this.TheWorldRestoreProjectileGravity = builder
                    .comment("时停结束后是否恢复飞行物原重力状态")
                    .define("TheWorldRestoreProjectileGravity", true);

            // The key is passed as a one-element path list, resolved under time_stop_hard_freeze.
            // List::of supplies an empty default, and the validator rejects any element that is
            // not a String.
            this.TheWorldFreezeEntityWhitelist = builder
                    .comment("不受时停影响的实体类型注册名，例如 minecraft:warden")
                    .defineListAllowEmpty(List.of("TheWorldFreezeEntityWhitelist"), List::of, obj -> obj instanceof String);

            // The same empty default and String-only check apply to this blacklist and to the two
            // namespace lists below.
            this.TheWorldFreezeEntityBlacklist = builder
                    .comment("强制受时停影响的实体类型注册名，例如 minecraft:wither")
                    .defineListAllowEmpty(List.of("TheWorldFreezeEntityBlacklist"), List::of, obj -> obj instanceof String);

            this.TheWorldFreezeNamespaceWhitelist = builder
                    .comment("不受时停影响的命名空间，例如 some_mod")
                    .defineListAllowEmpty(List.of("TheWorldFreezeNamespaceWhitelist"), List::of, obj -> obj instanceof String);

            this.TheWorldFreezeNamespaceBlacklist = builder
                    .comment("强制受时停影响的命名空间，例如 some_mod")
                    .defineListAllowEmpty(List.of("TheWorldFreezeNamespaceBlacklist"), List::of, obj -> obj instanceof String);
            builder.pop();

            // The animation, rain and particle switches in this section default to true, except
            // TheWorldFreezeParticles, which defaults to false.
            builder.push("time_stop_client_hard_freeze");
            this.TheWorldHardFreezeClientAnimation = builder
                    .comment("是否启用强冻结客户端动画")
                    .define("TheWorldHardFreezeClientAnimation", true);

            this.TheWorldFreezeIdleAnimation = builder
                    .comment("是否冻结待机动画")
                    .define("TheWorldFreezeIdleAnimation", true);

            this.TheWorldFreezeWalkAnimation = builder
                    .comment("是否冻结走路动画")
                    .define("TheWorldFreezeWalkAnimation", true);

            this.TheWorldFreezeAttackAnimation = builder
                    .comment("是否冻结攻击动画")
                    .define("TheWorldFreezeAttackAnimation", true);

            this.TheWorldFreezeHurtAnimation = builder
                    .comment("是否冻结受击动画")
                    .define("TheWorldFreezeHurtAnimation", true);

            this.TheWorldFreezeEntityTickCountRender = builder
                    .comment("渲染前是否锁定实体 tickCount，用于冻结大量依赖 ageInTicks 的待机动画")
                    .define("TheWorldFreezeEntityTickCountRender", true);

            // Rain visuals and rain sound are separate keys, so one can be frozen while the other
            // is not.
            this.TheWorldFreezeRainVisual = builder
                    .comment("是否冻结雨的视觉表现")
                    .define("TheWorldFreezeRainVisual", true);

            this.TheWorldFreezeRainSound = builder
                    .comment("是否冻结雨的声音表现")
                    .define("TheWorldFreezeRainSound", true);

            this.TheWorldFreezeParticles = builder
                    .comment("是否启用粒子冻结")
                    .define("TheWorldFreezeParticles", false);

            this.TheWorldBlockNewParticles = builder
                    .comment("时停期间是否阻止新粒子进入粒子系统")
                    .define("TheWorldBlockNewParticles", true);

            this.TheWorldFreezeExistingParticles = builder
                    .comment("时停期间是否冻结已经存在的粒子")
                    .define("TheWorldFreezeExistingParticles", true);
            builder.pop();

            // Every switch in the world-logic section defaults to false.
            builder.push("time_stop_world_logic_freeze");
            this.TheWorldHardFreezeWorldLogic = builder
                    .comment("是否启用世界逻辑冻结总开关")
                    .define("TheWorldHardFreezeWorldLogic", false);

            this.TheWorldFreezeBlockEntities = builder
                    .comment("是否冻结方块实体 tick")
                    .define("TheWorldFreezeBlockEntities", false);

            // Redstone freezing and scheduled block tick freezing are separate keys, and both are
            // off by default.
            this.TheWorldFreezeRedstone = builder
                    .comment("是否冻结红石逻辑（激进：会冻结所有 scheduled block ticks）")
                    .define("TheWorldFreezeRedstone", false);

            this.TheWorldFreezeFluidUpdates = builder
                    .comment("是否冻结液体更新")
                    .define("TheWorldFreezeFluidUpdates", false);

            this.TheWorldFreezeRandomTicks = builder
                    .comment("是否冻结随机刻")
                    .define("TheWorldFreezeRandomTicks", false);

            this.TheWorldFreezeNeighborUpdates = builder
                    .comment("是否冻结邻居更新（激进，会影响红石与部分方块物理更新）")
                    .define("TheWorldFreezeNeighborUpdates", false);

            this.TheWorldFreezeScheduledBlockTicks = builder
                    .comment("是否冻结 scheduled block ticks（推荐与红石冻结一起开）")
                    .define("TheWorldFreezeScheduledBlockTicks", false);

            this.TheWorldFreezeScheduledFluidTicks = builder
                    .comment("是否冻结 scheduled fluid ticks")
                    .define("TheWorldFreezeScheduledFluidTicks", false);
            // This last pop returns the builder to its root, so nothing is left pushed when
            // configure builds the spec.
            builder.pop();
        }
    }

    static {
        // configure creates the builder, runs the Common constructor on it, builds the spec and
        // returns both, so COMMON's handles and SPEC always come from the same build.
        final Pair<Common, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(Common::new);
        // Both finals are assigned here in the static block, so the first access to either field
        // triggers the whole build.
        COMMON = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    /**
     * No instances are made; all access goes through the static fields.
     */
    private OtherMiscEnchantConfig() {
    }
}
