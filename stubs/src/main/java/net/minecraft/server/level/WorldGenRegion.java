// Stand-in for Minecraft's WorldGenRegion (the host's view of a few chunks while they generate).
package net.minecraft.server.level;

public class WorldGenRegion {
    private final long seed;

    public WorldGenRegion(final long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return seed;
    }
}
