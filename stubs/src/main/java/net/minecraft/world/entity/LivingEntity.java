// Stand-in for Minecraft's living entity: each tick it ages and counts down its damage window and effects.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private int age;
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        age++;
        if (invulnerableTime > 0) invulnerableTime--;
        effects.removeIf(effect -> !effect.tick());
    }

    // A new instance of an effect replaces the one the entity has.
    public boolean addEffect(MobEffectInstance effect) {
        effects.removeIf(e -> e.effect == effect.effect);
        return effects.add(effect);
    }

    @Override
    public String toString() {
        return super.toString() + " age " + age + (effects.isEmpty() ? "" : " effects " + effects);
    }
}
