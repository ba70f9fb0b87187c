// Stand-in for the PlayerVerse mod (another mod, not served anywhere): the id of one player's verse.
package com.playerverse.verse;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class VerseId {
    private final UUID owner;

    VerseId(final UUID owner) {
        this.owner = owner;
    }

    UUID owner() {
        return owner;
    }

    /** The key of this verse's own overworld. */
    public ResourceKey<Level> overworld() {
        return VerseDimensions.keyForCustom(this, Level.OVERWORLD);
    }
}
