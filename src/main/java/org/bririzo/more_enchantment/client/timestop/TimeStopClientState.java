/*
 * Holds the client's copy of a time stop as static state. start and end set or reset the owner,
 * duration, optional sphere and transition counters, and clientTick counts these down once per
 * unpaused tick. While the stop is active, clientTick walks the rendered entities and keeps one
 * frozen-visual snapshot for each entity that shouldFreezeClientEntity selects. It reapplies that
 * snapshot every tick and drops snapshots for entities no longer selected. Rendering calls
 * prepareRenderFreeze before an entity is drawn and finishRenderFreeze after it, so a swapped
 * tickCount is put back. The overlay reads the active flag, remaining ticks and enter/exit
 * progress from here.
 */
package org.bririzo.more_enchantment.client.timestop;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.timestop.TimeStopUtil;

/**
 * 时停客户端全局状态。
 *
 * <p>本类缓存当前时停状态与实体冻结视觉快照，供覆盖层渲染、天气粒子与实体渲染冻结使用。</p>
 */
public class TimeStopClientState {
    /** 进入时停过渡总时长（tick）。 */
    private static final int ENTER_TOTAL_TICKS = 12;
    /** 退出时停过渡总时长（tick）。 */
    private static final int EXIT_TOTAL_TICKS = 10;

    private static boolean active = false;
    /**
     * -1 stands for "no owner"; end() restores it, and isOwnerLocal and the owner exemption
     * compare entity ids against it.
     */
    private static int ownerId = -1;
    private static int remainingTicks = 0;

    private static int enterTicks = 0;
    private static int exitTicks = 0;

    private static boolean useRange = false;
    private static double centerX = 0.0;
    private static double centerY = 0.0;
    private static double centerZ = 0.0;
    private static double range = 0.0;
    /**
     * Cached squared radius, so the range test compares squared distances without a square root; a
     * range of 8 gives 64.
     */
    private static double rangeSqr = 0.0;

    /**
     * Snapshot per entity id, captured the first time an entity qualifies and reused until it
     * stops qualifying or start/end clears the map.
     */
    private static final Map<Integer, ClientFrozenVisualData> frozenVisuals =
            new HashMap<>();

    /**
     * 渲染期间被临时替换的 {@link Entity#tickCount} 备份（实体 id -> 原值）。
     * @see #prepareRenderFreeze
     */
    private static final Map<Integer, Integer> renderTickCountBackup =
            new HashMap<>();

    private TimeStopClientState() {
    }

    /**
     * 开启时停渐变。
     *
     * @param newOwnerId owner entity id
     * @param durationTicks 总持续时间（tick）
     * @param newUseRange 是否启用范围限制
     * @param newCenterX 中心 X
     * @param newCenterY 中心 Y
     * @param newCenterZ 中心 Z
     * @param newRange 范围半径
     */
    public static void start(
            int newOwnerId,
            int durationTicks,
            boolean newUseRange,
            double newCenterX,
            double newCenterY,
            double newCenterZ,
            double newRange
    ) {
        active = true;
        ownerId = newOwnerId;
        // Negative durations are clamped to 0, so the countdown never starts below zero.
        remainingTicks = Math.max(durationTicks, 0);

        enterTicks = ENTER_TOTAL_TICKS;
        // Zeroing the exit counter cancels any fade-out still running from a previous stop.
        exitTicks = 0;

        useRange = newUseRange;
        centerX = newCenterX;
        centerY = newCenterY;
        centerZ = newCenterZ;
        range = newRange;
        rangeSqr = newRange * newRange;

        // Clearing here makes every entity capture its pose at this start rather than reuse one
        // from an earlier stop.
        frozenVisuals.clear();
        renderTickCountBackup.clear();

        TimeStopWeatherParticleController.onStart();
    }

    /**
     * 结束时停并开始退出渐变。
     */
    public static void end() {
        active = false;
        remainingTicks = 0;

        enterTicks = 0;
        // Keeps shouldRender true for 10 more ticks after active becomes false, which drives the
        // overlay's fade-out.
        exitTicks = EXIT_TOTAL_TICKS;

        ownerId = -1;
        useRange = false;
        centerX = 0.0;
        centerY = 0.0;
        centerZ = 0.0;
        range = 0.0;
        rangeSqr = 0.0;

        frozenVisuals.clear();
        renderTickCountBackup.clear();

        TimeStopWeatherParticleController.onEnd();
    }

    /**
     * 客户端 tick：推进时停/渐变计时，并更新可见实体冻结视觉快照。
     */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        // Returning before the countdowns means timers and snapshots do not advance while the game
        // is paused.
        if (mc.isPaused()) {
            return;
        }

        // 先推进剩余时间与进入/退出计时
        if (active && remainingTicks > 0) {
            // Reaching zero does not end the stop; only end() clears active, so the HUD can sit at
            // 0.0s until then.
            remainingTicks--;
        }
        if (enterTicks > 0) {
            enterTicks--;
        }
        if (exitTicks > 0) {
            exitTicks--;
        }

        TimeStopWeatherParticleController.clientTick();

        // When inactive, snapshots are dropped each tick while the exit counter above keeps
        // running down.
        if (!active) {
            // 即使不 active，也让退出过渡持续运行
            frozenVisuals.clear();
            renderTickCountBackup.clear();
            if (exitTicks <= 0) {
                exitTicks = 0;
            }
            return;
        }

        ClientLevel level = mc.level;
        if (level == null) {
            frozenVisuals.clear();
            renderTickCountBackup.clear();
            return;
        }

        Set<Integer> keepIds = new HashSet<>();

        for (Entity entity : level.entitiesForRendering()) {
            if (!shouldFreezeClientEntity(entity)) {
                continue;
            }

            keepIds.add(entity.getId());

            // The first sighting captures the pose; later ticks reuse it, so apply resets the
            // entity to the same pose every tick.
            ClientFrozenVisualData data = frozenVisuals.computeIfAbsent(
                    entity.getId(),
                    id -> ClientFrozenVisualData.capture(entity)
            );
            data.apply(entity);
        }

        // Pruning means an entity that leaves the sphere, is removed or stops qualifying gets a
        // fresh snapshot if it qualifies again. Backups are pruned with it.
        frozenVisuals.keySet().removeIf(id -> !keepIds.contains(id));
        renderTickCountBackup.keySet().removeIf(id -> !keepIds.contains(id));
    }

    /**
     * 渲染前：把实体当前状态重置为冻结视觉快照；
     * 若同时开启 {@code TheWorldHardFreezeClientAnimation} 与 {@code TheWorldFreezeEntityTickCountRender}，
     * 还会暂时替换 {@code tickCount} 为冻结值。
     */
    public static void prepareRenderFreeze(Entity entity) {
        if (!shouldFreezeClientEntity(entity)) {
            return;
        }
        ClientFrozenVisualData data = frozenVisuals.computeIfAbsent(
                entity.getId(),
                id -> ClientFrozenVisualData.capture(entity)
        );
        data.apply(entity);
        // tickCount is swapped only when both config flags are on. The real value is stored first
        // so finishRenderFreeze can restore it.
        if (OtherMiscEnchantConfig.COMMON.TheWorldHardFreezeClientAnimation.get()
                && OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityTickCountRender.get()) {
            renderTickCountBackup.put(entity.getId(), entity.tickCount);
            entity.tickCount = data.getFrozenTickCount();
        }
    }

    /**
     * 渲染后：恢复实体的真实 {@code tickCount}（与 {@link #prepareRenderFreeze} 对称）。
     */
    public static void finishRenderFreeze(Entity entity) {
        if (entity == null) {
            return;
        }
        // remove makes each backup restore at most once. Entities whose tickCount was never
        // swapped have no entry and are left untouched.
        Integer oldTick = renderTickCountBackup.remove(entity.getId());
        if (oldTick != null) {
            entity.tickCount = oldTick;
        }
    }

    /**
     * 客户端：判断实体在当前时停状态下是否应被冻结显示。
     *
     * @param entity 实体
     * @return true=冻结；false=正常更新/渲染
     */
    public static boolean shouldFreezeClientEntity(Entity entity) {
        // Exclusions are checked before shouldForceFreeze, so force-freeze cannot override them:
        // inactive, another level, removed, the owner, force-unfreeze or outside the sphere. After
        // that, the entity type picks a config flag.
        if (!active || entity == null) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || entity.level() != mc.level) {
            return false;
        }

        if (entity.isRemoved()) {
            return false;
        }

        if (entity.getId() == ownerId) {
            return false;
        }

        if (TimeStopUtil.shouldForceUnfreeze(entity)) {
            return false;
        }

        if (useRange) {
            double dx = entity.getX() - centerX;
            double dy = entity.getY() - centerY;
            double dz = entity.getZ() - centerZ;
            double distSqr = dx * dx + dy * dy + dz * dz;
            // Example with range 8 (rangeSqr 64): offsets 6, 0, 6 give 72 > 64, so the entity is
            // not frozen even though each axis offset is under 8.
            if (distSqr > rangeSqr) {
                return false;
            }
        }

        if (TimeStopUtil.shouldForceFreeze(entity)) {
            return true;
        }

        // May be null if the owner is not loaded on this client; the teammate and pet exemptions
        // are then skipped.
        Entity ownerEntity = mc.level.getEntity(ownerId);

        // Players are fully decided in this branch. Spectators are never frozen, and allied team
        // members are spared only when teammate freezing is off and the owner is a player.
        if (entity instanceof Player targetPlayer) {
            if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezePlayers.get()) {
                return false;
            }

            if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezeTeammates.get()
                    && ownerEntity instanceof Player ownerPlayer) {
                if (ownerPlayer.getTeam() != null
                        && targetPlayer.getTeam() != null
                        && ownerPlayer.getTeam().isAlliedTo(targetPlayer.getTeam())) {
                    return false;
                }
            }

            return !targetPlayer.isSpectator();
        }

        // The pet test comes before the type tests, so an owned animal is spared even when passive
        // mobs freeze.
        if (!OtherMiscEnchantConfig.COMMON.TheWorldFreezeOwnerPets.get()
                && ownerEntity != null
                && isOwnedBy(ownerEntity.getUUID(), entity)) {
            return false;
        }

        // The first matching type wins. An entity that is both Enemy and NeutralMob uses the
        // hostile setting.
        if (entity instanceof Projectile) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeProjectiles.get();
        }

        if (entity instanceof ItemEntity) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeItems.get();
        }

        if (entity instanceof ExperienceOrb) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeExperienceOrbs.get();
        }

        if (entity instanceof PrimedTnt) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeTNT.get();
        }

        if (entity instanceof Enemy) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeHostileMobs.get();
        }

        if (entity instanceof NeutralMob) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezeNeutralMobs.get();
        }

        if (entity instanceof Animal
                || entity instanceof WaterAnimal
                || entity instanceof AmbientCreature) {
            return OtherMiscEnchantConfig.COMMON.TheWorldFreezePassiveMobs.get();
        }

        // Entities matching none of the types above are frozen by default.
        return true;
    }

    /**
     * Compares the owner UUID stored on tamable or ownable entities; any other entity returns
     * false.
     */
    private static boolean isOwnedBy(UUID ownerUuid, Entity entity) {
        if (ownerUuid == null || entity == null) {
            return false;
        }

        if (entity instanceof TamableAnimal tamableAnimal) {
            return ownerUuid.equals(tamableAnimal.getOwnerUUID());
        }

        if (entity instanceof OwnableEntity ownableEntity) {
            return ownerUuid.equals(ownableEntity.getOwnerUUID());
        }

        return false;
    }

    /**
     * @return true=应当渲染 The World overlay（时停中或退出过渡中）
     */
    public static boolean shouldRender() {
        // Also true during the exit fade, unlike isActive.
        return active || exitTicks > 0;
    }

    /**
     * @return true=当前处于时停激活状态
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * @return true=本地玩家是时停 owner
     */
    public static boolean isOwnerLocal() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.getId() == ownerId;
    }

    /**
     * @return 时停剩余 tick
     */
    public static int getRemainingTicks() {
        return remainingTicks;
    }

    /**
     * @return true=时停进入过渡期
     */
    public static boolean isEntering() {
        // Requires active, whereas isExiting does not, because start zeroes exitTicks and end
        // zeroes enterTicks.
        return active && enterTicks > 0;
    }

    /**
     * @return true=时停退出过渡期
     */
    public static boolean isExiting() {
        return exitTicks > 0;
    }

    /**
     * 获取进入阶段插值进度（0 -> 1）。
     */
    public static float getEnterProgress(float partialTick) {
        // Returns 1 when inactive or once the entry has finished, so callers scaling by it get
        // full strength.
        if (!active) {
            return 1F;
        }
        if (enterTicks <= 0) {
            return 1F;
        }
        // Example: right after start, enterTicks is 12 and partialTick 0.5 gives 0.5/12 ≈ 0.04.
        // One tick later, enterTicks 11 gives 1.5/12 = 0.125.
        float value = (ENTER_TOTAL_TICKS - enterTicks + partialTick) / ENTER_TOTAL_TICKS;
        return Mth.clamp(value, 0F, 1F);
    }

    /**
     * 获取退出阶段插值进度（0 -> 1）。
     */
    public static float getExitProgress(float partialTick) {
        if (exitTicks <= 0) {
            return 1F;
        }
        // Example: right after end, exitTicks is 10 and partialTick 0 gives 0. With 5 ticks left,
        // 5/10 = 0.5. The value is 1 once the counter reaches 0.
        float value = (EXIT_TOTAL_TICKS - exitTicks + partialTick) / EXIT_TOTAL_TICKS;
        return Mth.clamp(value, 0F, 1F);
    }

    /**
     * @param item 物品实体
     * @return 其值基于冻结时快照（保证掉落物不会自旋）
     */
    public static float getFrozenItemSpin(ItemEntity item) {
        if (item == null) {
            return 0.0F;
        }

        // Shares the map with clientTick, so the spin and age come from the same snapshot that
        // apply uses.
        ClientFrozenVisualData data = frozenVisuals.get(item.getId());
        if (data == null) {
            // 兜底：若本 tick 尚未写入快照，则即时捕获一次
            data = ClientFrozenVisualData.capture(item);
            // Storing the fallback snapshot means later frames and ticks reuse it instead of
            // capturing again.
            frozenVisuals.put(item.getId(), data);
        }

        return data.getFrozenItemSpin();
    }

    /**
     * @return 其值基于冻结时快照（保证掉落物不浮动）
     */
    public static int getFrozenItemAge(ItemEntity item) {
        if (item == null) {
            return 0;
        }

        // Uses the same lookup and fallback as getFrozenItemSpin, so age and spin come from one
        // snapshot.
        ClientFrozenVisualData data = frozenVisuals.get(item.getId());
        if (data == null) {
            // 兜底：若本 tick 尚未写入快照，则即时捕获一次
            data = ClientFrozenVisualData.capture(item);
            frozenVisuals.put(item.getId(), data);
        }

        return data.getFrozenItemAge();
    }
}
