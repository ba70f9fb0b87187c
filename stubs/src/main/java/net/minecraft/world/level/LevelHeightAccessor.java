// Stand-in for Minecraft's LevelHeightAccessor (the host): the vertical extent of a level or chunk.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getHeight();
}
