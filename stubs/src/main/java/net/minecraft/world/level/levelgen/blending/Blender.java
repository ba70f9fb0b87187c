// Stand-in for Minecraft's Blender (the host's blending with old chunks); Upper Space ignores it.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
