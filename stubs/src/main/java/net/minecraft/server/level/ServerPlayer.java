// Stand-in for Minecraft's ServerPlayer (the host): a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    public ServerPlayer(final String name, final ServerLevel level) {
        super(name, level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
