// Stand-in for Minecraft's Entity (the host): position, facing and motion in a level, riding, and
// moving to another level with everything that rides it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private ServerLevel level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public float fallDistance;

    public Entity(final String name, final ServerLevel level) {
        this.name = name;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** Moves the entity, and those riding it, to this position in its level. */
    public void setPos(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Riders are moved here at once to this very spot; Minecraft's setPos moves only this
        // entity, and riders are placed at their seat offset each tick.
        for (final Entity passenger : passengers) {
            passenger.setPos(x, y, z);
        }
    }

    public void setDeltaMovement(final Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public double distanceToSqr(final double x, final double y, final double z) {
        final double dx = this.x - x;
        final double dy = this.y - y;
        final double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always succeeds here; Minecraft refuses to ride oneself or a full vehicle and first
     * dismounts a previous one.
     */
    public boolean startRiding(final Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getRootVehicle() {
        return vehicle == null ? this : vehicle.getRootVehicle();
    }

    /** Places the entity, with its passengers, in the transition's level; the same entity arrives. */
    public Entity changeDimension(final DimensionTransition transition) {
        final Vec3 pos = transition.pos();
        teleportTo(transition.newLevel(), pos.x(), pos.y(), pos.z(), Set.of(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        transition.postDimensionTransition().onTransition(this);
        // Minecraft returns a new copy for non-player entities; here the original arrives.
        return this;
    }

    public boolean teleportTo(final ServerLevel target, final double x, final double y, final double z,
                              final Set<?> relativeMovements, final float yRot, final float xRot) {
        moveToLevel(target);
        this.yRot = yRot;
        this.xRot = xRot;
        setPos(x, y, z);
        return true;
    }

    private void moveToLevel(final ServerLevel target) {
        if (target != level) {
            level.removeEntity(this);
            target.addFreshEntity(this);
            level = target;
        }
        for (final Entity passenger : passengers) {
            passenger.moveToLevel(target);
        }
    }
}
