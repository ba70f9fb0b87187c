// Stand-in for Minecraft's RandomState (the host's noise state); Upper Space draws its own noise.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
