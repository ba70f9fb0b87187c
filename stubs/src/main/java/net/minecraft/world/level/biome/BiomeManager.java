// Stand-in for Minecraft's BiomeManager (the host); Upper Space only names the type.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
