/*
 * Checks the space generator through the example's own setup. load registers the codec once, and
 * space(seed) builds a whole new server and returns its space level, so equal seeds can be
 * compared across independent levels. blocks flattens a chunk into an array from the bottom up,
 * and blockIds reduces it to a sorted set of ids; both feed the determinism, heightmap and ore
 * tests and ModdedBlocksTest. Other tests round-trip the codec through decodeGenerator, query the
 * generator as the host would, and reach private asteroid methods by reflection.
 */
package com.brarerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarerio.example.UpperSpaceExample;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The generator as the host uses it, with vanilla blocks alone. */
class SpaceChunkGeneratorTest {
    @BeforeAll
    static void load() {
        UpperSpaceExample.loadMods(false);
    }

    /**
     * Builds a fresh server on every call, so two calls with the same seed share nothing.
     */
    static ServerLevel space(final long seed) throws IOException {
        return UpperSpaceExample.startServer(seed).getLevel(UpperSpaceExample.SPACE);
    }

    /** Every cell of the chunk, bottom up. */
    static BlockState[] blocks(final ChunkAccess chunk) {
        final BlockState[] states = new BlockState[16 * 16 * chunk.getHeight()];
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < states.length; i++) {
            // Index i holds x = i & 15, z = (i >> 4) & 15 and y = min + (i >> 8); for example, i =
            // 300 is x 12, z 2, one block above the bottom.
            states[i] = chunk.getBlockState(pos.set(i & 15, chunk.getMinBuildHeight() + (i >> 8), (i >> 4) & 15));
        }
        return states;
    }

    /**
     * Air is not filtered out, so a chunk made of a single kind of block gives a set of size 1.
     */
    static Set<String> blockIds(final ChunkAccess chunk) {
        final Set<String> ids = new TreeSet<>();
        for (final BlockState state : blocks(chunk)) {
            ids.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        }
        return ids;
    }

    private static JsonObject generatorFile() throws IOException {
        return UpperSpaceExample.readData(UpperSpaceExample.SPACE.location(), "dimension").getAsJsonObject("generator");
    }

    /**
     * Decodes through the registered codec and writes the result back out, so the JSON shows the
     * values the generator actually holds.
     */
    private static JsonObject encode(final JsonObject generator) {
        final JsonObject json = new JsonObject();
        SpaceChunkGenerator.CODEC.encode((SpaceChunkGenerator) UpperSpaceExample.decodeGenerator(generator), json);
        return json;
    }

    private static JsonObject settings(final int planetSpacing, final int maxPlanetRadius, final int asteroidSpacing,
                                       final int maxAsteroidRadius) {
        // The expected JSON: a fixed biome source of the_void plus the four spacing and radius
        // numbers.
        return JsonParser.parseString("{\"biome_source\": {\"type\": \"minecraft:fixed\", \"biome\": \"minecraft:the_void\"},"
            + "\"planet_spacing\": " + planetSpacing + ", \"max_planet_radius\": " + maxPlanetRadius
            + ", \"asteroid_spacing\": " + asteroidSpacing + ", \"max_asteroid_radius\": " + maxAsteroidRadius + "}")
            .getAsJsonObject();
    }

    @Test
    void theDimensionFileDecodesToTheDefaultsAndLowNumbersAreRaised() throws IOException {
        // The dimension file gives planet spacing 512, planet radius 28, asteroid spacing 40 and
        // asteroid radius 10.
        assertEquals(settings(512, 28, 40, 10), encode(generatorFile()));

        final JsonObject low = generatorFile();
        low.addProperty("planet_spacing", 50);
        low.addProperty("max_planet_radius", 3);
        low.addProperty("asteroid_spacing", 5);
        low.addProperty("max_asteroid_radius", 1);
        // Values below a floor are raised to it: 50 becomes 96, 3 becomes 10, 5 becomes 16 and 1
        // becomes 4.
        assertEquals(settings(96, 10, 16, 4), encode(low));

        final JsonObject noBiomeSource = generatorFile();
        noBiomeSource.remove("biome_source");
        final IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
            () -> UpperSpaceExample.decodeGenerator(noBiomeSource));
        // biome_source is required: without it, decoding throws, and the message names the missing
        // key.
        assertTrue(error.getMessage().contains("biome_source"), error.getMessage());
    }

    @Test
    void aChunkFollowsTheSeedOfItsLevelAndItsHeightmapsTheBlocks() throws IOException {
        final ChunkAccess chunk = space(1L).getChunk(0, 0);
        final BlockState[] states = blocks(chunk);
        assertTrue(blockIds(chunk).size() > 1);
        // The same seed gives equal cells in a second, independent server, while seed 2 must
        // differ somewhere.
        assertArrayEquals(states, blocks(space(1L).getChunk(0, 0)));
        assertFalse(Arrays.equals(states, blocks(space(2L).getChunk(0, 0))));

        final Heightmap surface = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // top ends one above the highest non-air cell, or at the minimum build height for
                // an empty column; a column topped by stone at y 70 expects 71.
                int top = chunk.getMinBuildHeight();
                for (int y = top; y < chunk.getMinBuildHeight() + chunk.getHeight(); y++) {
                    if (!chunk.getBlockState(new BlockPos(x, y, z)).isAir()) {
                        top = y + 1;
                    }
                }
                assertEquals(top, surface.getFirstAvailable(x, z), "column " + x + "," + z);
            }
        }
    }

    @Test
    void withVanillaBlocksAloneOresComeFromTheDeepslateList() throws IOException {
        final Set<String> ores = new TreeSet<>();
        for (final String id : blockIds(space(1L).getChunk(0, -1))) {
            if (id.endsWith("_ore")) {
                ores.add(id);
            }
        }
        assertEquals(Set.of("minecraft:deepslate_coal_ore", "minecraft:deepslate_iron_ore",
            "minecraft:deepslate_copper_ore", "minecraft:deepslate_gold_ore", "minecraft:deepslate_redstone_ore",
            "minecraft:deepslate_lapis_ore", "minecraft:deepslate_diamond_ore", "minecraft:deepslate_emerald_ore"), ores);
    }

    @Test
    void hostQueriesSeeAnEmptyColumnOfTheAskingLevel() throws IOException {
        final ServerLevel space = space(1L);
        final SpaceChunkGenerator generator = (SpaceChunkGenerator) space.getGenerator();
        final ServerLevel overworld = space.getServer().overworld();
        final RandomState random = new RandomState();

        // Asked about the overworld, the generator answers with that level's floor, -64, and an
        // all-air column over its 384 blocks, y -64 to 319.
        assertEquals(-64, generator.getBaseHeight(3, 4, Heightmap.Types.WORLD_SURFACE_WG, overworld, random));
        final NoiseColumn column = generator.getBaseColumn(3, 4, overworld, random);
        for (int y = -64; y < 320; y++) {
            assertTrue(column.getBlock(y).isAir());
        }
        final List<String> info = new ArrayList<>();
        generator.addDebugScreenInfo(info, random, new BlockPos(3, 70, 4));
        assertEquals(List.of("Upper Space generator"), info);
        // Its own figures, unlike those of the asking level, are floor 0, depth 384 and sea level
        // 0.
        assertEquals(0, generator.getMinY());
        assertEquals(384, generator.getGenDepth());
        assertEquals(0, generator.getSeaLevel());
    }

    @Test
    void stretchedBeltRocksAreDrawnOutToTheirFarthestBlocks() throws Exception {
        final ServerLevel space = space(1L);
        // bestAsteroid and asteroidShape are private, so they are reached by reflection;
        // asteroidShape is invoked with a null receiver, so it must be static.
        final Method bestAsteroid = SpaceChunkGenerator.class.getDeclaredMethod("bestAsteroid", int.class, int.class, long.class);
        final Class<?> rockClass = bestAsteroid.getReturnType();
        final Method shape = SpaceChunkGenerator.class.getDeclaredMethod("asteroidShape", rockClass, int.class, int.class, int.class);
        bestAsteroid.setAccessible(true);
        shape.setAccessible(true);
        // Along +x, then along +y: some rock met on z = 0 has a block drawn past radius + 6 that way.
        for (final int[] axis : new int[][]{{1, 0}, {0, 1}}) {
            boolean drawn = false;
            for (int wx = 0; wx < 2000 && !drawn; wx++) {
                final Object rock = bestAsteroid.invoke(space.getGenerator(), wx, 0, 1L);
                final int radius = rock == null ? 0 : rockClass.getDeclaredField("radius").getInt(rock);
                // Starting three radii out, d steps inward until the shape reports a block or d
                // drops to radius + 6; for radius 8 that tries 24 down to 15. A null rock gives
                // radius 0, so d starts at 0 and the shape is never called.
                int d = radius * 3;
                while (d > radius + 6 && !(boolean) shape.invoke(null, rock, d * axis[0], d * axis[1], 0)) {
                    d--;
                }
                if (d > radius + 6) {
                    final BlockPos far = new BlockPos(rockClass.getDeclaredField("cx").getInt(rock) + d * axis[0],
                        rockClass.getDeclaredField("cy").getInt(rock) + d * axis[1], rockClass.getDeclaredField("cz").getInt(rock));
                    // The chunk holding the far cell is its block coordinate shifted right by 4,
                    // so a block at x 1000 lies in chunk 62.
                    drawn = !space.getChunk(far.getX() >> 4, far.getZ() >> 4).getBlockState(far).isAir();
                }
            }
            assertTrue(drawn, "axis " + Arrays.toString(axis));
        }
    }
}
