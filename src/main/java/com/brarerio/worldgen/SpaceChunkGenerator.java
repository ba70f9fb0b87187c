/*
 * Fills a space dimension one chunk column at a time from layouts derived only from the world
 * seed. fillFromNoise walks the 16×16 columns, and fillColumn asks bestPlanet, bestAsteroid,
 * bestTinyAsteroid, bestCluster and bestMeteor which body, if any, covers the column. Each best*
 * method splits the XZ plane into a grid and rebuilds the bodies of the 3×3 surrounding cells from
 * a per-cell Random. It keeps the nearest body whose reach covers the column, so chunks can be
 * generated independently and in any order. Per-block choices of shape, material, ore, liquid and
 * ring come from hash3 and value noise keyed by the body seed and world position. Ore and
 * modded-fluid lists are scanned once from the block registry and shared by all instances.
 */
package com.brarerio.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Custom chunk generator for Upper Space.
 *
 * Generates planets, rings and asteroids in otherwise empty space.
 */
public class SpaceChunkGenerator extends ChunkGenerator {

    /**
     * Serialises the generator settings: biome_source is required, and the four spacing and radius
     * keys fall back to 512, 28, 40 and 10. The getters read the fields after the constructor has
     * clamped them, so a saved config carries the clamped values; for example planet_spacing 50 is
     * written back as 96.
     */
    public static final MapCodec<SpaceChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        FixedBiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource),
        Codec.INT.optionalFieldOf("planet_spacing", 512).forGetter(g -> g.planetSpacing),
        Codec.INT.optionalFieldOf("max_planet_radius", 28).forGetter(g -> g.maxPlanetRadius),
        Codec.INT.optionalFieldOf("asteroid_spacing", 40).forGetter(g -> g.asteroidSpacing),
        Codec.INT.optionalFieldOf("max_asteroid_radius", 10).forGetter(g -> g.maxAsteroidRadius)
    ).apply(instance, SpaceChunkGenerator::new));

    /**
     * Stored so the codec getter can return the source with its FixedBiomeSource type.
     */
    private final FixedBiomeSource biomeSource;
    /**
     * Grid cell size for planets; every cell yields one candidate planet at its centre. Never
     * below 96 after the constructor.
     */
    private final int planetSpacing;
    /**
     * LARGE planets start at this radius and BIG planets use it as their upper bound; never below
     * 10.
     */
    private final int maxPlanetRadius;
    /**
     * Grid cell size for belt-asteroid cells, at least 16.
     */
    private final int asteroidSpacing;
    /**
     * Clamped to at least 4 and written back through CODEC.
     */
    private final int maxAsteroidRadius;

    /**
     * Indexed by PlanetHit.type: column 0 is the base rock and column 1 the vein rock that
     * planetBlock picks where vein noise exceeds 0.55.
     */
    private static final BlockState[][] PLANET_TYPES = new BlockState[][]{
        {Blocks.CALCITE.defaultBlockState(), Blocks.DIORITE.defaultBlockState()},
        {Blocks.BLACKSTONE.defaultBlockState(), Blocks.BASALT.defaultBlockState()},
        {Blocks.STONE.defaultBlockState(), Blocks.ANDESITE.defaultBlockState()},
        {Blocks.TUFF.defaultBlockState(), Blocks.DEEPSLATE.defaultBlockState()}
    };

    /**
     * Two-block palettes for twin companions, ring debris and meteor shells; its length also
     * bounds the palette index rolled for asteroids, tiny rocks, clusters and meteors.
     */
    private static final BlockState[][] DEBRIS_PALETTES = new BlockState[][]{
        {Blocks.DIORITE.defaultBlockState(), Blocks.CALCITE.defaultBlockState()},
        {Blocks.BLACKSTONE.defaultBlockState(), Blocks.BASALT.defaultBlockState()},
        {Blocks.DEEPSLATE.defaultBlockState(), Blocks.COBBLED_DEEPSLATE.defaultBlockState()}
    };

    /** Map each {@link #PLANET_TYPES} index to the {@link #DEBRIS_PALETTES} index that matches its look. */
    private static final int[] PLANET_TO_DEBRIS = new int[]{0, 1, 2, 2};

    /**
     * Palettes used for belt asteroids, tiny rocks and cluster pebbles — a wider range than
     * {@link #DEBRIS_PALETTES}, also including ice and tuff rocks.
     */
    private static final BlockState[][] ASTEROID_PALETTES = new BlockState[][]{
        {Blocks.DIORITE.defaultBlockState(), Blocks.CALCITE.defaultBlockState()},
        {Blocks.BLACKSTONE.defaultBlockState(), Blocks.BASALT.defaultBlockState()},
        {Blocks.DEEPSLATE.defaultBlockState(), Blocks.COBBLED_DEEPSLATE.defaultBlockState()},
        {Blocks.PACKED_ICE.defaultBlockState(), Blocks.BLUE_ICE.defaultBlockState()},
        {Blocks.TUFF.defaultBlockState(), Blocks.ANDESITE.defaultBlockState()}
    };

    /**
     * Fixed ore set that pickOre uses when the registry scan found no modded ores, or found modded
     * ones but no vanilla ones.
     */
    private static final BlockState[] DEEPSLATE_ORES = new BlockState[]{
        Blocks.DEEPSLATE_COAL_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_IRON_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_COPPER_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_GOLD_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_REDSTONE_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_LAPIS_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(),
        Blocks.DEEPSLATE_EMERALD_ORE.defaultBlockState()
    };

    /**
     * Filled by scanOresIfNeeded; null until the first getter call, then unchanged for the rest of
     * the run.
     */
    private static List<BlockState> vanillaOres;
    private static List<BlockState> moddedOres;
    private static List<BlockState> valuableOres;
    /**
     * Set before the scan starts; with the synchronized method this makes the registry walk happen
     * at most once per class load, so blocks registered after the first call are never picked up.
     */
    private static boolean oresScanned = false;

    /**
     * Walks every registered block once and counts a block as an ore when its path is exactly
     * "ore" or ends in "_ore". Vanilla-namespace ores and other namespaces go to separate lists,
     * and any ore that passes isValuableOreName also joins the valuable list, so one block can sit
     * in two lists. The lists are built in locals and assigned only at the end.
     */
    private static synchronized void scanOresIfNeeded() {
        if (oresScanned) return;
        oresScanned = true;
        List<BlockState> van = new ArrayList<>();
        List<BlockState> mod = new ArrayList<>();
        List<BlockState> valuable = new ArrayList<>();
        for (Block b : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
            // Blocks without a registry key are skipped.
            if (id == null) continue;
            String ns = id.getNamespace();
            String name = id.getPath();
            // Only the path is tested: "deepslate_iron_ore" qualifies, "ore_block" does not.
            boolean isOre = name.equals("ore") || name.endsWith("_ore");
            if (!isOre) continue;
            BlockState state = b.defaultBlockState();
            if (ns.equals("minecraft")) {
                van.add(state);
            } else {
                mod.add(state);
            }
            // Example: "deepslate_diamond_ore" contains "diamond" and is added here as well as to
            // its namespace list.
            if (isValuableOreName(name)) {
                valuable.add(state);
            }
        }
        vanillaOres = van;
        moddedOres = mod;
        valuableOres = valuable;
    }

    /**
     * Substring test on the registry path, so a diamond or emerald ore from any namespace counts
     * as valuable.
     */
    private static boolean isValuableOreName(String name) {
        return name.contains("diamond")
            || name.contains("emerald")
            || name.contains("netherite")
            || name.contains("debris")
            || name.contains("ancient");
    }

    /**
     * Each getter runs the one-time scan before returning the shared list, so callers never
     * receive null.
     */
    private static List<BlockState> getVanillaOres() {
        scanOresIfNeeded();
        return vanillaOres;
    }

    private static List<BlockState> getModdedOres() {
        scanOresIfNeeded();
        return moddedOres;
    }

    private static List<BlockState> getValuableOres() {
        scanOresIfNeeded();
        return valuableOres;
    }

    /**
     * Cache for modded fluids, filled once through the same set-flag-then-scan pattern as the ore
     * lists.
     */
    private static boolean fluidsScanned = false;
    private static List<BlockState> moddedFluids;

    /**
     * Collects the default state of every LiquidBlock outside the vanilla namespace; liquidFor
     * picks from this list for LIQ_MODDED planets and falls back to water when it is empty.
     */
    private static synchronized void scanFluidsIfNeeded() {
        if (fluidsScanned) return;
        fluidsScanned = true;
        List<BlockState> fluids = new ArrayList<>();
        for (Block b : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
            if (id == null) continue;
            if (b instanceof LiquidBlock) {
                if (!id.getNamespace().equals("minecraft")) {
                    fluids.add(b.defaultBlockState());
                }
            }
        }
        moddedFluids = fluids;
    }

    private static List<BlockState> getModdedFluids() {
        scanFluidsIfNeeded();
        return moddedFluids;
    }

    // Big planets can carry multiple bands at different radii → Saturn-style "several rings".
    private static final int[][] RING_BANDS_BIG = new int[][]{
        {6, 14},
        {20, 34},
        {40, 64},
        {72, 92}
    };
    /**
     * Each band is an {inner, outer} offset added to the planet radius: a medium planet of radius
     * 40 gets one band 45 to 58 blocks from its centre. RING_BANDS_BIG works the same way for big
     * and large planets, so radius 50 gives bands from 56 out to 142 blocks.
     */
    private static final int[][] RING_BANDS_MEDIUM = new int[][]{
        {5, 18}
    };
    // Extra vertical ring planes on ringed bodies: 25% get two perpendicular planes,
    // 25% get a single one, 50% get none.
    private static final double SINGLE_VERTICAL_RING_CHANCE = 0.25;
    /**
     * verticalRingCount treats rolls below this as two planes and rolls below the sum of both
     * chances as one plane.
     */
    private static final double PLUS_VERTICAL_RING_CHANCE = 0.25;
    /**
     * Extra half-thickness, in blocks, that a ring gains at the middle of its band; at the band
     * edges only the 1-block minimum remains before angular scaling.
     */
    private static final int RING_VSPREAD = 10;
    /**
     * Horizontal rings are searched from cy − 28 to cy + 28, clamped to the chunk.
     */
    private static final int RING_SCAN = 28;
    /**
     * Density cut-off shared by horizontal and vertical rings; a cell becomes ring material when
     * its density reaches this value.
     */
    private static final double RING_THRESHOLD = 0.52;

    /**
     * bestPlanet keeps planet centres at or below 320 − radius − 40, so bodies stay under this
     * height.
     */
    private static final int GEN_CEILING = 320;

    /**
     * Size codes stored in PlanetHit.size; they decide the radius range, ring bands, ore chance
     * and biome rules.
     */
    private static final int SIZE_SMALL = 0;
    private static final int SIZE_MEDIUM = 1;
    private static final int SIZE_BIG = 2;
    private static final int SIZE_LARGE = 3;

    /**
     * Variant codes: HOLLOW gets a cavity and tunnels, CRACKED gets fissures as well, and SOLID
     * gets neither.
     */
    private static final int VARIANT_SOLID = 0;
    private static final int VARIANT_HOLLOW = 1;
    private static final int VARIANT_CRACKED = 2;

    /**
     * Chance that a planet's surface gets pockmarks and, with them, darkened crater floors.
     */
    private static final double POCKMARK_CHANCE = 0.35;

    /**
     * Biome codes used for PlanetHit.biome and ringBiome; bestPlanet gives SAND only to BIG
     * planets, and no crust or ring material is defined for it.
     */
    private static final int BIOME_NONE = 0;
    private static final int BIOME_CRYO = 1;
    private static final int BIOME_VOLCANIC = 2;
    private static final int BIOME_CRYSTAL = 3;
    private static final int BIOME_MUSHROOM = 4;
    private static final int BIOME_SAND = 5;
    private static final int BIOME_COMET = 6;

    /**
     * Core codes: only an ACTIVE core fills the inner core of a hollow planet with lava.
     */
    private static final int CORE_DORMANT = 0;
    private static final int CORE_ACTIVE = 1;

    /**
     * Liquid codes read by liquidFor to fill carved cells below a planet's sea level.
     */
    private static final int LIQ_NONE = 0;
    private static final int LIQ_WATER = 1;
    private static final int LIQ_LAVA = 2;
    private static final int LIQ_BOTH = 3;
    private static final int LIQ_MODDED = 4;

    /**
     * One asteroid belt layer. bestAsteroid picks a style per cell, which sets the height band (y
     * ± halfThickness), the field-noise level a cell must reach to hold rocks, the rock count and
     * radius ranges, and the per-block ore chance.
     */
    private static final class BeltStyle {
        final int y;
        final int halfThickness;
        /**
         * Cells whose blended field noise lies below this value stay empty, so higher values give
         * sparser belts.
         */
        final double densityThreshold;
        final int minRocks;
        final int maxRocks;
        final int minRadius;
        final int maxRadius;
        final double oreChance;

        BeltStyle(final int y, final int halfThickness, final double densityThreshold, final int minRocks,
                  final int maxRocks, final int minRadius, final int maxRadius, final double oreChance) {
            this.y = y;
            this.halfThickness = halfThickness;
            this.densityThreshold = densityThreshold;
            this.minRocks = minRocks;
            this.maxRocks = maxRocks;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            this.oreChance = oreChance;
        }
    }

    // A belt rock reaches at most radius × 1.8 (stretch) × 1.375 (shape factor) from its centre
    // in asteroidShape, so its columns and heights are searched that far out.
    private static final double ASTEROID_REACH = 1.8 * 1.375;

    /**
     * Five belt layers at y 48, 120, 200, 280 and 300. Example: the second style keeps only cells
     * whose field reaches 0.56 and places 1–2 rocks of radius 5–9 between y 115 and 125.
     */
    private static final BeltStyle[] BELT_STYLES = new BeltStyle[]{
        new BeltStyle(48, 9, 0.4, 2, 4, 3, 6, 0.12),
        new BeltStyle(120, 5, 0.56, 1, 2, 5, 9, 0.10),
        new BeltStyle(200, 6, 0.48, 1, 3, 4, 8, 0.25),
        new BeltStyle(280, 8, 0.52, 1, 2, 8, 13, 0.15),
        new BeltStyle(300, 7, 0.42, 1, 3, 4, 10, 0.15)
    };

    /**
     * Tiny rocks sit on a 12-block grid, with at most one rock per cell.
     */
    private static final int TINY_SPACING = 12;
    private static final int TINY_MIN_RADIUS = 3;
    private static final int TINY_MAX_RADIUS = 4;
    /**
     * Skip probability: a cell keeps its rock when its first nextDouble is at least 0.4, so about
     * 60% of cells hold one.
     */
    private static final double TINY_DENSITY = 0.4;
    /**
     * Per-block ore chance for tiny rocks and cluster pebbles.
     */
    private static final double TINY_ORE_CHANCE = 0.14;

    // Asteroid clusters / galaxies: groups of pebbles forming a clearly visible compound shape.
    private static final int CLUSTER_SPACING = 48;
    /**
     * Skip probability for a 48-block cluster cell; about 45% of cells hold a cluster.
     */
    private static final double CLUSTER_DENSITY = 0.55;
    /**
     * A cluster gets 3 to 5 pebbles, each of radius 2 to 3.
     */
    private static final int CLUSTER_MIN_PEBBLES = 3;
    private static final int CLUSTER_MAX_PEBBLES = 5;
    private static final int CLUSTER_MIN_RADIUS = 2;
    private static final int CLUSTER_MAX_RADIUS = 3;

    // Large metallic meteors/meteorites on a sparser grid than regular tiny asteroids.
    private static final int METEOR_SPACING = 96;
    /**
     * Skip probability, so roughly 82% of the 96-block meteor cells keep a meteor.
     */
    private static final double METEOR_DENSITY = 0.18;
    /**
     * Meteor radius range is 4 to 7 blocks.
     */
    private static final int METEOR_MIN_RADIUS = 4;
    private static final int METEOR_MAX_RADIUS = 7;
    // Metallic meteor filling — vanilla iron/copper/gold and raw metal blocks.
    private static final BlockState[] METEOR_METALS = new BlockState[]{
        Blocks.RAW_IRON_BLOCK.defaultBlockState(),
        Blocks.RAW_COPPER_BLOCK.defaultBlockState(),
        Blocks.RAW_GOLD_BLOCK.defaultBlockState(),
        Blocks.IRON_BLOCK.defaultBlockState(),
        Blocks.COPPER_BLOCK.defaultBlockState(),
        Blocks.GOLD_BLOCK.defaultBlockState(),
    };

    /**
     * Cached reflective handle on StructureManager's level field, looked up on first use by
     * getStructureManagerLevel.
     */
    private static Field structureManagerLevelField;
    /**
     * Constants XORed into seeds so that each noise field or hash stream (veins, asteroid field,
     * rings, palette family) draws independent values from the same world seed.
     */
    private static final long SALT_VEIN       = -7046029254386353131L;
    private static final long SALT_FIELD      = 25214903917L;
    private static final long SALT_FIELD2     = 8249634742471192389L;
    private static final long SALT_RING       = 1609587929392839161L;
    private static final long SALT_RING2      = -49064778989728563L;
    private static final long SALT_RING3      = -4265267296055464877L;
    private static final long SALT_RING4      = 7735749169886318922L;
    private static final long SALT_RING5      = -7723592293110705685L;
    private static final long SALT_FAMILY     = 4478605124446287840L;

    public SpaceChunkGenerator(
        final FixedBiomeSource biomeSource,
        final int planetSpacing,
        final int maxPlanetRadius,
        final int asteroidSpacing,
        final int maxAsteroidRadius
    ) {
        super(biomeSource);
        this.biomeSource = biomeSource;
        // Lower bounds keep the grids and radii usable: spacings below 96 or 16 and radii below 10
        // or 4 are raised; for example max_planet_radius 5 becomes 10.
        this.planetSpacing = Math.max(96, planetSpacing);
        this.maxPlanetRadius = Math.max(10, maxPlanetRadius);
        this.asteroidSpacing = Math.max(16, asteroidSpacing);
        this.maxAsteroidRadius = Math.max(4, maxAsteroidRadius);
    }

    /**
     * Lets the dimension config round-trip through CODEC.
     */
    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    /**
     * Together with getGenDepth, generation covers y 0 to 383.
     */
    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getGenDepth() {
        return 384;
    }

    /**
     * Sea level 0: liquids are only placed inside planets by liquidFor.
     */
    @Override
    public int getSeaLevel() {
        return 0;
    }

    /**
     * Empty: every block, including planet crusts, is set in fillFromNoise, so no separate surface
     * pass runs.
     */
    @Override
    public void buildSurface(
        final WorldGenRegion level,
        final StructureManager structureManager,
        final RandomState random,
        final ChunkAccess chunk
    ) {
    }

    /**
     * No mobs are spawned during generation.
     */
    @Override
    public void spawnOriginalMobs(final WorldGenRegion level) {
    }

    /**
     * No carving pass; cavities, tunnels, fissures and pockmarks are cut inside fillColumn
     * instead.
     */
    @Override
    public void applyCarvers(
        final WorldGenRegion level,
        final long seed,
        final RandomState random,
        final BiomeManager biomeManager,
        final StructureManager structureManager,
        final ChunkAccess chunk,
        final GenerationStep.Carving step
    ) {
    }

    /**
     * Reports every column as empty, so callers asking for terrain height get the bottom of the
     * world even where a planet stands.
     */
    @Override
    public int getBaseHeight(
        final int x,
        final int z,
        final Heightmap.Types type,
        final LevelHeightAccessor level,
        final RandomState random
    ) {
        return level.getMinBuildHeight();
    }

    /**
     * Returns an all-air column sized to the height accessor, matching getBaseHeight; planet
     * blocks are not visible through this query.
     */
    @Override
    public NoiseColumn getBaseColumn(
        final int x,
        final int z,
        final LevelHeightAccessor height,
        final RandomState random
    ) {
        final int min = height.getMinBuildHeight();
        final int size = height.getHeight();
        final BlockState[] states = new BlockState[size];
        for (int i = 0; i < size; i++) {
            states[i] = Blocks.AIR.defaultBlockState();
        }
        return new NoiseColumn(min, states);
    }

    /**
     * Adds one line naming the generator to the debug overlay.
     */
    @Override
    public void addDebugScreenInfo(final List<String> info, final RandomState random, final BlockPos pos) {
        info.add("Upper Space generator");
    }

    /**
     * Fills the chunk synchronously, column by column, and returns an already completed future.
     * The world seed is resolved once per chunk and passed down, so every column in the chunk
     * hashes with the same seed.
     */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(
        final Blender blender,
        final RandomState randomState,
        final StructureManager structureManager,
        final ChunkAccess chunk
    ) {
        final ChunkPos chunkPos = chunk.getPos();
        final int startX = chunkPos.getMinBlockX();
        final int startZ = chunkPos.getMinBlockZ();
        final int minY = chunk.getMinBuildHeight();
        final int maxY = chunk.getMinBuildHeight() + chunk.getHeight();
        // When no level can be reached the seed is 0, and every world then gets the same layout.
        final long seed = resolveLevelSeed(structureManager);

        final BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                final int wx = startX + x;
                final int wz = startZ + z;
                fillColumn(chunk, mpos, wx, wz, minY, maxY, seed);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Reads the level behind the StructureManager and asks it for its seed, trying ServerLevel,
     * then WorldGenRegion, then a LevelAccessor's server overworld. A null server, any exception
     * on that last path, or an unknown level type all yield 0.
     */
    private static long resolveLevelSeed(final StructureManager structureManager) {
        final Object level = getStructureManagerLevel(structureManager);

        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getSeed();
        }
        if (level instanceof WorldGenRegion region) {
            return region.getSeed();
        }
        if (level instanceof LevelAccessor levelAccessor) {
            try {
                return levelAccessor.getServer() == null ? 0L : levelAccessor.getServer().overworld().getSeed();
            } catch (Throwable ignored) {
            }
        }
        return 0L;
    }

    /**
     * Looks up the private "level" field once, makes it accessible and caches it, so later calls
     * only read it. A lookup or read failure returns null, which resolveLevelSeed turns into seed
     * 0.
     */
    private static Object getStructureManagerLevel(final StructureManager structureManager) {
        if (structureManagerLevelField == null) {
            try {
                final Field field = StructureManager.class.getDeclaredField("level");
                field.setAccessible(true);
                structureManagerLevelField = field;
            } catch (Throwable ignored) {
                return null;
            }
        }

        try {
            return structureManagerLevelField.get(structureManager);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Decides everything placed in one world column. The planet body, horizontal rings, vertical
     * rings and twin come first; if any of them put body or ring into the column, the method
     * returns and no asteroid is drawn there. Otherwise a belt asteroid is written without checks,
     * and then the tiny rock, cluster pebbles and meteor are written only into cells that are
     * still air, so earlier layers win overlaps.
     */
    private void fillColumn(
        final ChunkAccess chunk,
        final BlockPos.MutableBlockPos mpos,
        final int wx,
        final int wz,
        final int minY,
        final int maxY,
        final long seed
    ) {
        // bestPlanet runs for every column, rebuilding up to nine candidate planets each time.
        final PlanetHit planet = bestPlanet(wx, wz, seed);
        if (planet != null) {
            boolean inBody = false;
            boolean drewRing = false;

            final int dx = wx - planet.cx;
            final int dz = wz - planet.cz;
            // The outline is warped per column: radiusFactor scales the radius by 0.8–1.2, so a
            // radius-40 planet reaches 32 to 48 blocks out in different directions.
            final double rEff = planet.radius * radiusFactor(planet.seed, dx, dz);
            final double r2 = rEff * rEff;
            final int horiz = dx * dx + dz * dz;
            if (horiz <= r2) {
                // Half-height of the body in this column: rEff 40 and a horizontal distance of 24
                // give dyMax 32, so the body spans cy − 32 to cy + 32.
                final int dyMax = (int) Math.floor(Math.sqrt(r2 - horiz));
                final int topY = planet.cy + dyMax;
                final int botY = planet.cy - dyMax;
                for (int y = Math.max(minY, botY); y <= Math.min(maxY - 1, topY); y++) {
                    // Carving tests run in a fixed order and the first match wins: hollow core,
                    // fissures (cracked only), tunnels, then pockmarks.
                    boolean carved = false;
                    if (planet.isHollow() && isInHollowCore(planet, wx, y, wz)) {
                        carved = true;
                    } else if (planet.hasTunnels() && isInFissure(planet, wx, y, wz, horiz)) {
                        carved = true;
                    } else if (planet.isHollow() && isInTunnel(planet, wx, y, wz)) {
                        carved = true;
                    } else if (planet.pockmarked && isInPockmark(planet, wx, y, wz)) {
                        carved = true;
                    }

                    // A carved cell can still be filled: SIZE_BIG hollow planets get scaffold,
                    // hollow planets with an active core get lava in the inner core, and otherwise
                    // liquidFor may add ocean. Any remaining carved cell is left unset.
                    if (carved) {
                        if (planet.isHollow() && planet.isBig() && isScaffold(planet, wx, y, wz)) {
                            mpos.set(wx, y, wz);
                            chunk.setBlockState(mpos, scaffoldBlock(planet, wx, y, wz), false);
                        } else if (planet.isHollow() && planet.isActiveCore() && isInInnerCore(planet, wx, y, wz)) {
                            mpos.set(wx, y, wz);
                            chunk.setBlockState(mpos, Blocks.LAVA.defaultBlockState(), false);
                        } else {
                            final BlockState liq = liquidFor(planet, wx, y, wz);
                            if (liq != null) {
                                mpos.set(wx, y, wz);
                                chunk.setBlockState(mpos, liq, false);
                            }
                        }
                    } else {
                        mpos.set(wx, y, wz);
                        final BlockState state = planetBlock(planet, wx, y, wz);
                        chunk.setBlockState(mpos, state, false);
                        // Solid body blocks update both generation heightmaps; liquids and carved
                        // cells update neither.
                        chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                        chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG).update(wx & 15, y, wz & 15, state);
                    }
                }
                // Set even when every cell in the column was carved, which still keeps asteroids
                // out of this column.
                inBody = true;
            }

            // Small planets have no rings. Big and large planets use the four-band set with low
            // patchiness 0.18, medium planets the single band with 0.55.
            if (planet.isBig() || planet.isLarge() || planet.isMedium()) {
                final double dist = Math.sqrt(horiz);
                final int yBotClamp = Math.max(minY, planet.cy - RING_SCAN);
                final int yTopClamp = Math.min(maxY - 1, planet.cy + RING_SCAN);
                final double patchiness = (planet.isBig() || planet.isLarge()) ? 0.18 : 0.55;

                // Horizontal ring: only the band this column falls into is drawn.
                final int[][] bands = (planet.isBig() || planet.isLarge()) ? RING_BANDS_BIG : RING_BANDS_MEDIUM;
                for (final int[] band : bands) {
                    final double inner = planet.radius + band[0];
                    final double outer = planet.radius + band[1];
                    // Bands do not overlap, so the first match is the only one, and the loop
                    // breaks after drawing it.
                    if (dist >= inner && dist <= outer) {
                        for (int y = yBotClamp; y <= yTopClamp; y++) {
                            final double half = Math.sqrt(Math.max(0.0, r2 - horiz));
                            // Skips the y range the body occupies in this column, carved cells
                            // included, so rings never overwrite planet blocks.
                            if (inBody && y >= planet.cy - half && y <= planet.cy + half) {
                                continue;
                            }
                            if (ringDensity(planet, wx, y, wz, dist, inner, outer, patchiness) >= RING_THRESHOLD) {
                                mpos.set(wx, y, wz);
                                final BlockState state = ringBlock(planet, wx, y, wz);
                                // Ring blocks update only the world-surface heightmap.
                                chunk.setBlockState(mpos, state, false);
                                chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                                drewRing = true;
                            }
                        }
                        break;
                    }
                }

                // Optional extra ring plane(s): every band rotated perpendicular to the main
                // horizontal ring; the scan range reaches past the outermost band.
                final int verticalRings = verticalRingCount(planet.seed);
                // Vertical planes test every band rather than only the one matching the column,
                // because the distance within an upright plane also depends on y.
                if (verticalRings > 0) {
                    int vbOuter = 0;
                    for (final int[] band : bands) {
                        vbOuter = Math.max(vbOuter, band[1]);
                    }
                    // Scan height covers the outermost band plus a margin: a big planet of radius
                    // 50 scans cy ± 146, clamped to the chunk.
                    final int vScan = planet.radius + vbOuter + 4;
                    final int vYBot = Math.max(minY, planet.cy - vScan);
                    final int vYTop = Math.min(maxY - 1, planet.cy + vScan);
                    for (int v = 0; v < verticalRings; v++) {
                        // The second plane is the first one turned by 90°, see verticalRingYaw.
                        final double yaw = verticalRingYaw(planet.seed, v);
                        for (final int[] band : bands) {
                            final double inner = planet.radius + band[0];
                            final double outer = planet.radius + band[1];
                            for (int y = vYBot; y <= vYTop; y++) {
                                final double half = Math.sqrt(Math.max(0.0, r2 - horiz));
                                if (inBody && y >= planet.cy - half && y <= planet.cy + half) {
                                    continue;
                                }
                                if (verticalRingDensity(planet, wx, y, wz, inner, outer, patchiness, yaw) >= RING_THRESHOLD) {
                                    mpos.set(wx, y, wz);
                                    final BlockState state = ringBlock(planet, wx, y, wz);
                                    chunk.setBlockState(mpos, state, false);
                                    chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                                    drewRing = true;
                                }
                            }
                        }
                    }
                }
            }

            // The twin is drawn after the rings, so it overwrites any ring block inside its
            // sphere. It gets no warp, carving or liquid, only twinBlock material.
            if (planet.twin) {
                final int tdx = wx - planet.tx;
                final int tdz = wz - planet.tz;
                final int tHoriz = tdx * tdx + tdz * tdz;
                final double tR2 = (double) planet.twinRadius * planet.twinRadius;
                if (tHoriz <= tR2) {
                    final int tDyMax = (int) Math.floor(Math.sqrt(tR2 - tHoriz));
                    final int tTop = planet.ty + tDyMax;
                    final int tBot = planet.ty - tDyMax;
                    for (int y = Math.max(minY, tBot); y <= Math.min(maxY - 1, tTop); y++) {
                        final BlockState ts = twinBlock(planet, wx, y, wz);
                        mpos.set(wx, y, wz);
                        chunk.setBlockState(mpos, ts, false);
                        chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, ts);
                    }
                    // A twin cell counts as body for the early return below.
                    inBody = true;
                }
            }

            // Columns touched by the planet system get no asteroids; columns inside a planet's
            // extent but missed by body and rings fall through to asteroid generation.
            if (inBody || drewRing) {
                return;
            }
        }

        // Reached when no planet covers the column or the covering planet drew nothing here.
        final AsteroidHit asteroid = bestAsteroid(wx, wz, seed);
        if (asteroid != null) {
            final int dx = wx - asteroid.cx;
            final int dz = wz - asteroid.cz;
            // Scan range is the rock's worst-case reach: radius 6 gives (int)(6 × 2.475) = 14
            // blocks above and below cy.
            final int minYc = Math.max(minY, asteroid.cy - (int) (asteroid.radius * ASTEROID_REACH));
            final int maxYc = Math.min(maxY - 1, asteroid.cy + (int) (asteroid.radius * ASTEROID_REACH));
            for (int y = minYc; y <= maxYc; y++) {
                final int dy = y - asteroid.cy;
                // Belt asteroids are written without an air check, but they are the first layer
                // placed in columns that get this far.
                if (asteroidShape(asteroid, dx, dy, dz)) {
                    mpos.set(wx, y, wz);
                    final BlockState state = asteroidBlock(asteroid, wx, y, wz);
                    chunk.setBlockState(mpos, state, false);
                    chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                }
            }
        }

        // Tiny rocks are tried in every column, whether or not a belt asteroid was placed.
        final TinyAsteroid tiny = bestTinyAsteroid(wx, wz, seed);
        if (tiny != null) {
            final int dx = wx - tiny.cx;
            final int dz = wz - tiny.cz;
            // The ±(radius + 2) window covers tinyShape's largest outline of 1.15 × radius.
            final int minYc = Math.max(minY, tiny.cy - tiny.radius - 2);
            final int maxYc = Math.min(maxY - 1, tiny.cy + tiny.radius + 2);
            for (int y = minYc; y <= maxYc; y++) {
                final int dy = y - tiny.cy;
                if (tinyShape(tiny, dx, dy, dz)) {
                    mpos.set(wx, y, wz);
                    // Tiny rocks, pebbles and meteors only fill air, so they never replace a belt
                    // asteroid or blocks placed earlier in this column.
                    if (chunk.getBlockState(mpos).isAir()) {
                        final BlockState state = tinyBlock(tiny, wx, y, wz);
                        chunk.setBlockState(mpos, state, false);
                        chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                    }
                }
            }
        }

        final AsteroidCluster cluster = bestCluster(wx, wz, seed);
        if (cluster != null) {
            // Every pebble of the nearest cluster is tested against this column.
            for (final ClusterPebble pebble : cluster.pebbles) {
                final int dx = wx - pebble.cx;
                final int dz = wz - pebble.cz;
                final int minYc = Math.max(minY, pebble.cy - pebble.radius - 1);
                final int maxYc = Math.min(maxY - 1, pebble.cy + pebble.radius + 1);
                for (int y = minYc; y <= maxYc; y++) {
                    final int dy = y - pebble.cy;
                    if (tinyShape(pebble, dx, dy, dz)) {
                        mpos.set(wx, y, wz);
                        if (chunk.getBlockState(mpos).isAir()) {
                            final BlockState state = clusterBlock(cluster, pebble, wx, y, wz);
                            chunk.setBlockState(mpos, state, false);
                            chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                        }
                    }
                }
            }
        }

        // Meteors reuse TinyAsteroid and tinyShape but take their material from meteorBlock.
        final TinyAsteroid meteor = bestMeteor(wx, wz, seed);
        if (meteor != null) {
            final int dx = wx - meteor.cx;
            final int dz = wz - meteor.cz;
            final int minYc = Math.max(minY, meteor.cy - meteor.radius - 2);
            final int maxYc = Math.min(maxY - 1, meteor.cy + meteor.radius + 2);
            for (int y = minYc; y <= maxYc; y++) {
                final int dy = y - meteor.cy;
                if (tinyShape(meteor, dx, dy, dz)) {
                    mpos.set(wx, y, wz);
                    if (chunk.getBlockState(mpos).isAir()) {
                        final BlockState state = meteorBlock(meteor, wx, y, wz);
                        chunk.setBlockState(mpos, state, false);
                        chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG).update(wx & 15, y, wz & 15, state);
                    }
                }
            }
        }
    }

    /**
     * Twin material: a 7% chance of a general ore, else a block from the debris palette mapped
     * from the host planet's type. The salt keeps this hash stream apart from the host body's.
     */
    private BlockState twinBlock(final PlanetHit planet, final int x, final int y, final int z) {
        final long h = hash3(planet.seed ^ 0xC5D7E9F0L, x, y, z);
        if (rand01(h) < 0.07) {
            return pickOre(h, false);
        }
        final BlockState[] palette = DEBRIS_PALETTES[PLANET_TO_DEBRIS[planet.type]];
        return palette[index(h >> 8, palette.length)];
    }

    /**
     * Chooses a solid body block by priority: biome crust, ore spike, ore roll, crater floor, then
     * base or vein rock. The first step that returns a block ends the search, so a crust block
     * never becomes an ore or crater.
     */
    private BlockState planetBlock(final PlanetHit planet, final int x, final int y, final int z) {
        // Large planets get a terrain "crust" of their biome before ores/materials are placed —
        // medium bodies too, but only with a cryo, volcanic, crystal, mushroom or comet biome.
        if (planet.isLarge() || (planet.isMedium() && (planet.isCryo() || planet.isVolcanic() || planet.isCrystal() || planet.isMushroom() || planet.isComet()))) {
            final BlockState crust = biomeCrustBlock(planet, x, y, z);
            if (crust != null) {
                return crust;
            }
        }

        // One hash per block drives both the spike ore choice and the ore roll below.
        final long h = hash3(planet.seed, x, y, z);

        // Ore / material "spikes": faceted blobs that flicker on the surface and read like
        // mineral outcrops poking out of the body (spiky planets only).
        final BlockState spike = oreSpikeBlock(planet, x, y, z, h);
        if (spike != null) {
            return spike;
        }

        // Ore roll: 5%, 7%, 9% or 12% of the remaining blocks for small, medium, big and large
        // planets.
        if (rand01(h) < planetOreChance(planet)) {
            return pickPlanetOre(planet, h, x, y, z);
        }

        // Craters: darker basalt-ish patches on the body.
        if (planet.pockmarked && isOnCraterRim(planet, x, y, z)) {
            return Blocks.POLISHED_BASALT.defaultBlockState();
        }

        final BlockState base = PLANET_TYPES[planet.type][0];
        final BlockState veins = PLANET_TYPES[planet.type][1];
        // Vein noise at 0.09 per block changes over spans of about 11 blocks; values above 0.55
        // give the vein rock.
        final double n = valueNoise3(planet.seed ^ SALT_VEIN, x * 0.09, y * 0.09, z * 0.09);
        return (n > 0.55) ? veins : base;
    }

    /** Ore spikes: high-frequency noise pulse that produces small faceted blobs along the surface. */
    private BlockState oreSpikeBlock(final PlanetHit planet, final int x, final int y, final int z, final long h) {
        // Only spiky planets get spikes, and only in the shell from radius − 2 to radius + 6
        // around the centre. Longitude and latitude feed 2D noise, and where it reaches 0.82 the
        // block becomes an ore through pickPlanetOre, which treats cells beyond the radius as
        // depth 0.
        if (!planet.spiky) {
            return null;
        }
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final double dist = Math.sqrt((double) dx * dx + dy * dy + dz * dz);
        if (dist < planet.radius - 2 || dist > planet.radius + 6) {
            return null;
        }
        final double aLong = Math.atan2(dz, dx);
        // Latitude divides by max(1, dist), so the centre cell does not divide by zero.
        final double aLat = Math.asin(dy / Math.max(1.0, dist));
        final double n = valueNoise2(planet.seed ^ 0xACE10234L, Math.cos(aLong) * 7.0, aLat * 7.0);
        if (n < 0.82) {
            return null;
        }
        return pickPlanetOre(planet, h, x, y, z);
    }

    /** Crater rims are noise ridges near the surface — we darken those depressions. */
    private static boolean isOnCraterRim(final PlanetHit planet, final int x, final int y, final int z) {
        // Uses the same two noise fields, weights and 0.72 threshold as isInPockmark, so it marks
        // the same angular patches. Inside those patches, solid cells between radius − 8 and
        // radius + 2 from the centre are darkened, which colours what the pockmark leaves
        // standing.
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final double dist = Math.sqrt((double) dx * dx + dy * dy + dz * dz);
        final double aLong = Math.atan2(dz, dx);
        final double aLat = Math.asin(dy / Math.max(1.0, dist));
        final double n1 = valueNoise2(planet.seed ^ 0x1991A2B3L, Math.cos(aLong) * 5.0, aLat * 7.0);
        final double n2 = valueNoise2(planet.seed ^ 0x2882B3C4L, Math.cos(aLong) * 11.0, aLat * 13.0);
        final double mark = n1 * 0.6 + n2 * 0.4;
        if (mark <= 0.72) {
            return false;
        }
        return dist > planet.radius - 8 && dist < planet.radius + 2;
    }

    /**
     * Biome-specific surfaces for large and medium planets. Returns a crust block near the
     * surface of cryo/volcanic/crystal/mushroom/comet planets, suppressing their ores.
     */
    private BlockState biomeCrustBlock(final PlanetHit planet, final int x, final int y, final int z) {
        // Layered crust by biome, measured from the planet centre against the unwarped radius.
        // Example for a volcanic planet of radius 40: beyond 37 blocks half the cells are magma
        // and half blackstone, 34 to 37 is basalt, and deeper cells return null so planetBlock
        // goes on to ores and rock. Because radiusFactor can shrink a column's outline to 0.8 ×
        // radius, such columns can end below the crust shell. BIOME_NONE and BIOME_SAND always
        // return null.
        if (planet.isCryo()) {
            final double dist = Math.sqrt((x - planet.cx) * (x - planet.cx) + (y - planet.cy) * (y - planet.cy) + (z - planet.cz) * (z - planet.cz));
            final double surface = planet.radius;
            if (dist > surface - 4.0) {
                return (dist > surface - 2.0) ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.BLUE_ICE.defaultBlockState();
            }
            return null;
        }

        if (planet.isVolcanic()) {
            final double dist = Math.sqrt((x - planet.cx) * (x - planet.cx) + (y - planet.cy) * (y - planet.cy) + (z - planet.cz) * (z - planet.cz));
            final double surface = planet.radius;
            if (dist > surface - 3.0) {
                final long h = hash3(planet.seed ^ 0x11A2B3C4L, x, y, z);
                if (rand01(h) < 0.5) {
                    return Blocks.MAGMA_BLOCK.defaultBlockState();
                }
                return Blocks.BLACKSTONE.defaultBlockState();
            }
            if (dist > surface - 6.0) {
                return Blocks.BASALT.defaultBlockState();
            }
            return null;
        }

        if (planet.isCrystal()) {
            final double dist = Math.sqrt((x - planet.cx) * (x - planet.cx) + (y - planet.cy) * (y - planet.cy) + (z - planet.cz) * (z - planet.cz));
            final double surface = planet.radius;
            final long h = hash3(planet.seed ^ 0x55C3D4E5L, x, y, z);
            if (dist > surface - 5.0) {
                final double r = rand01(h);
                if (r < 0.30) return Blocks.AMETHYST_BLOCK.defaultBlockState();
                if (r < 0.40) return Blocks.BUDDING_AMETHYST.defaultBlockState();
                if (r < 0.55) return Blocks.AMETHYST_CLUSTER.defaultBlockState();
                if (r < 0.60) return Blocks.GLOWSTONE.defaultBlockState();
                return Blocks.DEEPSLATE.defaultBlockState();
            }
            if (dist > surface - 9.0) {
                return (rand01(h) < 0.4) ? Blocks.CALCITE.defaultBlockState() : Blocks.SMOOTH_BASALT.defaultBlockState();
            }
            return null;
        }

        if (planet.isMushroom()) {
            final double dist = Math.sqrt((x - planet.cx) * (x - planet.cx) + (y - planet.cy) * (y - planet.cy) + (z - planet.cz) * (z - planet.cz));
            final double surface = planet.radius;
            final long h = hash3(planet.seed ^ 0x77E5D6F7L, x, y, z);
            if (dist > surface - 4.0) {
                final double r = rand01(h);
                if (r < 0.20) return Blocks.RED_MUSHROOM_BLOCK.defaultBlockState();
                if (r < 0.40) return Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
                if (r < 0.47) return Blocks.MUSHROOM_STEM.defaultBlockState();
                if (r < 0.54) return Blocks.SHROOMLIGHT.defaultBlockState();
                if (r < 0.60) return Blocks.GLOW_LICHEN.defaultBlockState();
                return Blocks.MYCELIUM.defaultBlockState();
            }
            if (dist > surface - 7.0) {
                return Blocks.MYCELIUM.defaultBlockState();
            }
            return null;
        }

        if (planet.isComet()) {
            final double dist = Math.sqrt((x - planet.cx) * (x - planet.cx) + (y - planet.cy) * (y - planet.cy) + (z - planet.cz) * (z - planet.cz));
            final double surface = planet.radius;
            final long h = hash3(planet.seed ^ 0xAAB81923L, x, y, z);
            if (dist > surface - 3.0) {
                return (rand01(h) < 0.3) ? Blocks.SNOW_BLOCK.defaultBlockState() : Blocks.BLUE_ICE.defaultBlockState();
            }
            if (dist > surface - 9.0) {
                return Blocks.ICE.defaultBlockState();
            }
            return null;
        }

        return null;
    }

    /**
     * Per-size share of the remaining body blocks that become ore; the default branch gives other
     * size codes the small-planet 5%.
     */
    private double planetOreChance(final PlanetHit planet) {
        switch (planet.size) {
            case SIZE_MEDIUM:
                return 0.07;
            case SIZE_BIG:
                return 0.09;
            case SIZE_LARGE:
                return 0.12;
            case SIZE_SMALL:
            default:
                return 0.05;
        }
    }

    /** Returns an ocean/lava block when this column is below the planet's liquid level, else null. */
    private BlockState liquidFor(final PlanetHit planet, final int x, final int y, final int z) {
        // The sea level sits a quarter radius below the centre, shifted by at most 3 blocks of
        // noise: cy 150 and radius 40 give seaY between 137 and 143. Only carved cells reach this
        // method, so oceans fill cavities, tunnels and pockmarks below that level. LIQ_BOTH puts
        // lava more than 6 blocks below the level and water above. A LIQ_MODDED planet uses one
        // fluid for all its cells, because the fluid index hashes only the planet seed.
        final int liq = planet.liquid;
        if (liq == LIQ_NONE) {
            return null;
        }
        // Slightly noisy surface level so the ocean has waves/shorelines.
        final double warp = valueNoise2(planet.seed ^ 0x7EE7F708L, x * 0.05, z * 0.05) - 0.5;
        final double seaY = planet.cy - planet.radius * 0.25 + warp * 6.0;
        switch (liq) {
            case LIQ_WATER:
                return (y < seaY) ? Blocks.WATER.defaultBlockState() : null;
            case LIQ_LAVA:
                return (y < seaY) ? Blocks.LAVA.defaultBlockState() : null;
            case LIQ_BOTH:
                if (y < seaY - 6.0) return Blocks.LAVA.defaultBlockState();
                else if (y < seaY) return Blocks.WATER.defaultBlockState();
                return null;
            case LIQ_MODDED:
                final List<BlockState> fluids = getModdedFluids();
                if (fluids.isEmpty()) {
                    return (y < seaY) ? Blocks.WATER.defaultBlockState() : null;
                }
                return (y < seaY) ? fluids.get(index(hash3(planet.seed ^ 0x8FF80912L, 0, 0, 0), fluids.size())) : null;
            default:
                return null;
        }
    }

    /**
     * Cavity radius is a third of the planet radius, at least 6, scaled by noise to 0.8–1.2:
     * radius 48 gives 16, so the cavity edge lies between 12.8 and 19.2 blocks from the centre.
     */
    private static boolean isInHollowCore(final PlanetHit planet, final int x, final int y, final int z) {
        final int cavityRadius = Math.max(6, planet.radius / 3);
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final double warp = valueNoise3(planet.seed ^ 0xD3E7B1AL, dx * 0.15, dy * 0.15, dz * 0.15);
        final double r = cavityRadius * (0.8 + warp * 0.4);
        return (long) dx * dx + (long) dy * dy + (long) dz * dz < r * r;
    }

    /**
     * Inner core radius is an eighth of the planet radius, at least 2: radius 48 gives a lava ball
     * of radius 6.
     */
    private static boolean isInInnerCore(final PlanetHit planet, final int x, final int y, final int z) {
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final int r = Math.max(2, planet.radius / 8);
        return (long) dx * dx + (long) dy * dy + (long) dz * dz < (long) r * r;
    }

    /** Scaffold inside the hollow core: an equatorial slab plus a slotted ring wall around it. */
    private static boolean isScaffold(final PlanetHit planet, final int x, final int y, final int z) {
        // Uses integer radius / 4. For radius 50 the slab is 25 × 25 blocks and 3 high around the
        // centre, and the wall stands 10.5 to 13.5 blocks out, up to 12 blocks above and below.
        // |sin(4·angle)| exceeds 0.8 in eight arcs, so the wall is eight separate segments with
        // gaps between them.
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        // Flat slab across the equator.
        if (Math.abs(dy) <= 1 && Math.abs(dx) <= planet.radius / 4 && Math.abs(dz) <= planet.radius / 4) {
            return true;
        }
        final double dist = Math.sqrt((double) dx * dx + dz * dz);
        final double target = planet.radius / 4;
        if (Math.abs(dist - target) < 1.5 && Math.abs(dy) <= planet.radius / 4) {
            final double ang = Math.atan2(dz, dx);
            final double slots = Math.abs(Math.sin(ang * 4.0));
            return slots > 0.8;
        }
        return false;
    }

    /**
     * 18% of scaffold cells are glowstone and the rest andesite, chosen per block.
     */
    private BlockState scaffoldBlock(final PlanetHit planet, final int x, final int y, final int z) {
        final long h = hash3(planet.seed ^ 0xB2C4D6F8L, x, y, z);
        if (rand01(h) < 0.18) {
            return Blocks.GLOWSTONE.defaultBlockState();
        }
        return Blocks.ANDESITE.defaultBlockState();
    }

    /**
     * |sin(3·longitude)| peaks at six longitudes, and |cos(2·elevation)| is largest near the
     * equator and the poles; cells where their product passes 0.94 form cracks. Cells within 0.35
     * × radius of the centre are excluded, so cracks stop short of the middle.
     */
    private static boolean isInFissure(final PlanetHit planet, final int x, final int y, final int z, final int horiz) {
        final double dist = Math.sqrt(horiz + (double) (y - planet.cy) * (y - planet.cy));
        final double dxy = Math.sqrt(horiz);
        final double ang = Math.atan2(z - planet.cz, x - planet.cx);
        final double elev = Math.atan2(y - planet.cy, dxy);
        final double fissure = Math.abs(Math.sin(ang * 3.0) * Math.cos(elev * 2.0));
        // Thin > threshold band around surface → narrow cracks.
        return fissure > 0.94 && dist > planet.radius * 0.35;
    }

    /**
     * Pockmarks are patches where weighted longitude/latitude noise passes 0.72. Inside a patch,
     * cells farther out than radius − 6 minus up to 8 more blocks of depth noise are carved.
     * Example: radius 40 with depth noise 0.5 removes every cell beyond 30 blocks from the centre.
     */
    private static boolean isInPockmark(final PlanetHit planet, final int x, final int y, final int z) {
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final double dist = Math.sqrt((double) dx * dx + dy * dy + dz * dz);
        if (dist < planet.radius * 0.7) {
            return false; // only the surface dimples
        }
        final double aLong = Math.atan2(dz, dx);
        final double aLat = Math.asin(dy / Math.max(1.0, dist));
        final double n1 = valueNoise2(planet.seed ^ 0x1991A2B3L, Math.cos(aLong) * 5.0, aLat * 7.0);
        final double n2 = valueNoise2(planet.seed ^ 0x2882B3C4L, Math.cos(aLong) * 11.0, aLat * 13.0);
        final double mark = n1 * 0.6 + n2 * 0.4;
        // Depth of the pockmark depends on a different-frequency noise to vary cavity shapes.
        final double depth = Math.abs(valueNoise2(planet.seed ^ 0x3773C4D5L, Math.cos(aLong) * 3.0, aLat * 3.0));
        return mark > 0.72 && dist > planet.radius - 6 - depth * 8.0;
    }

    /**
     * Turns the cell into longitude and latitude, lets 1D noise place a tube centre for that
     * longitude and latitude, and counts the cell as tunnel when its wrapped angular offset from
     * that centre is within 0.10 to 0.22 radians. Cells within a fifth of the radius from the
     * centre stay solid.
     */
    private static boolean isInTunnel(final PlanetHit planet, final int x, final int y, final int z) {
        // Tunnels: angular distance to a noise-driven tube centre; tube radius varies with longitude.
        final int dx = x - planet.cx;
        final int dy = y - planet.cy;
        final int dz = z - planet.cz;
        final double dist = Math.sqrt((double) dx * dx + dy * dy + dz * dz);
        if (dist < planet.radius * 0.2) return false;
        final double aLong = Math.atan2(dz, dx);
        final double aLat = Math.asin(dy / Math.max(1.0, dist));
        final double cx0 = valueNoise1(planet.seed ^ 0x4884D5E6L, aLong * 2.0) * Math.PI * 2.0;
        final double cy0 = valueNoise1(planet.seed ^ 0x5995E6F7L, aLat * 2.0) * Math.PI;
        final double daLong = wrapPi(aLong - cx0);
        final double daLat = wrapPi(aLat - cy0);
        final double radiusAng = 0.10 + valueNoise1(planet.seed ^ 0x6AA6F708L, aLong) * 0.12;
        return daLong * daLong + daLat * daLat < radiusAng * radiusAng;
    }

    /**
     * Brings an angle into [−π, π] by whole turns, so 3π/2 becomes −π/2 and angle differences are
     * measured the short way round.
     */
    private static double wrapPi(double a) {
        while (a > Math.PI) a -= Math.PI * 2;
        while (a < -Math.PI) a += Math.PI * 2;
        return a;
    }

    /**
     * 1D value noise read along the z = 0 line of valueNoise2, so it keeps the 0–1 range.
     */
    private static double valueNoise1(final long seed, final double x) {
        return valueNoise2(seed, x, 0.0);
    }

    /**
     * Multiplies three factors: radial falloff across the band, angular texture around the ring,
     * and vertical falloff from a noisy midline. Worked example for a big planet at band middle
     * with angular noise 0.5 and breakup 0.5: angular ≈ 0.442 + 0.266 + 0.009 = 0.717, vSpread =
     * 11 × 1.1 = 12.1, and the 0.52 threshold holds for |dy| up to 6, a ring about 13 blocks thick
     * there.
     */
    private double ringDensity(
        final PlanetHit planet,
        final int x,
        final int y,
        final int z,
        final double dist,
        final double inner,
        final double outer,
        final double patchiness
    ) {
        final double mid = (inner + outer) * 0.5;
        final double halfW = (outer - inner) * 0.5;
        // Radial falloff across the ring's width: classic 1 - t².
        final double t = (dist - mid) / halfW;
        // t runs from −1 at the inner edge to 1 at the outer edge, so radial is 1 mid-band and 0
        // at both edges.
        final double radial = 1.0 - t * t;
        if (radial <= 0.0) {
            return 0.0;
        }

        // Angular texture: noise sampled on the unit circle so it wraps seamlessly around the ring.
        final double ang = Math.atan2(z - planet.cz, x - planet.cx);
        final double arc = valueNoise2(planet.seed ^ SALT_RING, Math.cos(ang) * 3.0, Math.sin(ang) * 3.0);
        final double arcFine = valueNoise2(planet.seed ^ SALT_RING2, Math.cos(ang) * 9.0, Math.sin(ang) * 9.0);
        final double angularRaw = arc * 0.65 + arcFine * 0.35;
        // Patchiness lowers the mean (more gaps) and raises the amplitude (sharper breaks).
        final double breakup = valueNoise2(planet.seed ^ SALT_RING5, Math.cos(ang) * 22.0, Math.sin(ang) * 22.0);
        // Big and large rings (patchiness 0.18) get base 0.442 and amp 0.531; medium rings (0.55)
        // get base 0.22 and amp 0.6975, which gives more gaps.
        final double base = 0.55 - 0.6000000000000001 * patchiness;
        final double amp = 0.45 + 0.45 * patchiness;
        final double breakupAmt = 0.10 * patchiness;
        final double angular = base + angularRaw * amp + breakup * breakupAmt;

        // Sway the ring vertically with noise → ring "waves".
        final double warp = (valueNoise2(planet.seed ^ SALT_RING3, x * 0.03, z * 0.03) - 0.5) * 20.0;
        final double sway = (valueNoise2(planet.seed ^ SALT_RING4, x * 0.008, z * 0.008) - 0.5) * 30.0;
        // warp moves the midline by up to ±10 and sway by up to ±15, so a ring can sit 25 blocks
        // off cy, against the RING_SCAN window of ±28.
        final double midline = planet.cy + warp + sway;
        final double dy = y - midline;
        // Thicker toward the band's middle, thin at its edges, plus a small angular modulation.
        final double vSpread = (RING_VSPREAD * radial + 1.0) * (0.85 + angularRaw * 0.5);
        final double vertical = 1.0 - (dy * dy) / (vSpread * vSpread);

        return radial * angular * Math.max(0.0, vertical);
    }

    /**
     * How many extra (vertical) ring planes this ringed planet gets: half carry a vertical
     * ring at all; among those, half are single, half are double (two perpendicular planes).
     */
    private static int verticalRingCount(final long planetSeed) {
        // Rolls once per planet from a fixed hash of its seed: below 0.25 gives two planes, 0.25
        // to 0.5 one, anything else none. The same planet gets the same count in every column.
        final double roll = rand01(hash2(planetSeed ^ 0x1A7B3C9DL, 0x5040, 0x501));
        if (roll < PLUS_VERTICAL_RING_CHANCE) {
            return 2;
        }
        if (roll < PLUS_VERTICAL_RING_CHANCE + SINGLE_VERTICAL_RING_CHANCE) {
            return 1;
        }
        return 0;
    }

    /** Horizontal yaw of a vertical ring plane — extras are spaced 90° apart so double rings cross. */
    private static double verticalRingYaw(final long planetSeed, final int index) {
        // The base yaw lies between 0 and 2π and comes from the planet seed; plane index 1 adds
        // 90°, so two planes cross at right angles.
        final double base = rand01(hash2(planetSeed ^ 0xD3E7B1AL, 0x1234, 0x5678)) * Math.PI * 2.0;
        return base + index * Math.PI / 2.0;
    }

    /**
     * Ring density for a vertical plane: the ring lies in the vertical plane spanned by {@code yaw}'s
     * horizontal direction and Y. Same radial / arc / breakup envelope as the horizontal ring, with
     * thickness measured perpendicular to that plane. Arcs are clipped at the spherical body so they
     * read as ring segments curving out of the planet.
     */
    private double verticalRingDensity(
        final PlanetHit planet,
        final int x,
        final int y,
        final int z,
        final double inner,
        final double outer,
        final double patchiness,
        final double yaw
    ) {
        // Unit horizontal vectors: plane direction (d) and its horizontal normal (n).
        final double cosA = Math.cos(yaw);
        final double sinA = Math.sin(yaw);
        final double dx = cosA;
        final double dz = sinA;
        final double nx = -sinA;
        final double nz = cosA;

        // The plane contains the yaw direction and the vertical axis. th is the cell's signed
        // horizontal distance from the plane and radial its distance from the centre within the
        // plane, so bands become upright circles. Thickness is measured along th, and unlike the
        // horizontal ring no warp or sway moves the plane.
        final double rx = x - planet.cx;
        final double rz = z - planet.cz;
        final double ry = y - planet.cy;
        // Distance off the ring plane (horizontal projection onto n).
        final double th = rx * nx + rz * nz;
        // Full 3D distance squared minus the off-plane part, clamped at 0 against rounding.
        final double radial = Math.sqrt(Math.max(0.0, rx * rx + ry * ry + rz * rz - th * th));

        // Radial falloff across the band's width (1 - t²).
        final double mid = (inner + outer) * 0.5;
        final double halfW = (outer - inner) * 0.5;
        final double t = (radial - mid) / halfW;
        final double radialProfile = 1.0 - t * t;
        if (radialProfile <= 0.0) {
            return 0.0;
        }

        // Angular texture: noise along the in-plane angle, sampled with Y so the arc varies vertically.
        final double inPlaneHoriz = rx * dx + rz * dz;
        // The in-plane angle runs round the upright circle, so arc noise changes from the top to
        // the bottom of the ring.
        final double ang = Math.atan2(ry, inPlaneHoriz);
        final double arc = valueNoise2(planet.seed ^ SALT_RING, Math.cos(ang) * 3.0, Math.sin(ang) * 3.0);
        final double arcFine = valueNoise2(planet.seed ^ SALT_RING2, Math.cos(ang) * 9.0, Math.sin(ang) * 9.0);
        final double angularRaw = arc * 0.65 + arcFine * 0.35;
        final double breakup = valueNoise2(planet.seed ^ SALT_RING5, Math.cos(ang) * 22.0, Math.sin(ang) * 22.0);
        final double base = 0.55 - 0.6000000000000001 * patchiness;
        // amp here starts at 0.55 rather than the horizontal ring's 0.45, so vertical planes vary
        // more strongly with angle.
        final double amp = 0.55 + 0.45 * patchiness;
        final double breakupAmt = 0.10 * patchiness;
        final double angular = base + angularRaw * amp + breakup * breakupAmt;

        // Thickness perpendicular to the plane, varying with noise, thin at the tips (curves out).
        final double vSpread = (RING_VSPREAD * radialProfile + 1.0) * (0.85 + angularRaw * 0.5);
        final double thickness = 1.0 - (th * th) / (vSpread * vSpread);

        return radialProfile * angular * Math.max(0.0, thickness);
    }

    /**
     * Each roll helper draws from the shared per-cell Random, so adding, removing or reordering a
     * draw in bestPlanet changes every later property of every planet for a given seed.
     */
    private static int rollPlanetSize(final Random r) {
        final int roll = r.nextInt(100);
        if (roll < 10) return SIZE_LARGE;       // 10%  rare massive body
        if (roll < 40) return SIZE_BIG;        // 30%
        if (roll < 70) return SIZE_MEDIUM;     // 30%
        return SIZE_SMALL;                     // 30%
    }

    /**
     * 50% solid, 30% hollow, 20% cracked.
     */
    private static int rollPlanetVariant(final Random r) {
        final int roll = r.nextInt(100);
        if (roll < 50) return VARIANT_SOLID;
        if (roll < 80) return VARIANT_HOLLOW;
        return VARIANT_CRACKED;
    }

    private static int rollPlanetBiome(final Random r) {
        final int roll = r.nextInt(100);
        if (roll < 26) return BIOME_NONE;       // 26%  keep current ore planet
        if (roll < 44) return BIOME_CRYO;       // 18%  ice / frost
        if (roll < 62) return BIOME_VOLCANIC;   // 18%  magma / blackstone / basalt
        if (roll < 76) return BIOME_CRYSTAL;    // 14%  amethyst / calcite cavities
        if (roll < 88) return BIOME_MUSHROOM;   // 12%  mycelium / shroomlight
        return BIOME_COMET;                     // 12%  pure ice / snow
    }

    /** True for ~35% of medium planets — they roll a biome. */
    private static boolean planetHasBiomeMedium(final Random r) {
        return r.nextInt(100) < 35;
    }

    /** 0 = dormant (cold solid core), 1 = active (glowing inner core). */
    private static int rollCoreType(final Random r) {
        // Even odds between active and dormant cores.
        return r.nextBoolean() ? CORE_ACTIVE : CORE_DORMANT;
    }

    /**
     * Liquid odds: none 55%, water 20%, lava 13%, both 8%, modded 4%.
     */
    private static int rollPlanetLiquid(final Random r) {
        final int roll = r.nextInt(100);
        if (roll < 55) return LIQ_NONE;
        if (roll < 75) return LIQ_WATER;
        if (roll < 88) return LIQ_LAVA;
        if (roll < 96) return LIQ_BOTH;
        return LIQ_MODDED;
    }

    /**
     * Radius by size class, drawn from the shared Random. With the default max radius 28, LARGE
     * gives 28 to 60, while BIG computes max(1, 28 − 49) = 1 choice, so every BIG planet has
     * radius exactly 50; BIG radii only vary once maxPlanetRadius exceeds 50.
     */
    private int planetRadius(final long seed, final int size, final Random r) {
        // Varied scale so each size class reads distinctly from far away.
        switch (size) {
            case SIZE_LARGE:
                // Rare formidable body.
                return maxPlanetRadius + r.nextInt(33); // maxPlanetRadius..maxPlanetRadius + 32
            case SIZE_BIG:
                return 50 + r.nextInt(Math.max(1, maxPlanetRadius - 50 + 1)); // 50..max(50, maxPlanetRadius)
            case SIZE_MEDIUM:
                return 32 + r.nextInt(16); // ~32..47
            case SIZE_SMALL:
                return 20 + r.nextInt(9);  // ~20..28
            default:
                return 24 + r.nextInt(13);
        }
    }

    /**
     * Belt-rock material: the style's ore chance first, else the regional family palette, with
     * vein noise split at 0.5 between its two blocks. The family noise is keyed by the cell seed
     * and the block position.
     */
    private BlockState asteroidBlock(final AsteroidHit asteroid, final int x, final int y, final int z) {
        final long h = hash3(asteroid.seed, x, y, z);
        if (rand01(h) < asteroid.oreChance) {
            return pickOre(h, true);
        }
        // Belt asteroids draw from a broader palette (tuff, ice, basalt…) by region.
        final BlockState[] palette = asteroidFamilyPalette(x, z, asteroid.seed);
        final double n = valueNoise3(asteroid.seed ^ SALT_VEIN, x * 0.12, y * 0.12, z * 0.12);
        return (n > 0.5) ? palette[1] : palette[0];
    }

    /**
     * Ring material in priority order: ore veins on veined rings, a 12.5% scattered ore, the ring
     * biome's material for cryo and volcanic rings, else the debris palette of the planet's type.
     * Ring biomes other than cryo and volcanic end in the debris palette.
     */
    private BlockState ringBlock(final PlanetHit planet, final int x, final int y, final int z) {
        final long h = hash3(planet.seed ^ SALT_RING, x, y, z);
        // Veined rings streak ore threads; every ring also throws a few scattered ores.
        if (planet.ringVeined && isInRingVein(planet, x, y, z)) {
            return pickOre(h, false);
        }
        if (rand01(h) < 0.125) {
            return pickOre(h, false);
        }
        // Cryo or volcanic rings use their own material.
        final BlockState biomeRing = ringBiomeBlock(planet, h);
        if (biomeRing != null) {
            return biomeRing;
        }
        final BlockState[] palette = DEBRIS_PALETTES[PLANET_TO_DEBRIS[planet.type]];
        return palette[index(h >> 8, palette.length)];
    }

    /** Thin radial threads of ore: a 2D band noise sampled on the XZ ring plane. */
    private boolean isInRingVein(final PlanetHit planet, final int x, final int y, final int z) {
        // Noise is sampled on a circle of radius 4 in (cos, sin) space, so it depends on angle
        // only; a vein covers the whole band width and every height at that angle.
        final int dx = x - planet.cx;
        final int dz = z - planet.cz;
        final double ang = Math.atan2(dz, dx);
        final double v = valueNoise2(planet.seed ^ 0x6EE7F708L, Math.cos(ang) * 4.0, Math.sin(ang) * 4.0);
        return v > 0.78;
    }

    /** Ring material from the ring's own biome, if it has one. */
    private BlockState ringBiomeBlock(final PlanetHit planet, final long h) {
        // Cryo rings are 40% packed ice and 60% blue ice; volcanic rings are 35% magma and 65%
        // basalt. The extra XOR keeps these rolls apart from ringBlock's own roll on h.
        if (planet.ringIsCryo()) {
            if (rand01(h ^ 0x2AA7C2D3L) < 0.4) return Blocks.PACKED_ICE.defaultBlockState();
            return Blocks.BLUE_ICE.defaultBlockState();
        }
        if (planet.ringIsVolcanic()) {
            if (rand01(h ^ 0x3BB8D3E4L) < 0.35) return Blocks.MAGMA_BLOCK.defaultBlockState();
            return Blocks.BASALT.defaultBlockState();
        }
        return null;
    }

    /**
     * Picks an ore for a planet. Blocks closer to the centre are more likely to be valuable
     * ores — so dense cores pay off, exteriors stay common. Big and large bodies bias even
     * harder toward the valuable side.
     */
    private BlockState pickPlanetOre(final PlanetHit planet, final long h, final int x, final int y, final int z) {
        // The valuable chance grows toward the centre: depth × 0.45, plus 0.15 for large or 0.08
        // for big planets. Example: a large planet gives 0.60 at its centre and 0.15 at its
        // surface; a big planet halfway in gives 0.305. A miss, or an empty valuable list, falls
        // through to pickOre.
        final List<BlockState> valuable = getValuableOres();
        if (!valuable.isEmpty()) {
            final double dist = Math.sqrt((double) (x - planet.cx) * (x - planet.cx)
                + (double) (y - planet.cy) * (y - planet.cy)
                + (double) (z - planet.cz) * (z - planet.cz));
            final double depth = 1.0 - Math.min(1.0, dist / planet.radius);
            final double sizeBonus = planet.isLarge() ? 0.15 : (planet.isBig() ? 0.08 : 0.0);
            final double valuableChance = depth * 0.45 + sizeBonus;
            if (rand01(h ^ 0x7A11D1C3L) < valuableChance) {
                return valuable.get(index(h >> 24, valuable.size()));
            }
        }
        return pickOre(h, false);
    }

    /**
     * Chooses between the scanned ore lists. With no modded ores it uses the fixed deepslate set;
     * otherwise rand01(h) below 0.65 picks a modded ore, and anything else picks a vanilla one, or
     * the deepslate set if no vanilla ore was found. Different bit slices of h choose the index in
     * each list.
     */
    private BlockState pickOre(final long h, final boolean stronglyBiased) {
        final List<BlockState> mod = getModdedOres();
        final List<BlockState> van = getVanillaOres();
        if (mod.isEmpty()) {
            return DEEPSLATE_ORES[index(h, DEEPSLATE_ORES.length)];
        }
        final double modWeight = 0.65;
        if (rand01(h) < modWeight) {
            return mod.get(index(h ^ 0x5EEDL, mod.size()));
        }
        if (!van.isEmpty()) {
            return van.get(index(h >> 16, van.size()));
        }
        return DEEPSLATE_ORES[index(h, DEEPSLATE_ORES.length)];
    }

    /**
     * Immutable description of one planet, rebuilt for each column from its cell seed, holding
     * everything the block choosers need: centre, radius, size and type codes, biome, variant,
     * ring biome, liquid, core, surface flags and the optional twin companion. The shorter
     * constructors chain to the full one and fill the remaining fields with NONE, SOLID, DORMANT,
     * false and zero.
     */
    private static final class PlanetHit {
        /**
         * Cell seed; every noise field and hash for this planet is salted from it.
         */
        final long seed;
        final int cx;
        final int cy;
        final int cz;
        final int radius;
        /**
         * Index into PLANET_TYPES and PLANET_TO_DEBRIS.
         */
        final int type;
        final int size;
        final int biome;
        final int variant;
        final int ringBiome;
        final int liquid;
        final int coreType;
        final boolean pockmarked;
        final boolean ringVeined;
        final boolean spiky;
        // Binary planet: a smaller companion sphere next to the main body.
        final boolean twin;
        /**
         * Twin centre and radius; all zero when twin is false.
         */
        final int tx, ty, tz, twinRadius;

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size) {
            this(seed, cx, cy, cz, radius, type, size, BIOME_NONE, VARIANT_SOLID, BIOME_NONE,
                LIQ_NONE, false, CORE_DORMANT, false, false, false, 0, 0, 0, 0);
        }

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size, final int biome) {
            this(seed, cx, cy, cz, radius, type, size, biome, VARIANT_SOLID, BIOME_NONE,
                LIQ_NONE, false, CORE_DORMANT, false, false, false, 0, 0, 0, 0);
        }

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size, final int biome, final int variant) {
            this(seed, cx, cy, cz, radius, type, size, biome, variant, BIOME_NONE,
                LIQ_NONE, false, CORE_DORMANT, false, false, false, 0, 0, 0, 0);
        }

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size, final int biome, final int variant,
                  final int ringBiome, final boolean pockmarked) {
            this(seed, cx, cy, cz, radius, type, size, biome, variant, ringBiome,
                LIQ_NONE, pockmarked, CORE_DORMANT, false, false, false, 0, 0, 0, 0);
        }

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size, final int biome, final int variant,
                  final int ringBiome, final int liquid, final boolean pockmarked) {
            this(seed, cx, cy, cz, radius, type, size, biome, variant, ringBiome,
                liquid, pockmarked, CORE_DORMANT, false, false, false, 0, 0, 0, 0);
        }

        PlanetHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                  final int type, final int size, final int biome, final int variant,
                  final int ringBiome, final int liquid, final boolean pockmarked,
                  final int coreType, final boolean ringVeined, final boolean spiky,
                  final boolean twin, final int tx, final int ty, final int tz, final int twinRadius) {
            this.seed = seed;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.radius = radius;
            this.type = type;
            this.size = size;
            this.biome = biome;
            this.variant = variant;
            this.ringBiome = ringBiome;
            this.liquid = liquid;
            this.pockmarked = pockmarked;
            this.coreType = coreType;
            this.ringVeined = ringVeined;
            this.spiky = spiky;
            this.twin = twin;
            this.tx = tx;
            this.ty = ty;
            this.tz = tz;
            this.twinRadius = twinRadius;
        }

        boolean isBig() { return this.size == SIZE_BIG; }
        boolean isLarge() { return this.size == SIZE_LARGE; }
        boolean isMedium() { return this.size == SIZE_MEDIUM; }
        boolean isCryo() { return this.biome == BIOME_CRYO; }
        boolean isVolcanic() { return this.biome == BIOME_VOLCANIC; }
        boolean isCrystal() { return this.biome == BIOME_CRYSTAL; }
        boolean isMushroom() { return this.biome == BIOME_MUSHROOM; }
        boolean isComet() { return this.biome == BIOME_COMET; }
        boolean ringIsCryo() { return this.ringBiome == BIOME_CRYO; }
        boolean ringIsVolcanic() { return this.ringBiome == BIOME_VOLCANIC; }
        /**
         * Cracked planets also count as hollow, so they get the cavity and tunnels; only cracked
         * planets also get fissures.
         */
        boolean isHollow() { return this.variant == VARIANT_HOLLOW || this.variant == VARIANT_CRACKED; }
        boolean hasTunnels() { return this.variant == VARIANT_CRACKED; }
        boolean hasLiquid() { return this.liquid != LIQ_NONE; }

        /** Active cores fill the inner core of hollow planets with lava. */
        boolean isActiveCore() { return this.coreType == CORE_ACTIVE; }

        /**
         * Horizontal reach bestPlanet uses to decide whether a column can belong to this planet.
         * Example: a big planet of radius 50 reaches 50 + 8 + 92 + 6 = 156, a medium one of radius
         * 40 reaches 40 + 8 + 18 + 6 = 72, and small ones reach radius + 8. A twin further out
         * raises the reach to the twin's far edge plus 4.
         */
        double extent() {
            // Worst-case outer ring band + noise margin → scan rectangle
            double e = this.radius + 8;
            if (this.isBig() || this.isLarge()) {
                final int[] last = RING_BANDS_BIG[RING_BANDS_BIG.length - 1];
                e += last[1] + 6;
            } else if (this.isMedium()) {
                final int[] last = RING_BANDS_MEDIUM[RING_BANDS_MEDIUM.length - 1];
                e += last[1] + 6;
            }
            if (this.twin) {
                final double tdx = this.tx - this.cx;
                final double tdz = this.tz - this.cz;
                final double twinReach = Math.sqrt(tdx * tdx + tdz * tdz) + this.twinRadius + 4.0;
                e = Math.max(e, twinReach);
            }
            return e;
        }
    }

    /**
     * One belt rock chosen by bestAsteroid: its centre and radius, the cell seed it shares with
     * the other rocks of its cell, and the belt style's ore chance.
     */
    private static final class AsteroidHit {
        final long seed;
        final int cx;
        final int cy;
        final int cz;
        final int radius;
        final double oreChance;
        final int palette;

        AsteroidHit(final long seed, final int cx, final int cy, final int cz, final int radius,
                    final double oreChance, final int palette) {
            this.seed = seed;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.radius = radius;
            this.oreChance = oreChance;
            this.palette = palette;
        }
    }

    /** Tiny single rock (or one pebble inside a cluster). */
    private static class TinyAsteroid {
        /**
         * Also carries meteors from bestMeteor; tiny rocks and meteors salt asteroidSeed with
         * different constants, so their seeds differ.
         */
        final long seed;
        final int cx;
        final int cy;
        final int cz;
        final int radius;
        final int palette;

        TinyAsteroid(final long seed, final int cx, final int cy, final int cz, final int radius, final int palette) {
            this.seed = seed;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.radius = radius;
            this.palette = palette;
        }
    }

    /**
     * Pebbles reuse TinyAsteroid's fields so tinyShape can test them; each pebble's seed mixes the
     * cluster seed with its index.
     */
    private static final class ClusterPebble extends TinyAsteroid {
        ClusterPebble(final long seed, final int cx, final int cy, final int cz, final int radius, final int palette) {
            super(seed, cx, cy, cz, radius, palette);
        }
    }

    /**
     * The nearest cluster to a column, with all its pebbles precomputed so fillColumn can test
     * each one.
     */
    private static final class AsteroidCluster {
        final long seed;
        final ClusterPebble[] pebbles;

        AsteroidCluster(final long seed, final ClusterPebble[] pebbles) {
            this.seed = seed;
            this.pebbles = pebbles;
        }
    }

    /**
     * Finds the planet whose system covers this column. The column's grid cell and its eight
     * neighbours each yield one planet at the cell centre, and the nearest centre whose extent
     * reaches the column wins, so a column never mixes two planet systems. Example with spacing
     * 512: wx = −10 falls in cell −1, whose planet centre is x = −256.
     */
    private PlanetHit bestPlanet(final int wx, final int wz, final long seed) {
        final int gx = Math.floorDiv(wx, this.planetSpacing);
        final int gz = Math.floorDiv(wz, this.planetSpacing);

        PlanetHit best = null;
        double bestDist = Double.MAX_VALUE;

        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                final long s = planetSeed(seed, gx + ox, gz + oz);
                // Every property below comes from this Random in a fixed sequence. Some draws
                // (medium biome, big desert roll, ring biome, twin) only happen for certain sizes,
                // so changing any condition or the order reshuffles the planets of existing
                // worlds.
                final Random r = new Random(s);

                final int size = rollPlanetSize(r);
                final int radius = planetRadius(s, size, r);
                final int cx = (gx + ox) * this.planetSpacing + this.planetSpacing / 2;
                final int cz = (gz + oz) * this.planetSpacing + this.planetSpacing / 2;
                final int type = r.nextInt(PLANET_TYPES.length);
                final int biome;
                // Large planets always roll a biome, medium ones do 35% of the time, big ones
                // become SAND 25% of the time, and small ones get none.
                if (size == SIZE_LARGE) {
                    biome = rollPlanetBiome(r);
                } else if (size == SIZE_MEDIUM) {
                    // Medium bodies are usually plain ore planets, but ~35% roll a biome.
                    biome = planetHasBiomeMedium(r) ? rollPlanetBiome(r) : BIOME_NONE;
                } else if (size == SIZE_BIG && r.nextInt(100) < 25) {
                    biome = BIOME_SAND; // rare desert world
                } else {
                    biome = BIOME_NONE;
                }
                final int variant = rollPlanetVariant(r);
                final boolean pockmarked = r.nextDouble() < POCKMARK_CHANCE;
                // Only medium and big planets can get a ring biome, 35% of the time; the &&
                // short-circuits, so other sizes draw nothing here.
                final int ringBiome = (size == SIZE_MEDIUM || size == SIZE_BIG)
                    && r.nextInt(100) < 35 ? rollPlanetBiome(r) : BIOME_NONE;
                final int liquid = rollPlanetLiquid(r);
                final int coreType = rollCoreType(r);
                final boolean ringVeined = r.nextInt(100) < 30;
                final boolean spiky = r.nextInt(100) < 25;
                // Vertical centre range: radius 30 gives maxCy 250, so cy falls in 48–250, and a
                // LARGE planet of radius 60 gets 48–220. If maxCy drops below 48 the range
                // collapses to exactly 48.
                final int maxCy = GEN_CEILING - radius - 40;
                final int cy = 48 + r.nextInt(Math.max(1, maxCy - 48 + 1));

                // Binary planets: big or large bodies sometimes get a smaller companion sphere
                // placed just beyond their surface; extent() covers the companion too.
                final boolean twin = (size == SIZE_BIG || size == SIZE_LARGE) && r.nextInt(100) < 18;
                int tx = 0, ty = 0, tz = 0, twinRadius = 0;
                if (twin) {
                    // Twin radius is half the host radius plus 0–5, at least 8. Its centre sits at
                    // a random angle, 10–27 blocks beyond both surfaces horizontally, with y
                    // within ±4 of the host. Example: host radius 50 and twin radius 27 give an
                    // offset of 87 to 104.
                    twinRadius = Math.max(8, radius / 2 + r.nextInt(6));
                    final double ang = r.nextDouble() * Math.PI * 2.0;
                    final int offset = radius + twinRadius + 10 + r.nextInt(18);
                    tx = cx + (int) Math.round(Math.cos(ang) * offset);
                    tz = cz + (int) Math.round(Math.sin(ang) * offset);
                    ty = cy + (r.nextInt(9) - 4);
                }

                final PlanetHit hit = new PlanetHit(s, cx, cy, cz, radius, type, size, biome, variant,
                    ringBiome, liquid, pockmarked, coreType, ringVeined, spiky, twin, tx, ty, tz, twinRadius);
                final double dist = Math.hypot(wx - cx, wz - cz);
                // extent() includes rings and twin, so ring-only columns far from the body are
                // still assigned to this planet.
                if (dist <= hit.extent() && dist < bestDist) {
                    bestDist = dist;
                    best = hit;
                }
            }
        }

        return best;
    }

    /**
     * Belt rocks: each neighbouring cell picks a belt style and holds rocks only where two-octave
     * field noise reaches that style's threshold, which makes belts patchy across space. Each rock
     * lands anywhere in its cell at the style's height, and the nearest rock whose ASTEROID_REACH
     * covers the column is returned.
     */
    private AsteroidHit bestAsteroid(final int wx, final int wz, final long seed) {
        final int gx = Math.floorDiv(wx, this.asteroidSpacing);
        final int gz = Math.floorDiv(wz, this.asteroidSpacing);

        AsteroidHit best = null;
        double bestDist = Double.MAX_VALUE;

        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                final int cgx = gx + ox;
                final int cgz = gz + oz;
                final double broad = valueNoise2(seed ^ SALT_FIELD, cgx * 0.08, cgz * 0.08);
                final double fine = valueNoise2(seed ^ SALT_FIELD2, cgx * 0.30, cgz * 0.30);
                final double field = broad * 0.55 + fine * 0.45;

                final long s = asteroidSeed(seed, cgx, cgz);
                final Random r = new Random(s);
                // The style is drawn before the field test, so each cell is judged against its own
                // style's threshold.
                final BeltStyle style = BELT_STYLES[r.nextInt(BELT_STYLES.length)];
                if (field < style.densityThreshold) {
                    continue;
                }

                // Example: the first style gives 2 + nextInt(3), so 2–4 rocks of radius 3–6
                // between y 39 and 57.
                final int count = style.minRocks + r.nextInt(Math.max(1, style.maxRocks - style.minRocks + 1));
                for (int i = 0; i < count; i++) {
                    final int radius = style.minRadius + r.nextInt(Math.max(1, style.maxRadius - style.minRadius + 1));
                    final int cx = cgx * this.asteroidSpacing + r.nextInt(this.asteroidSpacing);
                    final int cz = cgz * this.asteroidSpacing + r.nextInt(this.asteroidSpacing);
                    final int cy = style.y + (r.nextInt(style.halfThickness * 2 + 1) - style.halfThickness);
                    final int palette = r.nextInt(DEBRIS_PALETTES.length);

                    final double dist = Math.hypot(wx - cx, wz - cz);
                    // All rocks of the nine cells are regenerated for each column, and the column
                    // goes to the nearest covering rock, so two overlapping rocks are split where
                    // their centres are equally far away.
                    if (dist <= radius * ASTEROID_REACH && dist < bestDist) {
                        bestDist = dist;
                        best = new AsteroidHit(s, cx, cy, cz, radius, style.oreChance, palette);
                    }
                }
            }
        }

        return best;
    }

    /**
     * Tiny rocks on a 12-block grid: a cell keeps one rock when its first draw is at least 0.4,
     * with radius 3–4, anywhere in the cell at y 4–315. The nearest rock within radius + 2 of the
     * column is returned.
     */
    private TinyAsteroid bestTinyAsteroid(final int wx, final int wz, final long seed) {
        final int gx = Math.floorDiv(wx, TINY_SPACING);
        final int gz = Math.floorDiv(wz, TINY_SPACING);

        TinyAsteroid best = null;
        double bestDist = Double.MAX_VALUE;

        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                final int cgx = gx + ox;
                final int cgz = gz + oz;
                // The XOR salt separates this stream from bestAsteroid's, which uses the same
                // asteroidSeed.
                final long s = asteroidSeed(seed, cgx, cgz) ^ 0x5F374A17L;
                final Random r = new Random(s);
                if (r.nextDouble() < TINY_DENSITY) continue;

                final int radius = TINY_MIN_RADIUS + r.nextInt(TINY_MAX_RADIUS - TINY_MIN_RADIUS + 1);
                final int cx = cgx * TINY_SPACING + r.nextInt(TINY_SPACING);
                final int cz = cgz * TINY_SPACING + r.nextInt(TINY_SPACING);
                final int cy = 4 + r.nextInt(312);
                final int palette = r.nextInt(DEBRIS_PALETTES.length);

                final double dist = Math.hypot(wx - cx, wz - cz);
                if (dist <= radius + 2 && dist < bestDist) {
                    bestDist = dist;
                    best = new TinyAsteroid(s, cx, cy, cz, radius, palette);
                }
            }
        }

        return best;
    }

    /**
     * Clusters on a 48-block grid: a kept cell gets a centre anywhere in it at y 6–313 and 3–5
     * pebbles of radius 2–3, offset up to ±5 horizontally and ±3 vertically. A cluster counts for
     * a column only when the column is under 30 blocks from its centre on both axes, and the
     * nearest such centre wins.
     */
    private AsteroidCluster bestCluster(final int wx, final int wz, final long seed) {
        final int gx = Math.floorDiv(wx, CLUSTER_SPACING);
        final int gz = Math.floorDiv(wz, CLUSTER_SPACING);

        AsteroidCluster best = null;
        double bestDist = Double.MAX_VALUE;

        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                final int cgx = gx + ox;
                final int cgz = gz + oz;
                final long s = hash2(seed ^ 0x1C2A3E4FL, cgx, cgz);
                final Random r = new Random(s);
                if (r.nextDouble() < CLUSTER_DENSITY) continue;

                final int cx = cgx * CLUSTER_SPACING + r.nextInt(CLUSTER_SPACING);
                final int cz = cgz * CLUSTER_SPACING + r.nextInt(CLUSTER_SPACING);
                final int cy = 6 + r.nextInt(308);
                final int palette = r.nextInt(DEBRIS_PALETTES.length);
                final int count = CLUSTER_MIN_PEBBLES + r.nextInt(CLUSTER_MAX_PEBBLES - CLUSTER_MIN_PEBBLES + 1);

                // Pre-compute pebbles; offsets keep the cluster compact (≤ ~5 block radius).
                final ClusterPebble[] pebbles = new ClusterPebble[count];
                for (int i = 0; i < count; i++) {
                    final int radius = CLUSTER_MIN_RADIUS + r.nextInt(CLUSTER_MAX_RADIUS - CLUSTER_MIN_RADIUS + 1);
                    final int oxf = r.nextInt(11) - 5;
                    final int ozf = r.nextInt(11) - 5;
                    final int oyf = r.nextInt(7) - 3;
                    // The pebble seed is the cluster seed XORed with the constant times (i + 1),
                    // because multiplication binds first, so each pebble gets its own shape and
                    // palette noise.
                    pebbles[i] = new ClusterPebble(s ^ 0x1A2B3C4DL * (i + 1), cx + oxf, cy + oyf, cz + ozf, radius, palette);
                }

                // Quick bounding-box reject before per-cell loops below
                if (Math.abs(wx - cx) >= 30 || Math.abs(wz - cz) >= 30) continue;
                // Compared by horizontal distance to the cluster centre, not to individual
                // pebbles.
                final double dist = Math.hypot(wx - cx, wz - cz);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new AsteroidCluster(s, pebbles);
                }
            }
        }

        return best;
    }

    /**
     * Pebble material: 14% ore, else a block from the family palette. The palette noise is keyed
     * by each pebble's own seed, so pebbles in one cluster can come out in different palettes.
     */
    private BlockState clusterBlock(final AsteroidCluster cluster, final ClusterPebble pebble, final int x, final int y, final int z) {
        final long h = hash3(cluster.seed ^ pebble.seed, x, y, z);
        if (rand01(h) < TINY_ORE_CHANCE) {
            return pickOre(h, true);
        }
        final BlockState[] palette = asteroidFamilyPalette(x, z, pebble.seed);
        return palette[index(h >> 8, palette.length)];
    }

    /**
     * Sphere test with a noisy radius: the allowed distance is radius × 0.85–1.15. Example: radius
     * 3 fills cells up to 3.45 blocks away where the warp is highest and 2.55 where it is lowest.
     */
    private static boolean tinyShape(final TinyAsteroid t, final int dx, final int dy, final int dz) {
        final double r = t.radius;
        final double warp = valueNoise3(t.seed ^ 0x6A09E667L, dx * 0.3, dy * 0.3, dz * 0.3);
        final double mod = 0.85 + warp * 0.3;
        final double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return d <= r * mod;
    }

    /**
     * Tiny-rock material: 14% ore through pickOre, else one of the two blocks of the regional
     * family palette, chosen per block by hash.
     */
    private BlockState tinyBlock(final TinyAsteroid t, final int x, final int y, final int z) {
        final long h = hash3(t.seed ^ 0x5F374A18L, x, y, z);
        if (rand01(h) < TINY_ORE_CHANCE) {
            return pickOre(h, true);
        }
        // Tiny asteroids also pick from the broad palette set, weighted by regional family.
        final BlockState[] palette = asteroidFamilyPalette(x, z, t.seed);
        return palette[index(h >> 8, palette.length)];
    }

    /**
     * Asteroid palette family is steered by a low-frequency noise: each region inherits one of
     * the {@link #ASTEROID_PALETTES} so neighbouring rocks share flavour, and the belt/field
     * shifts materials across space (icefields, basalt zones, deepslate nebulas…).
     */
    private static BlockState[] asteroidFamilyPalette(final int x, final int z, final long seed) {
        // Very low-frequency noise (0.008 per block, a lattice of about 125 blocks) picks one of
        // five families by scaling its 0–1 value. A value of exactly 1 would give index 5, so the
        // index is clamped to 4. Example: region 0.63 gives index 3, the ice family.
        final double region = valueNoise2(seed ^ SALT_FAMILY, x * 0.008, z * 0.008);
        int idx = (int) (region * ASTEROID_PALETTES.length);
        if (idx < 0) idx = 0;
        if (idx >= ASTEROID_PALETTES.length) idx = ASTEROID_PALETTES.length - 1;
        return ASTEROID_PALETTES[idx];
    }

    /** Bulky meteors with dense metal cores. */
    private TinyAsteroid bestMeteor(final int wx, final int wz, final long seed) {
        // Meteors on a 96-block grid: a cell keeps one when its first draw is at least 0.18, with
        // radius 4–7 at y 8–307. The nearest meteor within radius + 2 of the column is returned.
        final int gx = Math.floorDiv(wx, METEOR_SPACING);
        final int gz = Math.floorDiv(wz, METEOR_SPACING);

        TinyAsteroid best = null;
        double bestDist = Double.MAX_VALUE;

        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                final int cgx = gx + ox;
                final int cgz = gz + oz;
                final long s = asteroidSeed(seed, cgx, cgz) ^ 0x6D57E021L;
                final Random r = new Random(s);
                if (r.nextDouble() < METEOR_DENSITY) continue;

                final int radius = METEOR_MIN_RADIUS + r.nextInt(METEOR_MAX_RADIUS - METEOR_MIN_RADIUS + 1);
                final int cx = cgx * METEOR_SPACING + r.nextInt(METEOR_SPACING);
                final int cz = cgz * METEOR_SPACING + r.nextInt(METEOR_SPACING);
                final int cy = 8 + r.nextInt(300);
                final int palette = r.nextInt(DEBRIS_PALETTES.length);

                final double dist = Math.hypot(wx - cx, wz - cz);
                if (dist <= radius + 2 && dist < bestDist) {
                    bestDist = dist;
                    best = new TinyAsteroid(s, cx, cy, cz, radius, palette);
                }
            }
        }

        return best;
    }

    /**
     * Metal chance falls with normalised depth dist / radius: 40% below 0.45, 18% below 0.8, 6%
     * beyond. Example radius 6: a cell 2 blocks from the centre (0.33) has 40%, one 5 blocks out
     * (0.83) has 6%. Misses take the debris palette stored on the meteor.
     */
    private BlockState meteorBlock(final TinyAsteroid meteor, final int x, final int y, final int z) {
        final long h = hash3(meteor.seed ^ 0x7E68034AL, x, y, z);
        // Deeper layers (closer to centroid) lean heavily metallic; surface keeps stone shells.
        final int dx = x - meteor.cx;
        final int dy = y - meteor.cy;
        final int dz = z - meteor.cz;
        final double dist = Math.sqrt((double) dx * dx + dy * dy + dz * dz);
        final double depth = dist / meteor.radius;
        final double metalChance = (depth < 0.45) ? 0.40 : (depth < 0.8 ? 0.18 : 0.06);
        if (rand01(h) < metalChance) {
            return METEOR_METALS[index(h >> 8, METEOR_METALS.length)];
        }
        // Build the shell from a debris palette that matches the meteor's flavour.
        final BlockState[] palette = DEBRIS_PALETTES[meteor.palette];
        return palette[index(h >> 16, palette.length)];
    }

    /**
     * Mixer of alternating xor-shifts and odd multiplications, so every input bit affects every
     * output bit; hash2 and hash3 end with it.
     */
    private static long mix64(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /**
     * Combines a seed and grid coordinates with a distinct odd multiplier per axis before mixing,
     * so neighbouring cells get unrelated values; the same inputs always give the same hash.
     */
    private static long hash2(final long seed, final int x, final int z) {
        return mix64(seed + (long) x * 0x9E3779B97F4A7C15L + (long) z * -4417276706812531889L);
    }

    /**
     * Same as hash2 with a third axis, used for per-block and 3D-noise lattice values.
     */
    private static long hash3(final long seed, final int x, final int y, final int z) {
        return mix64(seed + (long) x * 0x9E3779B97F4A7C15L + (long) y * 2246822507L + (long) z * -4417276706812531889L);
    }

    /**
     * Cell seed for planets; the XOR salt keeps planet cells independent of asteroid cells with
     * the same coordinates.
     */
    private static long planetSeed(final long seed, final int gx, final int gz) {
        return hash2(seed ^ 0x7F4A7C15L, gx, gz);
    }

    private static long asteroidSeed(final long seed, final int gx, final int gz) {
        return hash2(seed ^ 0x3D27D4EBL, gx, gz);
    }

    /**
     * Keeps the 52 bits above h's lowest 11 (>>> binds before &) and divides by the largest 52-bit
     * value, giving a double in [0, 1] inclusive.
     */
    private static double rand01(final long h) {
        return (h >>> 11 & 0xFFFFFFFFFFFFFL) / 4.503599627370495E15;
    }

    /**
     * Folds the high 32 bits into the low ones and reduces with floorMod, giving 0 to bound − 1
     * even for negative hashes. bound must be positive; every list caller checks for emptiness
     * first.
     */
    private static int index(final long h, final int bound) {
        return Math.floorMod((int) (h ^ (h >>> 32)), bound);
    }

    /**
     * 6t⁵ − 15t⁴ + 10t³: maps 0 to 0 and 1 to 1 with zero first and second derivatives at both
     * ends, so the noise shows no creases along lattice lines.
     */
    private static double smootherstep(final double t) {
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    /**
     * Value noise: random values at integer lattice points blended with smootherstep weights.
     * Corner values lie in [0, 1] and the blend is convex, so the result stays in [0, 1]. Example
     * at (2.5, 0): sx = 0.5 and sz = 0, so the result is the average of the values at x = 2 and x
     * = 3.
     */
    private static double valueNoise2(final long seed, final double x, final double z) {
        final int x0 = (int) Math.floor(x);
        final int z0 = (int) Math.floor(z);
        final double fx = x - x0;
        final double fz = z - z0;
        final double sx = smootherstep(fx);
        final double sz = smootherstep(fz);

        final double v00 = rand01(hash2(seed, x0, z0));
        final double v10 = rand01(hash2(seed, x0 + 1, z0));
        final double v01 = rand01(hash2(seed, x0, z0 + 1));
        final double v11 = rand01(hash2(seed, x0 + 1, z0 + 1));

        final double a = v00 + (v10 - v00) * sx;
        final double b = v01 + (v11 - v01) * sx;
        return a + (b - a) * sz;
    }

    /**
     * Trilinear form of valueNoise2 over the eight cube corners, blended along x, then y, then z;
     * the output also stays in [0, 1].
     */
    private static double valueNoise3(final long seed, final double x, final double y, final double z) {
        final int x0 = (int) Math.floor(x);
        final int y0 = (int) Math.floor(y);
        final int z0 = (int) Math.floor(z);
        final double fx = x - x0;
        final double fy = y - y0;
        final double fz = z - z0;
        final double sx = smootherstep(fx);
        final double sy = smootherstep(fy);
        final double sz = smootherstep(fz);

        final double c000 = rand01(hash3(seed, x0, y0, z0));
        final double c100 = rand01(hash3(seed, x0 + 1, y0, z0));
        final double c010 = rand01(hash3(seed, x0, y0 + 1, z0));
        final double c110 = rand01(hash3(seed, x0 + 1, y0 + 1, z0));
        final double c001 = rand01(hash3(seed, x0, y0, z0 + 1));
        final double c101 = rand01(hash3(seed, x0 + 1, y0, z0 + 1));
        final double c011 = rand01(hash3(seed, x0, y0 + 1, z0 + 1));
        final double c111 = rand01(hash3(seed, x0 + 1, y0 + 1, z0 + 1));

        final double x00 = c000 + (c100 - c000) * sx;
        final double x10 = c010 + (c110 - c010) * sx;
        final double x01 = c001 + (c101 - c001) * sx;
        final double x11 = c011 + (c111 - c011) * sx;

        final double y0v = x00 + (x10 - x00) * sy;
        final double y1v = x01 + (x11 - x01) * sy;

        return y0v + (y1v - y0v) * sz;
    }

    /**
     * Stretched, warped ellipsoid. Per-axis stretch of 1.0–1.8 comes from the asteroid seed, and
     * two noise octaves scale the allowed normalised distance by 0.69 to 1.375, the factors behind
     * ASTEROID_REACH. Rocks from one belt cell share a seed and therefore share stretch and warp
     * pattern.
     */
    private static boolean asteroidShape(final AsteroidHit asteroid, final int dx, final int dy, final int dz) {
        final double r = asteroid.radius;
        final double sx = 1.0 + rand01(hash2(asteroid.seed, 1, 1)) * 0.8;
        final double sy = 1.0 + rand01(hash2(asteroid.seed, 2, 2)) * 0.8;
        final double sz = 1.0 + rand01(hash2(asteroid.seed, 3, 3)) * 0.8;

        final double nx = dx / (r * sx);
        final double ny = dy / (r * sy);
        final double nz = dz / (r * sz);

        final double warp = valueNoise3(asteroid.seed ^ 0x1B873593L, dx * 0.08, dy * 0.08, dz * 0.08);
        final double fine = valueNoise3(asteroid.seed ^ 0x9E3779B97F4A7C15L, dx * 0.25, dy * 0.25, dz * 0.25);
        final double mod = (0.75 + warp * 0.5) * (0.92 + fine * 0.18);

        final double d = Math.sqrt(nx * nx + ny * ny + nz * nz);
        return d / mod <= 1.0;
    }

    // Noise factor in [0.8, 1.2] applied to the planet radius so its outline is irregular
    // instead of a perfect circle.
    private static double radiusFactor(final long seed, final int dx, final int dz) {
        // Two octaves weighted 0.65 and 0.35 give v in [0, 1]; v = 0.5 leaves the radius unchanged
        // and v = 1 gives 1.2. The noise is keyed by offsets from the centre, so the outline moves
        // with the planet.
        final double n1 = valueNoise2(seed, dx * 0.06, dz * 0.06);
        final double n2 = valueNoise2(seed ^ 0x4D595DF4D0F33173L, dx * 0.18, dz * 0.18);
        final double v = n1 * 0.65 + n2 * 0.35;
        return 1.0 + (v - 0.5) * 0.4;
    }
}
