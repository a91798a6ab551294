/*
 * Static predicates that the time-stop feature uses to sort entities: class and interface type
 * checks, ownership and team checks against a player, a fixed never-freeze rule, and config-driven
 * lists matched against an entity's registry ID or namespace. The list checks read the config
 * value on every call and cache nothing. Each list check resolves the entity's key through the
 * built-in entity type registry, then compares it with trimmed entries by exact, case-sensitive
 * string equality. A whitelist hit means force unfreeze and a blacklist hit means force freeze;
 * nothing here decides which wins when both hit.
 */
package org.bririzo.more_enchantment.timestop;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.scores.Team;

import org.bririzo.more_enchantment.config.OtherMiscEnchantConfig;

public class TimeStopUtil {
    private TimeStopUtil() {
        // 工具类，禁止实例化
    }

    // === 基础类型判断工具 ===

    public static boolean isProjectile(Entity entity) {
        return entity instanceof Projectile;
    }

    public static boolean isItemEntity(Entity entity) {
        return entity instanceof ItemEntity;
    }

    public static boolean isExperienceOrb(Entity entity) {
        return entity instanceof ExperienceOrb;
    }

    public static boolean isPrimedTnt(Entity entity) {
        return entity instanceof PrimedTnt;
    }

    public static boolean isHostileMob(Entity entity) {
        return entity instanceof Enemy;
    }

    public static boolean isNeutralMob(Entity entity) {
        return entity instanceof NeutralMob;
    }

    /**
     * An entity passes if it matches any one of the four types. None of the type predicates
     * exclude each other, so an entity that implements Enemy and also extends one of these types
     * passes both isHostileMob and isPassiveMob.
     */
    public static boolean isPassiveMob(Entity entity) {
        return entity instanceof Animal
                || entity instanceof AgeableMob
                || entity instanceof WaterAnimal
                || entity instanceof AmbientCreature;
    }

    /**
     * 判断实体是否是指定玩家的“宠物/所有物”。
     *
     * 支持：
     * - TamableAnimal（狼/猫/鹦鹉等驯服动物）
     * - OwnableEntity（实现 Ownable 接口的生物）
     */
    public static boolean isOwnedBy(ServerPlayer owner, Entity entity) {
        if (owner == null || entity == null) {
            return false;
        }

        // A tamable animal that has never been tamed has a null owner UUID, and UUID.equals(null)
        // is false, so it is never reported as owned.
        if (entity instanceof TamableAnimal tamableAnimal) {
            return owner.getUUID().equals(tamableAnimal.getOwnerUUID());
        }
        if (entity instanceof OwnableEntity ownableEntity) {
            return owner.getUUID().equals(ownableEntity.getOwnerUUID());
        }
        return false;
    }

    /**
     * 判断两个玩家是否处于同盟队伍。
     *
     * 说明：任一方没有队伍时视为非队友。
     */
    public static boolean isPlayerTeammate(ServerPlayer owner, ServerPlayer other) {
        if (owner == null || other == null) {
            return false;
        }
        Team ownerTeam = owner.getTeam();
        Team otherTeam = other.getTeam();
        // A player with no team is never anyone's teammate, even another player with no team.
        // Otherwise the team's own isAlliedTo decides.
        if (ownerTeam == null || otherTeam == null) {
            return false;
        }
        return ownerTeam.isAlliedTo(otherTeam);
    }

    /**
     * 判定“永远不可冻结”的实体：
     * - 自身玩家
     * - 自身乘坐的载具
     * - 以自身为乘客的实体
     * - 末影水晶
     */
    public static boolean shouldNeverFreeze(Entity entity, ServerPlayer owner) {
        // A null entity returns true, so callers leave it alone instead of trying to freeze it.
        if (entity == null) {
            return true;
        }

        if (owner != null) {
            // The owner checks cover the owner itself by UUID, the vehicle the owner rides
            // directly, and any entity with the owner as a direct passenger. The end crystal rule
            // below applies even when owner is null.
            if (entity.getUUID().equals(owner.getUUID())) {
                return true;
            }
            if (entity == owner.getVehicle()) {
                return true;
            }
            if (entity.hasPassenger(owner)) {
                return true;
            }
        }

        if (entity instanceof EndCrystal) {
            return true;
        }

        return false;
    }

    // === 实体ID/命名空间过滤工具 ===

    /**
     * 获取实体类型 ID。
     * 例如：minecraft:zombie / mymod:custom_mob
     */
    public static ResourceLocation getEntityKey(Entity entity) {
        if (entity == null) {
            return null;
        }
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
    }

    public static String getEntityKeyString(Entity entity) {
        ResourceLocation key = getEntityKey(entity);
        // A null entity gives an empty string, and both list matchers treat an empty key as no
        // match.
        return key == null ? "" : key.toString();
    }

    public static String getEntityNamespace(Entity entity) {
        ResourceLocation key = getEntityKey(entity);
        return key == null ? "" : key.getNamespace();
    }

    /**
     * 判断实体完整ID是否命中强制白名单。
     */
    public static boolean isWhitelistedEntity(Entity entity) {
        return matchesEntityList(entity, OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityWhitelist.get());
    }

    /**
     * 判断实体完整ID是否命中强制黑名单。
     */
    public static boolean isBlacklistedEntity(Entity entity) {
        return matchesEntityList(entity, OtherMiscEnchantConfig.COMMON.TheWorldFreezeEntityBlacklist.get());
    }

    /**
     * 判断实体命名空间是否命中强制白名单。
     */
    public static boolean isNamespaceWhitelisted(Entity entity) {
        return matchesNamespaceList(entity, OtherMiscEnchantConfig.COMMON.TheWorldFreezeNamespaceWhitelist.get());
    }

    /**
     * 判断实体命名空间是否命中强制黑名单。
     */
    public static boolean isNamespaceBlacklisted(Entity entity) {
        return matchesNamespaceList(entity, OtherMiscEnchantConfig.COMMON.TheWorldFreezeNamespaceBlacklist.get());
    }

    /**
     * 强制解冻：白名单（ID 或命名空间）命中。
     */
    public static boolean shouldForceUnfreeze(Entity entity) {
        // The ID list and the namespace list are both consulted. An entity listed in both a
        // whitelist and a blacklist makes this method and shouldForceFreeze both return true, so
        // the caller's order of checks sets precedence.
        return isWhitelistedEntity(entity) || isNamespaceWhitelisted(entity);
    }

    /**
     * 强制冻结：黑名单（ID 或命名空间）命中。
     */
    public static boolean shouldForceFreeze(Entity entity) {
        return isBlacklistedEntity(entity) || isNamespaceBlacklisted(entity);
    }

    /**
     * A null or empty list, or an empty key, returns false at once. Null and blank entries are
     * skipped, and every other entry is trimmed and must equal the whole key. For example, "
     * minecraft:zombie " matches a zombie, but "zombie" matches nothing.
     */
    private static boolean matchesEntityList(Entity entity, List<? extends String> list) {
        if (entity == null || list == null || list.isEmpty()) {
            return false;
        }

        String key = getEntityKeyString(entity);
        if (key.isEmpty()) {
            return false;
        }

        for (String raw : list) {
            if (raw == null) {
                continue;
            }
            String value = raw.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (key.equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This mirrors matchesEntityList but compares only the namespace, so the entry "mymod" matches
     * "mymod:custom_mob" and every other entity type from that namespace.
     */
    private static boolean matchesNamespaceList(Entity entity, List<? extends String> list) {
        if (entity == null || list == null || list.isEmpty()) {
            return false;
        }

        String namespace = getEntityNamespace(entity);
        if (namespace.isEmpty()) {
            return false;
        }

        for (String raw : list) {
            if (raw == null) {
                continue;
            }
            String value = raw.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (namespace.equals(value)) {
                return true;
            }
        }

        return false;
    }
}
