/*
 * Tracks, per dimension, the ids of entities that currently carry time-slow sources, so the
 * per-level tick visits only those instead of every entity. Scanning marks ids and clearing
 * unmarks them. Each snapshot drops ids whose entity is gone, and empty per-dimension sets are
 * removed from the map.
 */
package org.bririzo.more_enchantment.timeslow.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class TimeSlowActiveManager {
    /**
     * Static and shared by every level of the server; it stores entity ids, which are resolved
     * again through the level on each snapshot.
     */
    private static final Map<ResourceKey<Level>, Set<Integer>> ACTIVE = new HashMap<>();

    private TimeSlowActiveManager() {
    }

    public static void markActive(ServerLevel level, Entity entity) {
        ACTIVE.computeIfAbsent(level.dimension(), key -> new HashSet<>()).add(entity.getId());
    }

    public static void unmarkActive(ServerLevel level, Entity entity) {
        Set<Integer> set = ACTIVE.get(level.dimension());
        if (set == null) {
            return;
        }
        set.remove(entity.getId());
        if (set.isEmpty()) {
            ACTIVE.remove(level.dimension());
        }
    }

    public static List<Entity> snapshotActive(ServerLevel level) {
        Set<Integer> set = ACTIVE.get(level.dimension());
        if (set == null || set.isEmpty()) {
            return List.of();
        }
        // A separate list is returned so callers can unmark entities while iterating it without
        // touching the set being walked.
        List<Entity> list = new ArrayList<>(set.size());
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            int entityId = iterator.next();
            Entity entity = level.getEntity(entityId);
            if (entity == null || entity.isRemoved()) {
                iterator.remove();
                continue;
            }
            list.add(entity);
        }
        if (set.isEmpty()) {
            ACTIVE.remove(level.dimension());
        }
        return list;
    }

    public static void clearLevel(ServerLevel level) {
        ACTIVE.remove(level.dimension());
    }
}
