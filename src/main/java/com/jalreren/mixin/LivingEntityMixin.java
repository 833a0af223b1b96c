/*
 * Gives every living entity a freeze timer and a saved pose, driven by the FreezableEntity calls
 * from the stare tick loop. Setting the timer snapshots position and rotation when a freeze
 * begins. Each entity tick, injected at its head, counts the timer down. While it stays positive,
 * a mob's whole tick is skipped, and a player, when affectPlayers is on and they are not excluded,
 * gets Weakness and is teleported back to the snapshot. Reaching zero releases the pose lock so
 * the next freeze takes a new snapshot.
 */
package com.jalreren.mixin;

import com.jalreren.config.ModConfig;
import com.jalreren.util.FreezableEntity;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Targets LivingEntity so that both players and mobs can be frozen.
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity implements FreezableEntity {

    /**
     * Required to extend Entity; mixin classes are never constructed.
     */
    private LivingEntityMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Unique
    private int jalreren$freezeTimer = 0;

    // Position/rotation saved at the moment freeze is first applied.
    @Unique private double  jalreren$freezeX;
    @Unique private double  jalreren$freezeY;
    @Unique private double  jalreren$freezeZ;
    @Unique private float   jalreren$freezeYaw;
    @Unique private float   jalreren$freezePitch;
    @Unique private boolean jalreren$freezePoseLocked = false;

    @Override
    public void jalreren$setFreezeTimer(int ticks) {
        // Snapshots only when a freeze starts. Repeated calls with 2 while the timer is still 1 or
        // 2 leave the saved pose unchanged, so a held stare pins the entity where the freeze
        // began.
        if (ticks > 0 && jalreren$freezeTimer <= 0 && !jalreren$freezePoseLocked) {
            // Snapshot the exact position on first freeze application.
            jalreren$freezeX     = this.getX();
            jalreren$freezeY     = this.getY();
            jalreren$freezeZ     = this.getZ();
            jalreren$freezeYaw   = this.getYRot();
            jalreren$freezePitch = this.getXRot();
            jalreren$freezePoseLocked = true;
        }
        jalreren$freezeTimer = ticks;
        // A value of zero or less ends the freeze at once and releases the lock.
        if (ticks <= 0) {
            jalreren$freezePoseLocked = false;
        }
    }

    @Override
    public boolean jalreren$isFrozen() {
        return jalreren$freezeTimer > 0;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void jalreren$onTick(CallbackInfo ci) {
        if (jalreren$freezeTimer <= 0) return;

        // The decrement comes before the expiry check, so a timer of 1 lets this tick run
        // normally.
        jalreren$freezeTimer--;

        if (jalreren$freezeTimer <= 0) {
            // Freeze just expired — reset pose lock so the next freeze captures
            // the position from that re-stare, not this one.
            jalreren$freezePoseLocked = false;
            return;
        }

        LivingEntity self = (LivingEntity)(Object) this;

        if (self instanceof Player player) {
            // When affectPlayers is off or the player is excluded, the player ticks normally,
            // though the timer still counts down.
            if (!ModConfig.affectPlayers) return;
            if (ModConfig.excludedPlayers.contains(player.getUUID())) return;

            // Apply maximum-level Weakness while frozen.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 255, true, false));

            // Snap back to the locked position every tick.
            if (jalreren$freezePoseLocked && level() instanceof ServerLevel serverLevel
                    && player instanceof ServerPlayer serverPlayer) {
                // An empty relative set makes the coordinates and rotation absolute. The player's
                // own tick still runs afterwards, because the tick is not cancelled for players.
                serverPlayer.teleportTo(
                    serverLevel,
                    jalreren$freezeX, jalreren$freezeY, jalreren$freezeZ,
                    Set.of(), jalreren$freezeYaw, jalreren$freezePitch, false
                );
            }
        } else {
            // Mobs skip their whole tick, so they neither move nor act. Zeroing the hurt cooldown
            // on each frozen tick lets every hit deal damage instead of being ignored during the
            // invulnerability window.
            invulnerableTime = 0;
            ci.cancel();
        }
    }
}
