// Stand-in for Minecraft's StructureManager (the host). Like the host's, it keeps the level it
// works over in a private field named "level".
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(final LevelAccessor level) {
        this.level = level;
    }
}
