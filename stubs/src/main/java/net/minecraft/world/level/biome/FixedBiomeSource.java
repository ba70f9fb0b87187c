// Stand-in for Minecraft's FixedBiomeSource (the host): one biome everywhere. Its codec reads and
// writes {"type": "minecraft:fixed", "biome": "<id>"}.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

public class FixedBiomeSource {
    private static final MapCodec<String> BIOME = Codec.STRING.fieldOf("biome");

    /**
     * Any biome id decodes here; Minecraft's codec resolves it against the biome registry.
     */
    public static final Codec<FixedBiomeSource> CODEC = Codec.of(
        json -> new FixedBiomeSource(ResourceLocation.parse(BIOME.decode(json.getAsJsonObject()))),
        source -> {
            final JsonObject map = new JsonObject();
            map.addProperty("type", "minecraft:fixed");
            BIOME.encode(source.biome.toString(), map);
            return map;
        });

    private final ResourceLocation biome;

    public FixedBiomeSource(final ResourceLocation biome) {
        this.biome = biome;
    }
}
