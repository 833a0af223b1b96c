// Stand-in for Minecraft's effect instance; nothing is drawn, so ambient and visible are not kept.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffects effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffects effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    // Counts one tick down; false once the effect has run out.
    public boolean tick() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect + " " + amplifier + " " + duration + " ticks";
    }
}
