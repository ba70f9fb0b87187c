// Stand-in for Minecraft's NoiseColumn (the host): the blocks of one column, from minY up.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
    private final int minY;
    private final BlockState[] states;

    public NoiseColumn(final int minY, final BlockState[] states) {
        this.minY = minY;
        this.states = states;
    }

    public BlockState getBlock(final int y) {
        return states[y - minY];
    }
}
