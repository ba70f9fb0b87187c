/*
 * Mod entry point: attaches a chunk-generator register to the mod event bus, adds the space
 * generator's codec to it and installs the tick listeners that move entities between dimensions by
 * height.
 */
package com.brarerio;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.brarerio.worldgen.SpaceChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(BrareRio.MOD_ID)
public class BrareRio {
    public static final String MOD_ID = "upper_space";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds chunk-generator codecs under the mod id, so the one added below is registered as
     * upper_space:space.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, MOD_ID);

    public BrareRio(IEventBus modEventBus, ModContainer modContainer) {
        CHUNK_GENERATORS.register(modEventBus);
        // Adding this entry after attaching to the bus still works, because the register's entries
        // are submitted when the registry event fires later during loading.
        CHUNK_GENERATORS.register("space", () -> SpaceChunkGenerator.CODEC);
        SpaceTeleportHandler.register();
        LOGGER.info("Upper Space loaded.");
    }
}
