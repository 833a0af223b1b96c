// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }
}
