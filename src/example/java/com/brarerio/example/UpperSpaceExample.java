/*
 * Drives Upper Space from a main method as a host would: the arguments pick a seed, a list of
 * chunks and whether PlayerVerse is present, and then come loadMods, startServer, a block count
 * for each chosen chunk and a short trip for four entities. The calls must run in that order,
 * because decodeGenerator inside startServer finds the space generator's codec only in the
 * chunk-generator registry that the RegisterEvent in loadMods fills. startServer reads the
 * dimension JSON, follows its type to the dimension_type JSON for the level's height, and decodes
 * its generator. The tests reuse loadMods, startServer, decodeGenerator, readData and SPACE as
 * their own setup.
 */
package com.brarerio.example;

import com.brarerio.BrareRio;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host's part for Upper Space: loads the mod as the loader does, makes a server with the
 * overworld and the dimension of the mod's data pack, generates chunks of space, and sends a few
 * travellers up into space and back down.
 *
 * Arguments, in any order: the world seed (default 12345), chunks as x,z (default the four around
 * 0,0), and --playerverse to load the PlayerVerse mod beside Upper Space.
 */
public final class UpperSpaceExample {
    /**
     * Key of the space dimension; readData turns it into
     * data/upper_space/dimension/upper_space.json, and the tests pass it to getLevel.
     */
    public static final ResourceKey<Level> SPACE =
        ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("upper_space:upper_space"));

    private UpperSpaceExample() {
    }

    public static void main(final String[] args) throws IOException {
        long seed = 12345L;
        boolean playerVerse = false;
        final List<ChunkPos> chunks = new ArrayList<>();
        // Each argument is sorted by its shape: the exact flag, anything with a comma as a chunk,
        // and everything else as the seed. So "3,-2" adds chunk 3,-2, a later seed overrides an
        // earlier one, and a word that is not a number throws NumberFormatException.
        for (final String arg : args) {
            if (arg.equals("--playerverse")) {
                playerVerse = true;
            } else if (arg.contains(",")) {
                final String[] xz = arg.split(",");
                // split drops trailing empty parts, so "3," gives a single part and xz[1] throws;
                // any parts after the second are ignored.
                chunks.add(new ChunkPos(Integer.parseInt(xz[0].trim()), Integer.parseInt(xz[1].trim())));
            } else {
                seed = Long.parseLong(arg);
            }
        }
        // Chunks -1 and 0 on each axis cover blocks -16 to 15, so the four default chunks meet at
        // block 0,0.
        if (chunks.isEmpty()) {
            chunks.addAll(List.of(new ChunkPos(-1, -1), new ChunkPos(0, -1), new ChunkPos(-1, 0), new ChunkPos(0, 0)));
        }

        loadMods(playerVerse);
        final MinecraftServer server;
        try {
            server = startServer(seed);
        } catch (final IllegalArgumentException e) {
            System.err.println("Could not decode the dimension " + SPACE.location() + ": " + e.getMessage());
            System.exit(1);
            // System.exit does not return, but this return lets the compiler treat server as
            // assigned below.
            return;
        }

        System.out.println("Seed " + seed + ", chunks of " + SPACE.location() + ":");
        final ServerLevel space = server.getLevel(SPACE);
        for (final ChunkPos pos : chunks) {
            System.out.println("  chunk " + pos.x + "," + pos.z + ": " + countBlocks(space.getChunk(pos.x, pos.z)));
        }

        final ServerLevel overworld = server.overworld();
        final ServerPlayer walker = new ServerPlayer("Walker", overworld);
        final ServerPlayer sailor = new ServerPlayer("Sailor", overworld);
        final Entity boat = new Entity("Boat", overworld);
        final Entity zombie = new Entity("Zombie", overworld);
        final List<Entity> travellers = List.of(walker, sailor, boat, zombie);
        travellers.forEach(overworld::addFreshEntity);
        // Only the boat is placed from here on; the sailor goes wherever its vehicle goes.
        sailor.startRiding(boat);

        // All three roots are above y 500, the line TravelTest uses for leaving the overworld, so
        // after the tick each should be in space at y 240, with the sailor still on the boat.
        walker.setPos(0.5, 510, 0.5);
        boat.setPos(8.5, 510, 0.5);
        zombie.setPos(16.5, 510, 0.5);
        server.tick();
        print("Moved above y 500, after one tick:", travellers);

        // An arrival waits out the 20-tick cooldown, then 20 ticks in which a drift of more than 100
        // blocks is put back; only then can it leave again.
        for (int i = 0; i < 40; i++) {
            server.tick();
        }
        // Only the roots are moved, and x and z are kept; below y 0 in space each one goes back to
        // the level it came from, at y 320.
        for (final Entity root : List.of(walker, boat, zombie)) {
            root.setPos(root.getX(), -10, root.getZ());
        }
        server.tick();
        print("40 ticks later moved below y 0, after one tick:", travellers);
    }

    /** What the loader does: the mods' containers, BrareRio on its mod bus, then the registry event. */
    public static void loadMods(final boolean withPlayerVerse) {
        // The PlayerVerse container is made before BrareRio, which the note in PlayerVerseTest
        // about reading ModList once relies on.
        if (withPlayerVerse) {
            new ModContainer("playerverse");
        }
        final IEventBus modBus = BusBuilder.builder().build();
        new BrareRio(modBus, new ModContainer(BrareRio.class.getAnnotation(Mod.class).value()));
        // Posted after BrareRio has had the bus, so any listener it added there is called;
        // TravelTest checks that the space codec is then registered as upper_space:space.
        modBus.post(new RegisterEvent(Registries.CHUNK_GENERATOR, BuiltInRegistries.CHUNK_GENERATOR));
    }

    /** A server of that seed with the overworld and Upper Space, read from the mod's data pack. */
    public static MinecraftServer startServer(final long seed) throws IOException {
        final MinecraftServer server = new MinecraftServer(seed);
        // The overworld gets no generator and the vanilla bounds: min y -64 and height 384, which
        // is y -64 to 319.
        server.createLevel(Level.OVERWORLD, null, -64, 384);
        final JsonObject dimension = readData(SPACE.location(), "dimension");
        // The dimension's type field names a second file: a type of upper_space:x is read from
        // data/upper_space/dimension_type/x.json.
        final JsonObject type = readData(ResourceLocation.parse(dimension.get("type").getAsString()), "dimension_type");
        server.createLevel(SPACE, decodeGenerator(dimension.getAsJsonObject("generator")),
            type.get("min_y").getAsInt(), type.get("height").getAsInt());
        return server;
    }

    /** Decodes a generator with the codec registered under its type. */
    public static ChunkGenerator decodeGenerator(final JsonObject generator) {
        final ResourceLocation type = ResourceLocation.parse(generator.get("type").getAsString());
        final MapCodec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(type);
        // An id with nothing registered gives null, which becomes the IllegalArgumentException
        // that main reports.
        if (codec == null) {
            throw new IllegalArgumentException("Unknown generator type " + type);
        }
        return codec.decode(generator);
    }

    /** data/<namespace>/<kind>/<path>.json from the classpath. */
    public static JsonObject readData(final ResourceLocation id, final String kind) throws IOException {
        final String path = "data/" + id.getNamespace() + "/" + kind + "/" + id.getPath() + ".json";
        try (InputStream in = UpperSpaceExample.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream gives null for a missing resource instead of throwing, so that
            // case is turned into an IOException here.
            if (in == null) {
                throw new IOException("Missing data file " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String countBlocks(final ChunkAccess chunk) {
        final Map<String, Integer> counts = new TreeMap<>();
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Walks every y from the minimum build height up to one below minimum plus height, with x
        // and z from 0 to 15; the TreeMap keeps the block ids sorted.
        for (int y = chunk.getMinBuildHeight(); y < chunk.getMinBuildHeight() + chunk.getHeight(); y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    final BlockState state = chunk.getBlockState(pos.set(x, y, z));
                    if (!state.isAir()) {
                        counts.merge(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(), 1, Integer::sum);
                    }
                }
            }
        }
        // A chunk that holds only air prints as "empty"; anything else prints in a form such as
        // {minecraft:stone=120, ...}.
        return counts.isEmpty() ? "empty" : counts.toString();
    }

    private static void print(final String heading, final List<Entity> travellers) {
        System.out.println(heading);
        for (final Entity e : travellers) {
            // %-7s pads each name to seven characters so the columns line up, and each coordinate
            // is printed to one decimal.
            System.out.printf("  %-7s %s (%.1f, %.1f, %.1f)%n", e.getName().getString(),
                e.level().dimension().location(), e.getX(), e.getY(), e.getZ());
        }
    }
}
