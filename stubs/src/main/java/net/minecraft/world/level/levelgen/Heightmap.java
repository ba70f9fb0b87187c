// Stand-in for Minecraft's Heightmap (the host): per column of a chunk, the y above the highest
// non-air block placed, or the chunk's minimum y while none is.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private final int[] heights = new int[16 * 16];

    public Heightmap(final int minY) {
        Arrays.fill(heights, minY);
    }

    /** Raises the column to just above y when the state is not air; true when it rose. */
    public boolean update(final int x, final int y, final int z, final BlockState state) {
        final int i = (z & 15) * 16 + (x & 15);
        if (state.isAir() || y + 1 <= heights[i]) {
            return false;
        }
        heights[i] = y + 1;
        return true;
    }

    public int getFirstAvailable(final int x, final int z) {
        return heights[(z & 15) * 16 + (x & 15)];
    }

    public enum Types {
        WORLD_SURFACE_WG,
        OCEAN_FLOOR_WG
    }
}
