// Stand-in for the PlayerVerse mod (another mod, not served anywhere): every player has a verse with
// its own copies of the world's dimensions, created on the server when first asked for.
package com.playerverse.verse;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class VerseManager {
    private VerseManager() {
    }

    public static VerseId verseOf(final ServerPlayer player) {
        return new VerseId(player.getUUID());
    }

    /** The verse level of that key; a new copy is made from its base dimension the first time. */
    public static synchronized ServerLevel getOrCreateLevel(final MinecraftServer server, final ResourceKey<Level> key) {
        final ServerLevel existing = server.getLevel(key);
        if (existing != null) {
            return existing;
        }
        final ServerLevel base = server.getLevel(VerseDimensions.baseOf(key));
        return server.createLevel(key, base.getGenerator(), base.getMinBuildHeight(), base.getHeight());
    }
}
