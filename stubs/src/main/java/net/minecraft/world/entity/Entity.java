// Stand-in for Minecraft's entity: identity, pose, box, view and life; no physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    public String name;
    private double x, y, z;
    private float yRot, xRot;
    private boolean dead;
    public int invulnerableTime;

    public Entity(EntityType<?> type, Level level) {
        this.level = level;
    }

    public abstract void tick();

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Level level() { return level; }
    public boolean isAlive() { return !dead; }
    public boolean isSpectator() { return false; }
    /**
     * Only sets the dead flag and ignores level, whereas Minecraft's kill damages or removes the
     * entity.
     */
    public void kill(ServerLevel level) { dead = true; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /**
     * Every type gets a fixed eye height of 1.62 and partialTick is ignored, whereas Minecraft
     * uses each type's eye height and interpolates between ticks.
     */
    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(x, y + 1.62, z);
    }

    // Yaw 0 looks along +Z, yaw 90 along -X; positive pitch looks down.
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    @Override
    public String toString() {
        return String.format("%s %.2f %.2f %.2f %.1f %.1f %s", name, x, y, z, yRot, xRot, dead ? "dead" : "alive");
    }
}
