// Stand-in for the PlayerVerse mod (another mod, not served anywhere): the keys of a verse's copies
// of dimensions.
package com.playerverse.verse;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class VerseDimensions {
    private VerseDimensions() {
    }

    /**
     * playerverse:<owner>/<base namespace>/<base path>: the path ends in the base dimension's
     * path, and names the base so that its copy can be made from it.
     */
    public static ResourceKey<Level> keyForCustom(final VerseId verse, final ResourceKey<Level> base) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("playerverse",
            verse.owner() + "/" + base.location().getNamespace() + "/" + base.location().getPath()));
    }

    /** The base dimension that a verse key copies. */
    static ResourceKey<Level> baseOf(final ResourceKey<Level> verseKey) {
        final String[] parts = verseKey.location().getPath().split("/", 3);
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(parts[1], parts[2]));
    }
}
