// Stand-in for Minecraft's server (the host): holds the levels of one world seed and ticks their
// entities, posting the tick events that the host posts on NeoForge's game bus.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(final long seed) {
        this.seed = seed;
    }

    /** Adds a level of this world; the generator may be null for a level whose chunks are not generated here. */
    public synchronized ServerLevel createLevel(final ResourceKey<Level> dimension, final ChunkGenerator generator,
                                                final int minY, final int height) {
        final ServerLevel level = new ServerLevel(this, dimension, generator, seed, minY, height);
        levels.put(dimension, level);
        return level;
    }

    /** The level of that dimension, or null. */
    public synchronized ServerLevel getLevel(final ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return getLevel(Level.OVERWORLD);
    }

    /**
     * One game tick: every entity present when it starts is ticked once, even when an earlier
     * listener moved it to another level.
     */
    public void tick() {
        final List<Entity> entities = new ArrayList<>();
        synchronized (this) {
            for (final ServerLevel level : levels.values()) {
                entities.addAll(level.getAllEntities());
            }
        }
        for (final Entity entity : entities) {
            if (entity instanceof ServerPlayer) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(entity));
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
