// Stand-in for Minecraft's block hit.
package net.minecraft.world.phys;

public record BlockHitResult(Vec3 location, Type type) implements HitResult {
    public Type getType() { return type; }
    public Vec3 getLocation() { return location; }
}
