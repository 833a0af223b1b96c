// Stand-in for Minecraft's level: its entities and solid block cells.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.*;

public class Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<AABB> blocks = new ArrayList<>();

    public List<Entity> getEntities(Entity except, AABB box, Predicate<Entity> predicate) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    // Where the segment first enters a block cell.
    public BlockHitResult clip(ClipContext context) {
        // Ignores the context's block, fluid and entity settings, which Minecraft uses to pick
        // collision shapes.
        return blocks.stream().map(b -> b.clip(context.from(), context.to())).flatMap(Optional::stream)
            .min(Comparator.comparingDouble(context.from()::distanceToSqr))
            .map(hit -> new BlockHitResult(hit, HitResult.Type.BLOCK))
            .orElse(new BlockHitResult(context.to(), HitResult.Type.MISS));
    }
}
