// Stand-in for Minecraft's ServerLevel (the host): a level of the server, with its entities and, where
// it has a generator, the chunks generated on first request.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final long seed;
    private final int minY;
    private final int height;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();

    public ServerLevel(final MinecraftServer server, final ResourceKey<Level> dimension, final ChunkGenerator generator,
                       final long seed, final int minY, final int height) {
        super(dimension);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
        this.minY = minY;
        this.height = height;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    @Override
    public int getMinBuildHeight() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The chunk at these chunk coordinates, filled by the level's generator the first time. */
    public synchronized ChunkAccess getChunk(final int x, final int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> {
            final ChunkAccess chunk = new ChunkAccess(new ChunkPos(x, z), this);
            // Only the noise fill runs here, joined at once with a fresh Blender and RandomState;
            // Minecraft's getChunk also runs the surface, carver and feature steps and loads saved
            // chunks.
            return generator.fillFromNoise(new Blender(), new RandomState(), new StructureManager(this), chunk).join();
        });
    }

    public void addFreshEntity(final Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(final Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }
}
