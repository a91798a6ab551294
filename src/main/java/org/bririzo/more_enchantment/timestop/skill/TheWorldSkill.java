/*
 * Entry point for the time-stop skill: on the server it asks TimeStopManager to start a time stop
 * for the player lasting the configured number of ticks, and it reports the result on the action
 * bar. A player that is not a ServerPlayer returns with no effect or message.
 */
package org.bririzo.more_enchantment.timestop.skill;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.bririzo.more_enchantment.timestop.TimeStopManager;

/**
 * “时停技能”触发入口。
 *
 * 说明：
 * - 这里会输出简单的提示（ActionBar），用于玩家反馈触发结果。
 */
public class TheWorldSkill {
    private TheWorldSkill() {
        // 工具类，禁止实例化
    }

    public static void The_World(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        int durationTicks = TimeStopManager.getConfiguredDurationTicks();
        boolean ok = TimeStopManager.tryActivate(serverPlayer, durationTicks);

        // A false result from tryActivate is shown as "a time stop already exists". The true
        // argument sends each message to the action bar instead of chat.
        if (!ok) {
            serverPlayer.sendSystemMessage(Component.literal("当前已经存在时间停止"), true);
            return;
        }

        serverPlayer.sendSystemMessage(Component.literal("THE WORLD!"), true);
    }
}
