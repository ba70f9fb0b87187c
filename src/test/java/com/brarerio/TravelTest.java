/*
 * Exercises the crossing rules without PlayerVerse on one server with seed 1. start makes that
 * server once, and every test shares it through the static fields. Each test places new entities
 * at x 100.5, z -20.5, advances the server with tick, and uses assertAt to check that only the
 * level and y changed. The level helper adds further dimensions, so the rules can be tried on
 * origins other than the overworld and on levels that should not cross.
 */
package com.brarerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brarerio.example.UpperSpaceExample;
import com.brarerio.worldgen.SpaceChunkGenerator;

import java.io.IOException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod loaded without PlayerVerse: travel between the shared levels. */
class TravelTest {
    /**
     * One server for the whole class, built once in start and never rebuilt; each test adds its
     * own entities to it.
     */
    private static MinecraftServer server;
    private static ServerLevel overworld;
    private static ServerLevel space;

    @BeforeAll
    static void start() throws IOException {
        UpperSpaceExample.loadMods(false);
        server = UpperSpaceExample.startServer(1L);
        overworld = server.overworld();
        space = server.getLevel(UpperSpaceExample.SPACE);
    }

    /**
     * Adds the entity to the level it was built with, then sets its position, so it starts on that
     * level at the given y.
     */
    private static <E extends Entity> E place(final E entity, final double y) {
        ((ServerLevel) entity.level()).addFreshEntity(entity);
        entity.setPos(100.5, y, -20.5);
        return entity;
    }

    private static void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * Uses exact equality: a crossing must keep x and z as they were and set y to the arrival
     * value. The entity's name labels a level mismatch.
     */
    private static void assertAt(final ServerLevel level, final double y, final Entity entity) {
        assertSame(level, entity.level(), entity.getName().getString());
        assertEquals(100.5, entity.getX());
        assertEquals(y, entity.getY());
        assertEquals(-20.5, entity.getZ());
    }

    private static ServerLevel level(final String id) {
        return server.createLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)), null, -64, 384);
    }

    @Test
    void loadingRegistersTheGeneratorAndTheTickListeners() {
        assertSame(SpaceChunkGenerator.CODEC, BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse("upper_space:space")));
        final Entity mob = place(new Entity("Zombie", overworld), 510);
        // Posting the tick event by hand, with no server tick, shows that the listener is on
        // NeoForge.EVENT_BUS.
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(mob));
        assertSame(space, mob.level());
    }

    @Test
    void aPlayerAboveY500ArrivesInSpaceAtY240() {
        final ServerPlayer player = place(new ServerPlayer("Steve", overworld), 500);
        player.fallDistance = 40.0F;
        tick(1);
        // At exactly y 500 nothing happens; leaving the overworld needs y above 500, as the 500.5
        // below shows.
        assertAt(overworld, 500, player);

        player.setPos(100.5, 500.5, -20.5);
        tick(1);
        assertAt(space, 240, player);
        assertEquals(0.0F, player.fallDistance);
    }

    @Test
    void belowY0InSpaceItReturnsToItsOriginAtY320OnceTheCooldownIsOver() {
        final ServerLevel origin = level("othermod:overworld_copy");
        final ServerPlayer player = place(new ServerPlayer("Alex", origin), 600);
        tick(1);
        assertAt(space, 240, player);

        player.setPos(100.5, -5, -20.5);
        // These 20 ticks fall inside the arrival cooldown, so y -5 in space does not send the
        // player back yet.
        tick(20);
        assertAt(space, -5, player);
        // Past the cooldown the settle window puts it back; once that is over it can fall out.
        tick(20);
        player.setPos(100.5, -5, -20.5);
        tick(1);
        // It returns to the level it left, othermod:overworld_copy, rather than to the overworld.
        assertAt(origin, 320, player);

        // Nothing recorded: the overworld.
        final Entity mob = place(new Entity("Zombie", space), -1);
        tick(1);
        assertAt(overworld, 320, mob);
    }

    @Test
    void stacksCrossThroughTheirRidingPlayerAndMobsAloneOnTheirOwnTick() {
        final Entity boat = place(new Entity("Boat", overworld), 510);
        final ServerPlayer player = place(new ServerPlayer("Sailor", overworld), 510);
        player.startRiding(boat);
        final Entity mob = place(new Entity("Zombie", overworld), 510);
        final Entity spider = place(new Entity("Spider", overworld), 510);
        final Entity skeleton = place(new Entity("Skeleton", overworld), 510);
        skeleton.startRiding(spider);
        tick(1);

        assertAt(space, 240, boat);
        assertAt(space, 240, player);
        assertSame(boat, player.getRootVehicle());
        assertAt(space, 240, mob);
        // The skeleton riding a spider forms a stack with no player, and that stack stays put. A
        // lone mob crosses, and a stack carrying a player crosses whole, with the rider still on
        // the boat.
        assertAt(overworld, 510, spider);
        assertAt(overworld, 510, skeleton);
    }

    @Test
    void anArrivalDriftingOver100BlocksWithinTheSettleWindowIsPutBack() {
        final Entity far = place(new Entity("Far", overworld), 510);
        final Entity near = place(new Entity("Near", overworld), 510);
        // One tick to arrive and twenty of cooldown, so the next tick falls inside the settle
        // window.
        tick(21);
        // A drift of 101 blocks above the arrival y of 240 is more than 100 and is undone; a drift
        // of 99 is kept, leaving y 339.
        far.setPos(100.5, 240 + 101, -20.5);
        near.setPos(100.5, 240 + 99, -20.5);
        tick(1);
        assertAt(space, 240, far);
        assertAt(space, 339, near);
    }

    @Test
    void onlyOverworldAndSpacePathsCross() {
        final ServerLevel nether = level("minecraft:the_nether");
        final Entity high = place(new Entity("High", nether), 510);
        final Entity low = place(new Entity("Low", nether), -5);
        // A level path like othermod:upper_space_moon counts as space and falls to the overworld.
        // The nether neither rises at 510 nor falls at -5.
        final Entity moon = place(new Entity("Moon", level("othermod:upper_space_moon")), -5);
        tick(1);
        assertAt(nether, 510, high);
        assertAt(nether, -5, low);
        assertAt(overworld, 320, moon);
    }
}
