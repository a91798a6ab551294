/*
 * Decides whether a level is under the hard world-logic freeze and, for each mechanic, whether
 * that mechanic should halt. The base check needs, in order, a non-null level, the hard-freeze
 * config switch, an active time stop in TimeStopManager, and the level being that time stop's
 * dimension. Each per-mechanic method ANDs the base check with its own config flag. Config and
 * time-stop state are read on every call, so results follow changes to either at once.
 */
package org.bririzo.more_enchantment.timestop;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;

/**
 * “世界冻结（模组逻辑）管理器”。
 *
 * 说明：
 * - 集中提供“某个 Level 是否处于冻结状态”的判定，以及各个拦截点的开关判定。
 * - 只有当前时停所在维度的 Level 才会被冻结。
 */
public class TimeStopWorldFreezeManager {
    private TimeStopWorldFreezeManager() {
        // 工具类，禁止实例化
    }

    /**
     * 判断指定 Level 是否处于“硬冻结（世界逻辑冻结）”状态。
     */
    public static boolean isWorldLogicFrozen(Level level) {
        if (level == null) {
            return false;
        }
        if (!OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeWorldLogic.get()) {
            return false;
        }
        if (!TimeStopManager.isActive()) {
            return false;
        }
        return TimeStopManager.isInCurrentTimeStopDimension(level);
    }

    /**
     * 适配 LevelAccessor 的重载：
     * - 一些事件传入的是 LevelAccessor。
     */
    public static boolean isWorldLogicFrozen(LevelAccessor level) {
        // Any LevelAccessor that is not a Level instance is reported as not frozen.
        if (level instanceof Level realLevel) {
            return isWorldLogicFrozen(realLevel);
        }
        return false;
    }

    // === 具体拦截点开关（方便分别调参） ===

    public static boolean shouldFreezeBlockEntities(ServerLevel level) {
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeBlockEntities.get();
    }

    public static boolean shouldFreezeRedstone(ServerLevel level) {
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeRedstone.get();
    }

    public static boolean shouldFreezeFluidUpdates(ServerLevel level) {
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeFluidUpdates.get();
    }

    public static boolean shouldFreezeRandomTicks(ServerLevel level) {
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeRandomTicks.get();
    }

    /**
     * 中间层：是否停止“邻居更新散播”。
     */
    public static boolean shouldFreezeNeighborUpdates(LevelAccessor level) {
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeNeighborUpdates.get();
    }

    /**
     * 顶层：是否停止“预定方块 tick”。
     */
    public static boolean shouldFreezeScheduledBlockTicks(ServerLevel level) {
        // Three switches must all be on. For example, with the hard freeze and the
        // scheduled-block-tick switch on but redstone off, this returns false and scheduled block
        // ticks keep running.
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeScheduledBlockTicks.get()
                // 同时要求红石冻结开关开启
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeRedstone.get();
    }

    /**
     * 顶层：是否停止“预定流体 tick”。
     */
    public static boolean shouldFreezeScheduledFluidTicks(ServerLevel level) {
        // Turning off the fluid-update switch also turns this off, whatever the
        // scheduled-fluid-tick switch says.
        return isWorldLogicFrozen(level)
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeScheduledFluidTicks.get()
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeFluidUpdates.get();
    }
}
