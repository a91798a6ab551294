/*
 * Forge event handlers run this mod's enchantment and effect logic on the server and keep the
 * client in step through ModNetwork. Per-player state lives in the "more_enchantment" compound of
 * each player's persistent data and is read, changed and written back by level ticks (guilt reset,
 * random Sleepy triggers), player ticks (cooldowns, Killer visuals, periodic effects), hurt,
 * death, attack and target events. Two static in-memory maps hold short-lived state: which mob may
 * keep chasing a TRANSPARENTS wearer, and which attack already had its guilt roll this tick. The
 * guilt check runs at HIGHEST priority on the attack event and leaves a marker so the later hurt
 * event does not roll a second time for the same hit.
 */
package org.bririzo.more_enchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bririzo.more_enchantment.ModFoodstats.ModFoodStatsImpl;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.config.EnchantLogicConfig;
import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;
import org.bririzo.more_enchantment.dataten.langdata;
import org.bririzo.more_enchantment.enchant.MobEffectAchieve;
import org.bririzo.more_enchantment.enchant.ModEnchantRegister;
import org.bririzo.more_enchantment.enchant.enchant1.Inaccessible;
import org.bririzo.more_enchantment.enchant.enchant1.OnlyTheResult;
import org.bririzo.more_enchantment.enchant.enchant2.MineTheWorld;
import org.bririzo.more_enchantment.enchant.enchant2.Sleepy_Enchant;
import org.bririzo.more_enchantment.mobeffect.MobEffectRegister;
import org.bririzo.more_enchantment.mobeffect.MobeffectAchieve;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Incessible;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Minetheeffect;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Sleeping;
import org.bririzo.more_enchantment.mobeffect.mobeffect.Sleepy;
import org.bririzo.more_enchantment.mobeffect.mobeffect.The_Killer_effect;
import org.bririzo.more_enchantment.timestop.TimeStopUtil;

@Mod.EventBusSubscriber(modid = "more_enchantment", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FrostEnchantmentHandler {
    /**
     * Fixed identifiers passed to MobeffectAchieve both when The Killer and Sleeping are added and
     * when they end; the add and end calls must get the same values.
     */
    private static final UUID attack1 = UUID.fromString("3e51266e-a3a3-4730-82ac-7aab672fffb6");
    private static final UUID attack2 = UUID.fromString("fc6f7440-35b2-42af-8bfc-eb58ba2d3638");
    private static final UUID speed_sleeping=UUID.fromString("580463f7-8df7-44a2-96d9-ae3033d50ea6");
    /**
     * Key in the "more_enchantment" tag holding the Killer cooldown in ticks; tickCooldowns counts
     * it down once per tick.
     */
    private static final String KILLER_COOLDOWN_KEY = "killer_cooldown";
    private static final String TIME_COOLDOWN_KEY = "minecraft_cooldown";
    /**
     * The three Sleepy keys hold the day number last reset, how many triggers fired that day, and
     * the time of day (0..24000) when the next one may fire.
     */
    private static final String SLEEPY_TRIGGER_DAY_KEY = "sleepy_trigger_day";
    private static final String SLEEPY_TRIGGER_COUNT_KEY = "sleepy_trigger_count";
    private static final String SLEEPY_NEXT_TRIGGER_TIME_KEY = "sleepy_next_trigger_time";
    private static final String GUILT_KEY = "justice_guilt";
    /**
     * Holds the entity type id chosen for Justice, as text that getSelectedJusticeTarget parses.
     */
    private static final String JUSTICE_TARGET_ID_KEY = "selected_mob_id";
    /**
     * Cooldown syncs go out when the tick count is a multiple of this, plus on the tick the
     * cooldown reaches zero.
     */
    private static final int COOLDOWN_SYNC_INTERVAL_TICKS = 10;
    /**
     * Keys stripped from the "more_enchantment" tag when a player is cloned after death, so
     * in-progress Killer state does not carry into the new life.
     */
    private static final String[] DEATH_MOD_PROCESS_NBT_KEYS = {
            "killer_effect_killing",
            "ising",
            "killer_visual_time_left",
            "killer_visual_time_max",
            "killer_visual_window_left",
            "killer_visual_window_max",
            "killer_visual_cooldown_max",
            "killer_visual_last_active",
            "prepare"
    };
    /**
     * Keys stripped from the new player's root persistent tag after death.
     */
    private static final String[] DEATH_ROOT_PROCESS_NBT_KEYS = {
            "sleepy_stationary_ticks",
            "sleepy_last_x",
            "sleepy_last_z",
            "is_sleeping"
    };
    /**
     * Maps a mob UUID to the player UUID it may keep targeting despite TRANSPARENTS. An entry is
     * added when that player hits the mob.
     */
    private static final Map<UUID, UUID> TRANSPARENT_RETALIATION_TARGETS = new HashMap<>();
    /**
     * Player UUID to the entity id and game tick of the last attack that had its guilt roll; read
     * by the hurt handler to skip a second roll for the same hit.
     */
    private static final Map<UUID, GuiltAttackMarker> GUILT_ATTACK_MARKERS = new HashMap<>();

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event){
        // Non-death clones copy the whole mod tag unchanged; death clones take the path below,
        // which also drops process keys and transient map entries.
        if(!event.isWasDeath()){
            Player newplayer=event.getEntity();
            if(!(newplayer instanceof ServerPlayer)){
                return;
            }
            Player player=event.getOriginal();
            CompoundTag moddata=player.getPersistentData().getCompound("more_enchantment");
            newplayer.getPersistentData().put("more_enchantment",moddata.copy());
            ModNetwork.syncPlayerClientData((ServerPlayer)newplayer);

        }else{
                Player player=event.getOriginal();
                Player newplayer=event.getEntity();
                if(!(newplayer instanceof ServerPlayer)){
                    return;
                }
                // The copy is edited so the original player's tag is not changed while keys are
                // removed.
                CompoundTag moddata =player.getPersistentData().getCompound("more_enchantment").copy();
                clearDeathProcessNbt((ServerPlayer) newplayer, moddata);
                newplayer.getPersistentData().put("more_enchantment",moddata.copy());
                clearTransientPlayerState(newplayer.getUUID());
                ModNetwork.syncPlayerClientData((ServerPlayer)newplayer);
            }
        }

    /**
     * Removes keys from the copied mod tag passed in, and from the new player's root tag directly;
     * keys that are absent are ignored.
     */
    private static void clearDeathProcessNbt(ServerPlayer player, CompoundTag modData) {
        for (String key : DEATH_MOD_PROCESS_NBT_KEYS) {
            modData.remove(key);
        }
        CompoundTag rootData = player.getPersistentData();
        for (String key : DEATH_ROOT_PROCESS_NBT_KEYS) {
            rootData.remove(key);
        }
    }

    private static void clearTransientPlayerState(UUID playerId) {
        GUILT_ATTACK_MARKERS.remove(playerId);
        // removeIf on the values view deletes every mob entry pointing at this player, so no mob
        // keeps a retaliation pass for a player who died or left.
        TRANSPARENT_RETALIATION_TARGETS.values().removeIf(playerId::equals);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.syncPlayerClientData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.syncPlayerClientData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.syncPlayerClientData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearTransientPlayerState(event.getEntity().getUUID());
    }

    /**
     * Only the END phase on the server side does work, so each level runs this once per tick.
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.level.isClientSide) {
            long dayTime = event.level.getDayTime();
            // Example: dayTime 50000 gives day 2 and timeOfDay 2000.
            long day = dayTime / 24000L;
            long timeOfDay = dayTime % 24000L;

            // Matches one exact tick, so guilt resets once per day only if the level actually
            // passes that time; a time jump over it skips the reset for that day.
            if (timeOfDay == EnchantLogicConfig.COMMON.JusticeGuiltResetTimeOfDay.get()) {
                // 遍历世界中的所有玩家
                for (Player player : event.level.players()) {
                    CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
                    modData.putInt(GUILT_KEY, 0);
                    // getCompound hands back a new empty tag when the key is missing, so writing
                    // the tag back is what keeps the change in that case.
                    player.getPersistentData().put("more_enchantment", modData);
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModNetwork.syncJusticeData(serverPlayer);
                    }
                }
            }
            tickRandomSleepyTriggers(event, day, timeOfDay);
        }
    }

    /**
     * Fires Sleepy_Enchant.Run_Sleep at random times up to a configured number per day for each
     * player wearing SLEEPY; a limit of zero or less turns the feature off.
     */
    private static void tickRandomSleepyTriggers(TickEvent.LevelTickEvent event, long day, long timeOfDay) {
        int dailyLimit = EnchantLogicConfig.COMMON.SleepyDailyTriggerLimit.get();
        if (dailyLimit <= 0) {
            return;
        }

        for (Player player : event.level.players()) {
            if (EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.SLEEPY), player) <= 0) {
                continue;
            }

            CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
            // A new day (or no record yet) resets the count and schedules the first trigger at or
            // after the current time, so a player first seen after the window's end gets no
            // trigger that day.
            if (!modData.contains(SLEEPY_TRIGGER_DAY_KEY) || modData.getLong(SLEEPY_TRIGGER_DAY_KEY) != day) {
                modData.putLong(SLEEPY_TRIGGER_DAY_KEY, day);
                modData.putInt(SLEEPY_TRIGGER_COUNT_KEY, 0);
                modData.putInt(SLEEPY_NEXT_TRIGGER_TIME_KEY, nextSleepyTriggerTimeAfter(timeOfDay));
                System.out.println("Sleepy trigger time: " + timeOfDay + " -> " + modData.getInt(SLEEPY_NEXT_TRIGGER_TIME_KEY));
                player.getPersistentData().put("more_enchantment", modData);
            }

            int triggerCount = modData.getInt(SLEEPY_TRIGGER_COUNT_KEY);
            if (triggerCount >= dailyLimit || timeOfDay < modData.getInt(SLEEPY_NEXT_TRIGGER_TIME_KEY)) {
                continue;
            }
            // A player already under SLEEPY or SLEEPING is skipped without using up the trigger;
            // it stays due and fires on a later tick once both effects are gone, if still the same
            // day.
            if (player.hasEffect(MobEffectRegister.SLEEPY.getHolder().orElseThrow())
                    || player.hasEffect(MobEffectRegister.SLEEPING.getHolder().orElseThrow())) {
                continue;
            }

            triggerCount++;
            modData.putInt(SLEEPY_TRIGGER_COUNT_KEY, triggerCount);
            // The next time starts one tick later so the same tick cannot fire twice; after the
            // last allowed trigger 24000 is stored, which timeOfDay never reaches.
            modData.putInt(SLEEPY_NEXT_TRIGGER_TIME_KEY,
                    triggerCount < dailyLimit ? nextSleepyTriggerTimeAfter(timeOfDay + 1L) : 24000);
            player.getPersistentData().put("more_enchantment", modData);
            Sleepy_Enchant.Run_Sleep(player);
        }
    }

    /**
     * min/max make a reversed start/end config still give a valid window. Example: window
     * 6000..18000, earliestTime 12000 gives a uniform pick in 12000..18000 inclusive; earliestTime
     * 20000 is past the end and gives 24000, meaning no more triggers today.
     */
    private static int nextSleepyTriggerTimeAfter(long earliestTime) {
        int start = Math.min(EnchantLogicConfig.COMMON.SleepyRandomTriggerStartTimeOfDay.get(),
                EnchantLogicConfig.COMMON.SleepyRandomTriggerEndTimeOfDay.get());
        int end = Math.max(EnchantLogicConfig.COMMON.SleepyRandomTriggerStartTimeOfDay.get(),
                EnchantLogicConfig.COMMON.SleepyRandomTriggerEndTimeOfDay.get());
        int earliest = Math.max(start, (int) Math.min(earliestTime, 24000L));
        if (earliest > end) {
            return 24000;
        }
        return earliest + RANDOM.nextInt(end - earliest + 1);
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event){
        event.register(ModFoodStatsImpl.class);
    }


    /**
     * Only runs when the damage source's causing entity is a server player, which also covers
     * damage from projectiles that player owns.
     */
    @SubscribeEvent
    public static void onEntityHurt(LivingHurtEvent event) {
        LivingEntity target=event.getEntity();
        DamageSource source = event.getSource();

        if (source.getEntity() instanceof ServerPlayer player) {
            // Skips the guilt roll if onPlayerAttackCheckGuilt already rolled for this exact
            // target on this tick; otherwise the hit can still be cancelled here, and then no
            // enchantment effect below runs.
            if (!wasGuiltCheckedThisTick(player, target) && tryCancelHurtByGuilt(player, event)) {
                return;
            }
            // Recording here as well as on the attack event lets ranged hits also mark the mob as
            // allowed to retaliate.
            markTransparentRetaliation(player, target);
            ItemStack weapon = player.getMainHandItem();
            applyJusticeDamage(player, target, event);
            int onlyTheResultLevel=EnchantmentHelper.getItemEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.ONLY_THE_RESULT),weapon);
            if(onlyTheResultLevel>0){
                OnlyTheResult.doPostAttack(player,target,onlyTheResultLevel);
            }
            int inaccessibleLevel=EnchantmentHelper.getItemEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.INACCESSIBLE),weapon);
            if(inaccessibleLevel>0){
                Inaccessible.doPostAttack(player,target,inaccessibleLevel);
            }
        }
    }

    /**
     * Scales damage only when the main-hand item has JUSTICE and a target type is chosen. Hitting
     * that type multiplies damage by the target multiplier; any other type adds guilt, syncs it,
     * and applies the other multiplier.
     */
    private static void applyJusticeDamage(ServerPlayer player, LivingEntity target, LivingHurtEvent event) {
        if (EnchantmentHelper.getItemEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.JUSTICE), player.getMainHandItem()) <= 0) {
            return;
        }

        ResourceLocation selectedTarget = getSelectedJusticeTarget(player);
        if (selectedTarget == null) {
            return;
        }

        // Compared by entity type registry key, so every mob of the chosen type counts, not one
        // individual.
        ResourceLocation currentTarget = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        if (currentTarget.equals(selectedTarget)) {
            event.setAmount((float) (event.getAmount() * EnchantLogicConfig.COMMON.JusticeTargetDamageMultiplier.get()));
            return;
        }

        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        modData.putInt(GUILT_KEY, modData.getInt(GUILT_KEY) + EnchantLogicConfig.COMMON.JusticeGuiltPerWrongTarget.get());
        player.getPersistentData().put("more_enchantment", modData);
        ModNetwork.syncJusticeData(player);

        event.setAmount((float) (event.getAmount() * EnchantLogicConfig.COMMON.JusticeOtherDamageMultiplier.get()));
    }

    /**
     * Returns null for a missing or blank id; tryParse also returns null for text that is not a
     * valid id, so callers get null for both.
     */
    private static ResourceLocation getSelectedJusticeTarget(Player player) {
        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        String savedMobId = modData.getString(JUSTICE_TARGET_ID_KEY);
        if (savedMobId.isBlank()) {
            return null;
        }
        return ResourceLocation.tryParse(savedMobId);
    }
    /**
     * Effects are matched by effect class with instanceof, so subclasses of these effects get the
     * same handling.
     */
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event){
        LivingEntity entity=event.getEntity();
        MobEffectInstance effectInstance=event.getEffectInstance();
        MobEffect mobEffect = effectInstance.getEffect().value();
        if(mobEffect instanceof Incessible){
            MobeffectAchieve.effect_incessible_add(entity);
        }
        if(mobEffect instanceof The_Killer_effect){
            MobeffectAchieve.effect_the_killer_add(entity,attack1,attack2,effectInstance);
        }
        if(mobEffect instanceof Sleeping){
            MobeffectAchieve.effect_sleeping_add(entity,speed_sleeping);
        }
        if(mobEffect instanceof Sleepy){
            MobeffectAchieve.effect_sleepy_add(entity);
        }
    }
    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event){
        LivingEntity entity=event.getEntity();
        MobEffectInstance effectInstance=event.getEffectInstance();
        // A remove request for an effect the entity lacks can carry no instance; nothing is done
        // then.
        if (effectInstance == null) return;
        MobEffect effect = effectInstance.getEffect().value();
        handleEffectEnd(entity,effect);
    }
    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event){
        LivingEntity entity=event.getEntity();
        MobEffectInstance effectInstance=event.getEffectInstance();
        if (effectInstance == null) return;
        MobEffect effect = effectInstance.getEffect().value();
        handleEffectEnd(entity,effect);
    }
    /**
     * Shared by the remove and expire events so an effect ended either way gets the same cleanup.
     * Only the Incessible cleanup is limited to the server side.
     */
    private static void handleEffectEnd(LivingEntity entity, MobEffect effect) {
        if(effect instanceof Incessible && !entity.level().isClientSide() ){
            MobeffectAchieve.effect_incessible_expired(entity);
        }
        if(effect instanceof The_Killer_effect){
            MobeffectAchieve.effect_the_killer_expired(entity,attack1,attack2);
        }
        if(effect instanceof Minetheeffect){
            MobeffectAchieve.effect_Minetheeffect_expired(entity);
        }
        if( effect instanceof Sleeping){
            MobeffectAchieve.effect_sleeping_expired(entity,speed_sleeping);
        }
        if(effect instanceof Sleepy){
            MobeffectAchieve.effect_sleepy_expired(entity);
        }
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event){
        DataGenerator generator=event.getGenerator();
        PackOutput packOutput=generator.getPackOutput();
        // The language provider is added only when client data generation is requested.
        generator.addProvider(event.includeClient(),new langdata(packOutput));
    }
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;

        }
        Player player = event.player;
        //只在服务端处理
        if (!(player instanceof ServerPlayer)) {
            return;
        }

        //这里方法可以每 tick
        tickCooldowns((ServerPlayer) player);
        // Cooldowns and Killer visuals update every tick; the checks below are gated further by
        // tick count.
        tickKillerVisual((ServerPlayer) player);
        //这里方法可以每 20 tick
        if (player.tickCount % 20 != 0) {
            return;
        }
        int attentionLessInterval = EnchantLogicConfig.COMMON.AttentionLessTickIntervalTicks.get();
        // This check sits behind the every-20-tick gate, so the real period is the least common
        // multiple of 20 and the config value; for example, a value of 30 runs every 60 ticks.
        if (player.tickCount % attentionLessInterval == 0) {
            int attentionLessLevel = EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.ATTENTION_LESS), player);
            if (attentionLessLevel != 0) {
                // cleanSpeed runs on every check, with or without the enchantment. Runspeed is added
                // only when the level is non-zero.
                MobEffectAchieve.cleanSpeed(player);
                MobEffectAchieve.Runspeed(player);
            } else {
                MobEffectAchieve.cleanSpeed(player);
            }
        }
        //这里方法可以每 100 tick
        if (player.tickCount % 100 == 0) {
            int sum=getTotalArmorEnchantLevel(player,ModEnchantRegister.holder(player.level(), ModEnchantRegister.THE_KILLER));
            // Requires the THE_KILLER levels summed over all armor pieces to be exactly 20.
            if(sum==20){
                MobEffectAchieve.RunKiller(player);
            }
        }

    }
    /**
     * Counts down both cooldowns by one tick each while the gear condition holds; otherwise the
     * stored value stays frozen. A negative stored value is clamped to zero.
     */
    private static void tickCooldowns(ServerPlayer player) {
        CompoundTag modData=player.getPersistentData().getCompound("more_enchantment");
        boolean changed=false;
        boolean killerCooldownChanged=false;
        boolean timeCooldownChanged=false;
        if(modData.contains(KILLER_COOLDOWN_KEY)){
            int sum=getTotalArmorEnchantLevel(player,ModEnchantRegister.holder(player.level(),ModEnchantRegister.THE_KILLER));
            // Killer cooldown counts only with a summed armor level from 15 to 19; at exactly 20
            // the periodic RunKiller path is used instead.
            if(sum!=20 && sum>=15){
                int cooldown=modData.getInt(KILLER_COOLDOWN_KEY);
                if(cooldown>0){
                    cooldown--;
                    modData.putInt(KILLER_COOLDOWN_KEY,cooldown);
                    changed=true;
                    killerCooldownChanged=true;
                }else if(cooldown < 0){
                   cooldown=0;
                    modData.putInt(KILLER_COOLDOWN_KEY,0);
                    changed=true;
                    killerCooldownChanged=true;
                }
                if(cooldown<=0){
                    // While the cooldown is spent, the "ising" flag is set true on every tick.
                    modData.putBoolean("ising",true);
                }
                if(killerCooldownChanged && shouldSyncCooldown(player, cooldown)){
                    ModNetwork.syncKillerCooldown(player);
                }
            }
        }
        if(modData.contains(TIME_COOLDOWN_KEY)){
            int theWorldLevel=EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.MINECRAFT_THE_WORLD),player);
            // World cooldown counts only when the MINECRAFT_THE_WORLD level is exactly 3.
            if(theWorldLevel==3){
                int cooldown=modData.getInt(TIME_COOLDOWN_KEY);
                if(cooldown>0){
                    cooldown--;
                    modData.putInt(TIME_COOLDOWN_KEY,cooldown);
                    changed=true;
                    timeCooldownChanged=true;
                }else if(cooldown<0){
                    cooldown=0;
                    modData.putInt(TIME_COOLDOWN_KEY,0);
                    changed=true;
                    timeCooldownChanged=true;
                }
                if(timeCooldownChanged && shouldSyncCooldown(player, cooldown)){
                    ModNetwork.syncMinecraftCooldown(player);
                }
            }
        }
        if(changed){
            player.getPersistentData().put("more_enchantment",modData);
        }
    }

    /**
     * Example: a cooldown of 200 syncs every 10 ticks and once more on the tick it hits zero, so
     * the client always sees the final value.
     */
    private static boolean shouldSyncCooldown(ServerPlayer player, int cooldown) {
        return cooldown <= 0 || player.tickCount % COOLDOWN_SYNC_INTERVAL_TICKS == 0;
    }

    /**
     * Runs a small state machine on whether THE_KILLER_EFFECT is active. While active, the time
     * and window counters drop by one per tick, floored at zero. On the first tick after it ends,
     * both are zeroed and a one-off sync is sent. While idle, a periodic sync is sent. The byte
     * codes are interpreted by ModNetwork.syncKillerVisual.
     */
    private static void tickKillerVisual(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().getCompound("more_enchantment");
        boolean nowActive = player.hasEffect(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow());
        boolean lastActive = data.getBoolean("killer_visual_last_active");

        if (nowActive) {
            int timeLeft = data.getInt("killer_visual_time_left");
            if (timeLeft > 0) {
                data.putInt("killer_visual_time_left", timeLeft - 1);
            } else {
                data.putInt("killer_visual_time_left", 0);
            }

            int windowLeft = data.getInt("killer_visual_window_left");
            if (windowLeft > 0) {
                data.putInt("killer_visual_window_left", windowLeft - 1);
            } else {
                data.putInt("killer_visual_window_left", 0);
            }

            data.putBoolean("killer_visual_last_active", true);
            player.getPersistentData().put("more_enchantment", data);
            if (player.tickCount % 5 == 0) {
                ModNetwork.syncKillerVisual(player, (byte) 0);
            }
        } else if (lastActive) {
            data.putBoolean("killer_visual_last_active", false);
            data.putInt("killer_visual_time_left", 0);
            data.putInt("killer_visual_window_left", 0);
            player.getPersistentData().put("more_enchantment", data);
            ModNetwork.syncKillerVisual(player, (byte) 4);
        } else {
            data.putBoolean("killer_visual_last_active", false);
            player.getPersistentData().put("more_enchantment", data);
            if (player.tickCount % 10 == 0) {
                ModNetwork.syncKillerVisual(player, (byte) 0);
            }
        }
    }
    /**
     * Death of any entity drops its retaliation entry, even when the source has no player.
     */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event){
        DamageSource source = event.getSource();
        if(source==null){
            return;
        }
        LivingEntity deadEntity=event.getEntity();
        TRANSPARENT_RETALIATION_TARGETS.remove(deadEntity.getUUID());
        // Uses the direct entity, so a kill by a projectile does not count as a kill by the player
        // here.
        Entity attacker=source.getDirectEntity();
        if(attacker instanceof ServerPlayer player){
            if(player.hasEffect(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow()) && player.getEffect(MobEffectRegister.THE_KILLER_EFFECT.getHolder().orElseThrow()).getAmplifier()==0){
                // Example: a dead mob with 20 max health and a HealRate of 0.25 heals 5.
                double healValue=deadEntity.getMaxHealth()*OtherMiscEnchantConfig.COMMON.HealRate.get();
                CompoundTag data=player.getPersistentData().getCompound("more_enchantment");
                data.putBoolean("killer_effect_killing",false);
                int windowMax = data.getInt("killer_visual_window_max");
                // An unset or non-positive window maximum falls back to 100 ticks.
                if (windowMax <= 0) windowMax = 100;
                data.putInt("killer_visual_window_left", windowMax);
                player.getPersistentData().put("more_enchantment",data);
                player.heal((float)healValue);
                ModNetwork.syncKillerVisual(player, (byte) 2);

            }
        }

    }

    /**
     * Registered on the same hurt event as onEntityHurt, but this one reacts when the victim is a
     * player rather than when the attacker is.
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        LivingEntity target=event.getEntity();
        DamageSource source = event.getSource();
        if (target instanceof Player player){

            // Any damage to a server player clears SLEEPING and blindness, even without an
            // attacking entity.
            if(player instanceof ServerPlayer){
                player.removeEffect(MobEffectRegister.SLEEPING.getHolder().orElseThrow());
                player.removeEffect(MobEffects.BLINDNESS);
            }else{
                return;
            }

        }else{
            return;
        }
        // The Time Stop chance below applies only when the direct damage dealer is a living
        // entity, not a projectile or environmental damage.
        if(source.getDirectEntity()==null){
            return;
        }
        Entity entity=source.getDirectEntity();
        if(!(entity instanceof LivingEntity)){
            return;
        }

        int level=EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.MINECRAFT_THE_WORLD),player);
        if(level > 0){
            // An entity on the whitelist and not on the blacklist never sets off the effect.
            if(TimeStopUtil.isWhitelistedEntity(entity) && !TimeStopUtil.isBlacklistedEntity(entity)){
                return;
            }
           // Chance grows by 0.05 per level: level 1 gives 0.10, level 3 gives 0.20.
           double p=0.05+0.05*level;
           double roll=RANDOM.nextDouble();
           if(roll<p){
               MineTheWorld.onPlayerHurt(player,entity,level);

           }
       }
    }

    /**
     * Sums the level over each armor slot, so a full set of four level-5 pieces gives 20; empty
     * slots add zero.
     */
    public static int getTotalArmorEnchantLevel(LivingEntity player, Holder<Enchantment> targetEnchant) {
        int totalLevel = 0;
        // 获取玩家的所有盔甲槽（头盔、胸甲、护腿、鞋子）
        for (ItemStack armorStack : player.getArmorSlots()) {
            // 获取每件装备上指定的附魔等级
            int level = EnchantmentHelper.getItemEnchantmentLevel(targetEnchant, armorStack);
            totalLevel += level;
        }
        return totalLevel;
    }
    /**
     * Cancels a non-friendly mob's switch to a player who wears TRANSPARENTS, unless that player
     * provoked this mob and it is allowed to retaliate.
     */
    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        LivingEntity entity = event.getEntity(); // 怪物

        // 怪物试图瞄准一个实体对象 (此时还没改变)
        if(event.getNewTarget() instanceof Player player && !entity.getType().getCategory().isFriendly()) {
            int level= EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.TRANSPARENTS),player);
            if(level>0){
                if(isTransparentRetaliation(entity, player)){
                    return;
                }
                event.setCanceled(true);
            }
        }
    }

    /**
     * Runs at normal priority after the HIGHEST-priority guilt check, so a swing blocked by guilt
     * is already cancelled and provokes nothing.
     */
    @SubscribeEvent
    public static void onTransparentPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        if (event.isCanceled()) {
            return;
        }
        markTransparentRetaliation(player, target);
    }

    /**
     * The entry is stored before setTarget so that onTargetChange, if raised by setTarget, already
     * treats this player as a valid retaliation target.
     */
    private static void markTransparentRetaliation(Player player, Entity target) {
        if (player.level().isClientSide()
                || EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.TRANSPARENTS), player) <= 0
                || !(target instanceof Mob mob)
                || mob.getType().getCategory().isFriendly()) {
            return;
        }

        TRANSPARENT_RETALIATION_TARGETS.put(mob.getUUID(), player.getUUID());
        mob.setTarget(player);
    }

    /**
     * Keeps retaliation entries in step with each mob's real target and, on the configured
     * interval, drops targets that are TRANSPARENTS wearers without a retaliation entry.
     */
    @SubscribeEvent
    public static void onMobTickClearTransparentTarget(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Mob mob)) {
            return;
        }

        LivingEntity target = mob.getTarget();
        // A mob with no target or a dead target loses its entry, so provocation does not last past
        // the fight.
        if (target == null || !target.isAlive()) {
            TRANSPARENT_RETALIATION_TARGETS.remove(mob.getUUID());
            return;
        }
        UUID retaliationTarget = TRANSPARENT_RETALIATION_TARGETS.get(mob.getUUID());
        // When the mob switches to any other entity, the pass for the earlier player ends.
        if (retaliationTarget != null && (!(target instanceof Player) || !retaliationTarget.equals(target.getUUID()))) {
            TRANSPARENT_RETALIATION_TARGETS.remove(mob.getUUID());
        }
        int interval = EnchantLogicConfig.COMMON.TransparentClearTargetIntervalTicks.get();
        // Uses the mob's own tick count, so mobs are checked on different ticks instead of all at
        // once.
        if (mob.tickCount % interval != 0) {
            return;
        }

        // 如果目标是玩家，并且玩家拥有透明盔甲
        if (target instanceof Player player && !mob.getType().getCategory().isFriendly()&&EnchantmentHelper.getEnchantmentLevel(ModEnchantRegister.holder(player.level(), ModEnchantRegister.TRANSPARENTS), player) > 0) {
            if(isTransparentRetaliation(mob, player)){
                return;
            }

            // 直接清除目标
            mob.setTarget(null);
        }
    }

    /**
     * A missing entry gives null, so this is false for any mob never provoked.
     */
    private static boolean isTransparentRetaliation(LivingEntity mob, Player player) {
        return player.getUUID().equals(TRANSPARENT_RETALIATION_TARGETS.get(mob.getUUID()));
    }

    /**
     * HIGHEST priority so a guilt failure cancels the attack before other attack listeners act on
     * it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerAttackCheckGuilt(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            tryCancelAttackByGuilt(player, event);
        }
    }

    private static boolean tryCancelAttackByGuilt(ServerPlayer player, AttackEntityEvent event) {
        if (event.isCanceled()) {
            return false;
        }

        int guilt = getGuilt(player);
        if (guilt <= 0) {
            return false;
        }

        // The marker is stored before the roll so that even a passed roll keeps the hurt handler
        // from rolling again for the same hit.
        rememberGuiltCheckedAttack(player, event.getTarget());
        if (!rollGuiltFailure(guilt)) {
            return false;
        }

        event.setCanceled(true);
        sendGuiltFailureMessage(player);
        return true;
    }

    private static boolean tryCancelHurtByGuilt(ServerPlayer player, LivingHurtEvent event) {
        int guilt = getGuilt(player);
        if (guilt <= 0) {
            return false;
        }

        if (!rollGuiltFailure(guilt)) {
            return false;
        }

        event.setCanceled(true);
        sendGuiltFailureMessage(player);
        return true;
    }

    private static int getGuilt(ServerPlayer player) {
        CompoundTag modData = player.getPersistentData().getCompound("more_enchantment");
        return modData.getInt(GUILT_KEY);
    }

    /**
     * Chance is guilt times the per-guilt rate, capped at the maximum; for example, a rate of 0.05
     * with guilt 4 gives 0.2 unless the cap is lower. Guilt of zero or less never reaches here.
     */
    private static boolean rollGuiltFailure(int guilt) {
        double failureChance = Math.min(
                EnchantLogicConfig.COMMON.JusticeMaxFailureChance.get(),
                EnchantLogicConfig.COMMON.JusticeFailureChancePerGuilt.get() * guilt
        );
        return RANDOM.nextDouble() < failureChance;
    }

    private static void sendGuiltFailureMessage(ServerPlayer player) {
        // The true flag shows the text on the action bar rather than in chat.
        player.sendSystemMessage(Component.literal("无法下手"), true);
    }

    private static void rememberGuiltCheckedAttack(ServerPlayer player, Entity target) {
        GUILT_ATTACK_MARKERS.put(player.getUUID(), new GuiltAttackMarker(target.getId(), player.level().getGameTime()));
    }

    /**
     * True only for the same target id on the same game tick, so a later hit or another target is
     * rolled again.
     */
    private static boolean wasGuiltCheckedThisTick(ServerPlayer player, Entity target) {
        GuiltAttackMarker marker = GUILT_ATTACK_MARKERS.get(player.getUUID());
        return marker != null
                && marker.targetId == target.getId()
                && marker.gameTime == player.level().getGameTime();
    }

    /**
     * Immutable record of one guilt-checked attack: the target's entity id and the level's game
     * time.
     */
    private static class GuiltAttackMarker {
        private final int targetId;
        private final long gameTime;

        private GuiltAttackMarker(int targetId, long gameTime) {
            this.targetId = targetId;
            this.gameTime = gameTime;
        }
    }

    /**
     * One generator shared by Sleepy scheduling, guilt rolls and the Time Stop chance.
     */
    private static final Random RANDOM = new Random();

}
