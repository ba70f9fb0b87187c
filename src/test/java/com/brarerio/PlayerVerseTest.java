/*
 * Loads the mod beside PlayerVerse. It checks that a player above y 500 moves into its own verse's
 * copy of space while a mob goes to the shared space level. It then checks that, after 40 ticks, a
 * player below y 0 lands in its verse's overworld at y 320.
 */
package com.brarerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brarerio.example.UpperSpaceExample;
import com.playerverse.verse.VerseDimensions;
import com.playerverse.verse.VerseManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** The mod loaded beside PlayerVerse, in a JVM of its own: the bridge reads ModList once. */
class PlayerVerseTest {
    @Test
    void playersTravelThroughTheirOwnVerseAndMobsThroughTheSharedLevels() throws Exception {
        UpperSpaceExample.loadMods(true);
        final MinecraftServer server = UpperSpaceExample.startServer(1L);
        final ServerPlayer player = new ServerPlayer("Steve", server.overworld());
        final Entity mob = new Entity("Zombie", server.overworld());
        server.overworld().addFreshEntity(player);
        server.overworld().addFreshEntity(mob);
        player.setPos(0.5, 510, 0.5);
        mob.setPos(0.5, 510, 0.5);
        server.tick();
        // keyForCustom builds playerverse:<owner>/upper_space/upper_space for this player's verse.
        assertEquals(VerseDimensions.keyForCustom(VerseManager.verseOf(player), UpperSpaceExample.SPACE),
            player.level().dimension());
        assertSame(server.getLevel(UpperSpaceExample.SPACE), mob.level());

        // Forty ticks clear the arrival cooldown and the settle window, so the fall that follows
        // can take effect.
        for (int i = 0; i < 40; i++) {
            server.tick();
        }
        player.setPos(0.5, -5, 0.5);
        server.tick();
        assertEquals(VerseManager.verseOf(player).overworld(), player.level().dimension());
        assertEquals(320, player.getY());
    }
}
