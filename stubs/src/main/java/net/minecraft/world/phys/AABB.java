// Stand-in for Minecraft's axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

/**
 * Corners are stored as given, while Minecraft's AABB constructor swaps them so min never exceeds
 * max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(v.x(), 0), minY + Math.min(v.y(), 0), minZ + Math.min(v.z(), 0),
            maxX + Math.max(v.x(), 0), maxY + Math.max(v.y(), 0), maxZ + Math.max(v.z(), 0));
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double d) {
        return inflate(d, d, d);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    // Where the segment enters the box, if it does.
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        Vec3 dir = to.subtract(from);
        double[] a = {from.x(), from.y(), from.z()}, d = {dir.x(), dir.y(), dir.z()};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (a[i] < min[i] || a[i] > max[i]) return Optional.empty();
                continue;
            }
            double t1 = (min[i] - a[i]) / d[i], t2 = (max[i] - a[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter < 0 || enter > 1 || enter > exit) return Optional.empty();
        return Optional.of(from.add(dir.scale(enter)));
    }
}
