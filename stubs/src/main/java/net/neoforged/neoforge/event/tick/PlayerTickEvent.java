// Stand-in for NeoForge's PlayerTickEvent (the host): posted on the game bus for each player's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerTickEvent extends EntityEvent {
    protected PlayerTickEvent(final Entity player) {
        super(player);
    }

    /** Posted after the player has ticked. */
    public static class Post extends PlayerTickEvent {
        public Post(final Entity player) {
            super(player);
        }
    }
}
