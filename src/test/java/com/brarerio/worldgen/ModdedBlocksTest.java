package com.brarerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarerio.example.UpperSpaceExample;

import java.io.IOException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Another mod's blocks, registered before the generator first scans the block registry. */
class ModdedBlocksTest {
    @BeforeAll
    static void load() {
        BuiltInRegistries.BLOCK.register(ResourceLocation.parse("othermod:moonstone_ore"), new Block());
        BuiltInRegistries.BLOCK.register(ResourceLocation.parse("othermod:starlight"), new LiquidBlock());
        UpperSpaceExample.loadMods(false);
    }

    @Test
    void anOreOfAnotherNamespaceTurnsUp() throws IOException {
        assertTrue(SpaceChunkGeneratorTest.blockIds(SpaceChunkGeneratorTest.space(1L).getChunk(0, -1))
            .contains("othermod:moonstone_ore"));
    }

    @Test
    void aLiquidOfAnotherNamespaceFillsModdedLiquidPlanets() throws IOException {
        // The planet of grid cell 0,0 stands at 256,256, in chunk 16,16; about one in fifty is a
        // modded-liquid planet with carved cells below its sea level.
        boolean found = false;
        for (long seed = 0; seed < 400 && !found; seed++) {
            found = SpaceChunkGeneratorTest.blockIds(SpaceChunkGeneratorTest.space(seed).getChunk(16, 16))
                .contains("othermod:starlight");
        }
        assertTrue(found);
    }
}
