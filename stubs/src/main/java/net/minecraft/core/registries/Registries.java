// Stand-in for Minecraft's registry keys (the host).
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Holds only two of the many registry keys that Minecraft's Registries defines.
 */
public final class Registries {
    public static final ResourceKey<Registry<MapCodec<? extends ChunkGenerator>>> CHUNK_GENERATOR =
        ResourceKey.createRegistryKey(ResourceLocation.parse("minecraft:worldgen/chunk_generator"));
    public static final ResourceKey<Registry<Level>> DIMENSION =
        ResourceKey.createRegistryKey(ResourceLocation.parse("minecraft:dimension"));

    private Registries() {
    }
}
