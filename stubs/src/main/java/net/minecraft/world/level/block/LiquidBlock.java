// Stand-in for Minecraft's LiquidBlock (the host): the block of a fluid, such as water or lava.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
}
