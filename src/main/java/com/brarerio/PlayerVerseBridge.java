/*
 * Optional link to the playerverse mod's per-player dimension copies, done only by reflection so
 * this mod has no compile-time dependency on it. The static initializer looks up four methods
 * once, and only when that mod is loaded. Both lookups first get the player's verse id, then map
 * it to a level key, and fetchVerseLevel asks the other mod to load or create that level. Every
 * failure, missing mod or unexpected return type yields null, so callers can fall back to their
 * ordinary levels.
 */
package com.brarerio;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * Soft PlayerVerse bridge via pure reflection.
 */
final class PlayerVerseBridge {
    private static final String MOD_ID = "playerverse";

    /**
     * Each stays null unless its lookup below succeeded.
     */
    private static final Method VERSE_OF;
    private static final Method OVERWORLD;
    private static final Method KEY_FOR_CUSTOM;
    private static final Method GET_OR_CREATE_LEVEL;

    static {
        Method verseOf = null;
        Method overworld = null;
        Method keyForCustom = null;
        Method getOrCreateLevel = null;

        // A throw from any Class.forName or getMethod stops the remaining lookups, so only the
        // methods found before it stay set.
        try {
            if (ModList.get().isLoaded(MOD_ID)) {
                Class<?> vmCls = Class.forName("com.playerverse.verse.VerseManager");
                Class<?> vidCls = Class.forName("com.playerverse.verse.VerseId");
                Class<?> dimCls = Class.forName("com.playerverse.verse.VerseDimensions");

                verseOf = vmCls.getMethod("verseOf", ServerPlayer.class);
                overworld = vidCls.getMethod("overworld");
                keyForCustom = dimCls.getMethod("keyForCustom", vidCls, ResourceKey.class);
                getOrCreateLevel = vmCls.getMethod("getOrCreateLevel", MinecraftServer.class, ResourceKey.class);
            }
        } catch (Throwable ignored) {
        }

        VERSE_OF = verseOf;
        OVERWORLD = overworld;
        KEY_FOR_CUSTOM = keyForCustom;
        GET_OR_CREATE_LEVEL = getOrCreateLevel;
    }

    private PlayerVerseBridge() {
    }

    /**
     * All four must resolve, so a lookup that stopped partway counts as unavailable.
     */
    static boolean isAvailable() {
        return VERSE_OF != null && OVERWORLD != null
                && KEY_FOR_CUSTOM != null && GET_OR_CREATE_LEVEL != null;
    }

    /** Resolves the overworld level of the player's verse, or null. */
    static ServerLevel verseOverworldOf(ServerPlayer player) {
        if (!isAvailable()) {
            return null;
        }
        try {
            // verseOf is static, hence the null receiver. A player outside any verse gives null
            // here.
            Object verseId = VERSE_OF.invoke(null, player);
            if (verseId == null) {
                return null;
            }
            // overworld is an instance method on the verse id and is expected to return that
            // verse's overworld key.
            Object key = OVERWORLD.invoke(verseId);
            if (!(key instanceof ResourceKey<?> rk)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            ResourceKey<Level> levelKey = (ResourceKey<Level>) rk;
            return fetchVerseLevel(player.serverLevel().getServer(), levelKey);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Resolves the player's verse copy of the given base dimension, or null. */
    static ServerLevel verseDimensionOf(ServerPlayer player, ResourceKey<Level> baseKey) {
        if (!isAvailable()) {
            return null;
        }
        try {
            Object verseId = VERSE_OF.invoke(null, player);
            if (verseId == null) {
                return null;
            }
            // Maps the verse id and a base dimension key, such as the space key passed by
            // SpaceTeleportHandler, to that verse's copy of the dimension.
            Object key = KEY_FOR_CUSTOM.invoke(null, verseId, baseKey);
            if (!(key instanceof ResourceKey<?> rk)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            ResourceKey<Level> levelKey = (ResourceKey<Level>) rk;
            return fetchVerseLevel(player.serverLevel().getServer(), levelKey);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * If the reflective call throws, falls back to a level the server already has under that key,
     * which is null when none is loaded.
     */
    private static ServerLevel fetchVerseLevel(MinecraftServer server, ResourceKey<Level> key) {
        try {
            Object level = GET_OR_CREATE_LEVEL.invoke(null, server, key);
            return level instanceof ServerLevel serverLevel ? serverLevel : null;
        } catch (Throwable ignored) {
            return server.getLevel(key);
        }
    }
}
