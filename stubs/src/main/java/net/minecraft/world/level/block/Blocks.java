// Stand-in for Minecraft's Blocks (the host): the vanilla blocks that Upper Space names, each
// registered as minecraft:<its name in lower case>.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /**
     * Plain Block here, whereas Minecraft's AIR is an AirBlock; BlockState.isAir tells air only by
     * this object.
     */
    public static final Block AIR = new Block();
    public static final Block AMETHYST_BLOCK = new Block();
    public static final Block AMETHYST_CLUSTER = new Block();
    public static final Block ANDESITE = new Block();
    public static final Block BASALT = new Block();
    public static final Block BLACKSTONE = new Block();
    public static final Block BLUE_ICE = new Block();
    public static final Block BROWN_MUSHROOM_BLOCK = new Block();
    public static final Block BUDDING_AMETHYST = new Block();
    public static final Block CALCITE = new Block();
    public static final Block COBBLED_DEEPSLATE = new Block();
    public static final Block COPPER_BLOCK = new Block();
    public static final Block DEEPSLATE = new Block();
    public static final Block DEEPSLATE_COAL_ORE = new Block();
    public static final Block DEEPSLATE_COPPER_ORE = new Block();
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block();
    public static final Block DEEPSLATE_EMERALD_ORE = new Block();
    public static final Block DEEPSLATE_GOLD_ORE = new Block();
    public static final Block DEEPSLATE_IRON_ORE = new Block();
    public static final Block DEEPSLATE_LAPIS_ORE = new Block();
    public static final Block DEEPSLATE_REDSTONE_ORE = new Block();
    public static final Block DIORITE = new Block();
    public static final Block GLOWSTONE = new Block();
    public static final Block GLOW_LICHEN = new Block();
    public static final Block GOLD_BLOCK = new Block();
    public static final Block ICE = new Block();
    public static final Block IRON_BLOCK = new Block();
    public static final Block MAGMA_BLOCK = new Block();
    public static final Block MUSHROOM_STEM = new Block();
    public static final Block MYCELIUM = new Block();
    public static final Block PACKED_ICE = new Block();
    public static final Block POLISHED_BASALT = new Block();
    public static final Block RAW_COPPER_BLOCK = new Block();
    public static final Block RAW_GOLD_BLOCK = new Block();
    public static final Block RAW_IRON_BLOCK = new Block();
    public static final Block RED_MUSHROOM_BLOCK = new Block();
    public static final Block SHROOMLIGHT = new Block();
    public static final Block SMOOTH_BASALT = new Block();
    public static final Block SNOW_BLOCK = new Block();
    public static final Block STONE = new Block();
    public static final Block TUFF = new Block();
    public static final Block WATER = new LiquidBlock();
    public static final Block LAVA = new LiquidBlock();

    static {
        // Class.getFields promises no order, so the block registry may iterate in an order other
        // than this list's, while Minecraft registers blocks in declaration order.
        for (final Field field : Blocks.class.getFields()) {
            try {
                BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft",
                    field.getName().toLowerCase(Locale.ROOT)), (Block) field.get(null));
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Blocks() {
    }
}
