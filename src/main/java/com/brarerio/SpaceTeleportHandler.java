/*
 * Moves entities on the server between overworld-like and space dimensions when they cross height
 * limits. Player ticks and standalone entity ticks both feed one entity into crossCheck.
 * crossCheck counts down a per-entity cooldown, applies any pending position correction, then
 * sends the entity up to space above y 500 or back down below y 0. Three concurrent maps keyed by
 * entity UUID hold the shared state: the level each entity left, its remaining cooldown and its
 * pending settle target. transfer fills the last two so an arrival is not sent straight back and
 * is pulled to its target if it drifts.
 */
package com.brarerio;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

public final class SpaceTeleportHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceKey<Level> SPACE = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.parse("minecraft:dimension")),
            ResourceLocation.fromNamespaceAndPath("upper_space", "upper_space"));

    /**
     * An overworld-like entity above 500 enters space at ENTRY_Y. A space entity below 0 returns
     * at RETURN_Y. 240 is above 0 and 320 is below 500, so neither arrival height meets the other
     * side's limit.
     */
    private static final int UP_THRESHOLD = 500;
    private static final int DOWN_THRESHOLD = 0;
    private static final int ENTRY_Y = 240;
    private static final int RETURN_Y = 320;
    private static final int RECROSS_COOLDOWN_TICKS = 20;

    private static final int SETTLE_TICKS = 20;
    /**
     * Squared distance of 100 blocks, compared with distanceToSqr without a square root.
     */
    private static final double SETTLE_SNAP_DIST_SQ = 100.0 * 100.0;

    /**
     * The level an entity left for space. It is read as a return target only when no verse
     * overworld is found, and it is removed on the way down.
     */
    private static final Map<UUID, ServerLevel> ORIGIN_LEVEL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> RECROSS_COOLDOWN = new ConcurrentHashMap<>();
    private static final Map<UUID, Settle> SETTLING = new ConcurrentHashMap<>();

    /**
     * Arrival target and remaining correction count. ticks is decremented in place by settleStep.
     */
    private static final class Settle {
        final double x;
        final double y;
        final double z;
        int ticks;

        Settle(double x, double y, double z, int ticks) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.ticks = ticks;
        }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SpaceTeleportHandler::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(SpaceTeleportHandler::onEntityTick);
    }

    /**
     * Uses the root vehicle so a player riding something moves the whole stack from its bottom
     * entity.
     */
    private static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            crossCheck(player.getRootVehicle());
        }
    }

    /**
     * Skips players and any entity that rides or carries others. Stacks that contain a player are
     * checked through that player's tick instead.
     */
    private static void onEntityTick(final EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity instanceof ServerPlayer) {
            return;
        }
        if (entity.isPassenger()) {
            return;
        }
        if (!entity.getPassengers().isEmpty()) {
            return;
        }
        crossCheck(entity);
    }

    private static void crossCheck(Entity entity) {
        if (entity == null) return;
        if (!(entity.level() instanceof ServerLevel level)) return;
        UUID id = entity.getUUID();

        // While the cooldown is positive, each call decrements it and does nothing else. After a
        // transfer sets 20, the 21st call is the first to run the checks.
        int cooldown = RECROSS_COOLDOWN.getOrDefault(id, 0);
        if (cooldown > 0) {
            RECROSS_COOLDOWN.put(id, cooldown - 1);
            return;
        }

        // Settling runs before the height test, so a snapped position is the one tested.
        settleStep(entity);

        ResourceKey<Level> dim = level.dimension();
        double y = entity.getY();

        if (isOverworldLike(dim) && y > UP_THRESHOLD) {
            ServerLevel space = resolveSpaceLevel(level, entity);
            if (space != null) {
                // The origin is stored before transfer, because changeDimension may place a
                // different entity instance.
                ORIGIN_LEVEL.put(id, level);
                transfer(space, entity, entity.getX(), ENTRY_Y, entity.getZ());
            }
        } else if (isSpaceLike(dim) && y < DOWN_THRESHOLD) {
            ServerLevel home = resolveReturnLevel(level, entity);
            if (home != null) {
                ORIGIN_LEVEL.remove(id);
                transfer(home, entity, entity.getX(), RETURN_Y, entity.getZ());
            }
        }
    }

    /**
     * Builds a transition that keeps rotation, zeroes velocity and plays the portal sound, then
     * arms the cooldown and settle state for the placed entity.
     */
    private static void transfer(ServerLevel target, Entity traveler,
                                 double x, double y, double z) {
        LOGGER.info("[BrareRio] transfer {} -> {} dst=({}, {}, {})",
                traveler.getName().getString(), target.dimension().location(), x, y, z);
        // Clears fall distance gathered before the move so it is not carried to the arrival.
        traveler.fallDistance = 0.0F;
        DimensionTransition transition = new DimensionTransition(
                target,
                new Vec3(x, y, z),
                Vec3.ZERO,
                traveler.getYRot(),
                traveler.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND);
        Entity placed = traveler.changeDimension(transition);
        if (placed != null) {
            placed.setDeltaMovement(Vec3.ZERO);
            RECROSS_COOLDOWN.put(placed.getUUID(), RECROSS_COOLDOWN_TICKS);
            SETTLING.put(placed.getUUID(), new Settle(x, y, z, SETTLE_TICKS));
        }
        // Also sets the cooldown under the traveler's own id, which covers the case where
        // changeDimension returned null.
        RECROSS_COOLDOWN.put(traveler.getUUID(), RECROSS_COOLDOWN_TICKS);
    }

    /**
     * For up to SETTLE_TICKS checks, teleports the entity back to its target if it is more than
     * 100 blocks away. With 20 ticks, the entry is removed on the 20th call.
     */
    private static void settleStep(Entity e) {
        Settle settle = SETTLING.get(e.getUUID());
        if (settle == null) {
            return;
        }
        if (e.level() instanceof ServerLevel level
                && e.distanceToSqr(settle.x, settle.y, settle.z) > SETTLE_SNAP_DIST_SQ) {
            e.teleportTo(level, settle.x, settle.y, settle.z, Set.of(), e.getYRot(), e.getXRot());
        }
        if (--settle.ticks <= 0) {
            SETTLING.remove(e.getUUID());
        }
    }

    /**
     * Matches the vanilla overworld by identity, or any dimension whose path contains "overworld",
     * so verse copies named that way also count.
     */
    private static boolean isOverworldLike(ResourceKey<Level> dim) {
        if (dim == null) return false;
        if (dim == Level.OVERWORLD) return true;
        return dim.location().getPath().contains("overworld");
    }

    private static boolean isSpaceLike(ResourceKey<Level> dim) {
        if (dim == null) return false;
        // ResourceKey.create interns keys, so a dimension key equal to SPACE is the same object.
        if (dim == SPACE) return true;
        return dim.location().getPath().contains("upper_space");
    }

    /**
     * Prefers the verse copy of space for the first player found in the stack. Otherwise it uses
     * the shared space level, which is null if the server has none.
     */
    private static ServerLevel resolveSpaceLevel(ServerLevel from, Entity entity) {
        ServerPlayer rider = findPlayerIn(entity);
        if (rider != null) {
            ServerLevel verseSpace = PlayerVerseBridge.verseDimensionOf(rider, SPACE);
            if (verseSpace != null) {
                return verseSpace;
            }
        }
        return from.getServer().getLevel(SPACE);
    }

    /**
     * Depth-first search through passengers. It returns the entity itself when it is a player.
     */
    private static ServerPlayer findPlayerIn(Entity entity) {
        if (entity instanceof ServerPlayer player) return player;
        for (Entity passenger : entity.getPassengers()) {
            ServerPlayer found = findPlayerIn(passenger);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Tries the rider's verse overworld first, then the recorded origin level, then the vanilla
     * overworld.
     */
    private static ServerLevel resolveReturnLevel(ServerLevel spaceLevel, Entity entity) {
        ServerPlayer rider = findPlayerIn(entity);
        if (rider != null) {
            ServerLevel verse = PlayerVerseBridge.verseOverworldOf(rider);
            if (verse != null) {
                return verse;
            }
        }
        ServerLevel origin = ORIGIN_LEVEL.get(entity.getUUID());
        if (origin != null) {
            return origin;
        }
        return spaceLevel.getServer().getLevel(Level.OVERWORLD);
    }
}
