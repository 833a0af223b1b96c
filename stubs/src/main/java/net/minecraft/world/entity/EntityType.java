// Stand-in for Minecraft's entity types: this host has players and one plain mob.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>();
    public static final EntityType<LivingEntity> MOB = new EntityType<>();
}
