// Stand-in for Minecraft's ChunkAccess (the host): a chunk that stores every block set in it;
// cells never set are air.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final BlockState[] states;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(final ChunkPos pos, final LevelHeightAccessor level) {
        this.pos = pos;
        this.minY = level.getMinBuildHeight();
        this.height = level.getHeight();
        this.states = new BlockState[16 * 16 * height];
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Override
    public int getMinBuildHeight() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    private int index(final BlockPos pos) {
        // A y outside minY to minY + height - 1 throws here, whereas Minecraft's chunks return
        // void air and ignore such sets.
        return ((pos.getY() - minY) * 16 + (pos.getZ() & 15)) * 16 + (pos.getX() & 15);
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(final BlockPos pos, final BlockState state, final boolean isMoving) {
        final BlockState old = getBlockState(pos);
        states[index(pos)] = state;
        return old;
    }

    public BlockState getBlockState(final BlockPos pos) {
        final BlockState state = states[index(pos)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public Heightmap getOrCreateHeightmapUnprimed(final Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(minY));
    }
}
