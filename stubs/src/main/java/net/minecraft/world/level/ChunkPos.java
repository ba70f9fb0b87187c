// Stand-in for Minecraft's ChunkPos (the host): a 16 x 16 column of the world.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(final int x, final int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(final int x, final int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }
}
