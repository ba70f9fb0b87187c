// Stand-in for NeoForge's EntityTickEvent (the host): posted on the game bus for each entity's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(final Entity entity) {
        super(entity);
    }

    /** Posted after the entity has ticked. */
    public static class Post extends EntityTickEvent {
        public Post(final Entity entity) {
            super(entity);
        }
    }
}
