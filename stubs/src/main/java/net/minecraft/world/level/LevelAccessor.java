// Stand-in for Minecraft's LevelAccessor (the host).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor extends LevelHeightAccessor {
    MinecraftServer getServer();
}
