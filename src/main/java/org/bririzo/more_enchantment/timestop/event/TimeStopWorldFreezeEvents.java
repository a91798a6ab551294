/*
 * Forge subscribers, registered through the annotation for this mod's id, that stop block changes
 * in a level the freeze manager reports as frozen. Neighbor notifications are cancelled under the
 * neighbor-update switch. Blocks placed by fluids are neutralised under the scheduled-fluid-tick
 * switches.
 */
package org.bririzo.more_enchantment.timestop.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.timestop.TimeStopWorldFreezeManager;

/**
 * “世界冻结（模组逻辑）”事件拦截。
 *
 * 说明：
 * - Forge 的部分世界变更事件属于“可取消事件”，在时停期间直接取消。
 */
@Mod.EventBusSubscriber(modid = "more_enchantment")
public class TimeStopWorldFreezeEvents {
    private TimeStopWorldFreezeEvents() {
        // 工具类，禁止实例化
    }

    /**
     * 中间层：停止“邻居更新触发”。
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!TimeStopWorldFreezeManager.shouldFreezeNeighborUpdates(event.getLevel())) {
            return;
        }

        // setCanceled is only called when the event reports itself cancelable, since Forge rejects
        // cancelling an event that is not.
        if (event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    /**
     * 拦截“流体放置方块”导致的世界变更。
     */
    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (!TimeStopWorldFreezeManager.isWorldLogicFrozen(event.getLevel())) {
            return;
        }
        // The frozen check above takes a LevelAccessor, while this narrower check needs a
        // ServerLevel. So it runs second, once the level is known to be frozen.
        if (!TimeStopWorldFreezeManager.shouldFreezeScheduledFluidTicks((ServerLevel) event.getLevel())) {
            return;
        }

        // 将 newState 设置为当前方块状态，使放置成为无变化的替换。
        event.setNewState(event.getOriginalState());

        // 同时取消事件。
        if (event.isCancelable()) {
            // The state is replaced as well as the event cancelled. If the event is not
            // cancelable, or a later handler uncancels it, the placement still writes the original
            // state and the block stays unchanged.
            event.setCanceled(true);
        }
    }
}
