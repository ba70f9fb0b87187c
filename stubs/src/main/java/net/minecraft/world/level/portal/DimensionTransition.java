// Stand-in for Minecraft's DimensionTransition (the host): where, how fast and facing which way an
// entity arrives in another level, and what happens after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  PostDimensionTransition postDimensionTransition) {
    /** The host plays the portal sound to the arriving player; no sound is played here. */
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> {
    };

    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
