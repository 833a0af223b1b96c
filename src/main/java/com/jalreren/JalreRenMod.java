/*
 * Makes a player's gaze act on living entities: once per server tick, each online player who is
 * not a spectator and not excluded is ray-cast against nearby living entities, and the nearest one
 * with no block in the way is frozen or killed according to the shared ModConfig settings. An
 * operator-only /jalreren command tree changes those settings at runtime. The tick handler and the
 * delay and exclude commands share stareCounters, which counts consecutive ticks of staring so an
 * effect can wait for ModConfig.delay ticks. Freezing here only sets a short timer through
 * FreezableEntity; the per-tick freeze behaviour runs on the entity side.
 */
package com.jalreren;

import com.jalreren.config.ModConfig;
import com.jalreren.mode.InteractMode;
import com.jalreren.util.FreezableEntity;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JalreRenMod implements ModInitializer {

    public static final String MOD_ID = "jalreren";
    /**
     * Maps the staring player's UUID to a map from target UUID to consecutive stare ticks, capped
     * at ModConfig.delay. A player's entries are dropped when they look at no living entity, are
     * newly excluded or go offline. The whole map is cleared when the delay changes, so counting
     * restarts from zero.
     */
    private static final Map<UUID, Map<UUID, Integer>> stareCounters = new HashMap<>();

    @Override
    public void onInitialize() {
        registerCommands();
        // Runs at the end of every server tick, after entities have ticked, so a freeze timer set
        // here is first counted down by the entity's next tick.
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
    }

    // Only players with a level-based permission of GAMEMASTERS or higher may use the command.
    private static boolean requiresOp(CommandSourceStack cs) {
        if (!cs.isPlayer()) return false;
        if (!(cs.permissions() instanceof LevelBasedPermissionSet lbps)) return false;
        return lbps.level().isEqualOrHigherThan(PermissionLevel.GAMEMASTERS);
    }

    private void registerCommands() {
        // Registers one literal root. Running it with no subcommand toggles ModConfig.enabled, and
        // each .then branch adds one subcommand. The requires filter on the root also guards every
        // subcommand, since each is reached through it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(
                Commands.literal("jalreren")
                    .requires(JalreRenMod::requiresOp)
                    .executes(ctx -> {
                        ModConfig.enabled = !ModConfig.enabled;
                        ctx.getSource().sendSuccess(
                            () -> Component.literal("Mob Stare " + (ModConfig.enabled ? "enabled" : "disabled")),
                            false
                        );
                        return 1;
                    })
                    .then(Commands.literal("freeze")
                        .executes(ctx -> {
                            ModConfig.mode = InteractMode.FREEZE;
                            ctx.getSource().sendSuccess(() -> Component.literal("Mode: Freeze"), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("kill")
                        .executes(ctx -> {
                            ModConfig.mode = InteractMode.KILL;
                            ctx.getSource().sendSuccess(() -> Component.literal("Mode: Kill"), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("range")
                        .then(Commands.argument("blocks", DoubleArgumentType.doubleArg(
                                ModConfig.MIN_RANGE, ModConfig.MAX_RANGE))
                            .executes(ctx -> {
                                // Brigadier rejects values outside MIN_RANGE to MAX_RANGE before
                                // this runs, so this command only ever stores 1 to 100 blocks.
                                ModConfig.range = DoubleArgumentType.getDouble(ctx, "blocks");
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("Range: " + ModConfig.range + " blocks"), false);
                                return 1;
                            })
                        )
                    )
                    .then(Commands.literal("delay")
                        .executes(ctx -> {
                            // Without an argument the delay is only reported. Ticks are converted
                            // at 20 per second, e.g. 30 ticks prints "30 ticks (1.5s)".
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                "Delay: " + ModConfig.delay + " ticks (" + String.format("%.1f", ModConfig.delay / 20.0) + "s)"), false);
                            return 1;
                        })
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(
                                ModConfig.MIN_DELAY, ModConfig.MAX_DELAY))
                            .executes(ctx -> {
                                ModConfig.delay = IntegerArgumentType.getInteger(ctx, "ticks");
                                // Existing counts were measured against the old delay, so they are
                                // discarded and every stare restarts from zero.
                                stareCounters.clear();
                                // A delay of 0 makes the effect apply on the first tick of
                                // staring, shown as "instant".
                                String time = ModConfig.delay == 0 ? "instant" :
                                    ModConfig.delay + " ticks (" + String.format("%.1f", ModConfig.delay / 20.0) + "s)";
                                ctx.getSource().sendSuccess(() -> Component.literal("Delay: " + time), false);
                                return 1;
                            })
                        )
                    )
                    .then(Commands.literal("affectplayers")
                        .executes(ctx -> {
                            ModConfig.affectPlayers = !ModConfig.affectPlayers;
                            String status = ModConfig.affectPlayers ? "ENABLED" : "DISABLED";
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("Affect Players is now " + status), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("exclude")
                        .then(Commands.argument("player", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Only names of currently online players are suggested.
                                if (ctx.getSource().getServer() != null)
                                    for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers())
                                        builder.suggest(p.getName().getString());
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                String name = StringArgumentType.getString(ctx, "player");
                                // The lookup is by name among online players, so an offline player
                                // cannot be excluded or unexcluded here.
                                ServerPlayer target = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
                                if (target == null) {
                                    ctx.getSource().sendFailure(Component.literal("Player '" + name + "' not found."));
                                    return 0;
                                }
                                // Acts as a toggle: Set.remove returns true when the UUID was
                                // present, which un-excludes; otherwise the player is added.
                                if (ModConfig.excludedPlayers.remove(target.getUUID())) {
                                    ctx.getSource().sendSuccess(() -> Component.literal(name + " unexcluded"), false);
                                } else {
                                    ModConfig.excludedPlayers.add(target.getUUID());
                                    // The tick loop skips excluded players, so without this their
                                    // stare counts would not reset until they go offline.
                                    stareCounters.remove(target.getUUID());
                                    ctx.getSource().sendSuccess(() -> Component.literal(name + " excluded"), false);
                                }
                                return 1;
                            })
                        )
                    )
                    .then(Commands.literal("status")
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            src.sendSuccess(() -> Component.literal("Mob Stare Status:"), false);
                            src.sendSuccess(() -> Component.literal("  Enabled: " + ModConfig.enabled), false);
                            src.sendSuccess(() -> Component.literal("  Mode: " + ModConfig.mode.getDisplayName()), false);
                            src.sendSuccess(() -> Component.literal("  Range: " + ModConfig.range + " blocks"), false);
                            src.sendSuccess(() -> Component.literal("  Delay: " + ModConfig.delay + " ticks"), false);
                            src.sendSuccess(() -> Component.literal("  Affect players: " + ModConfig.affectPlayers), false);
                            src.sendSuccess(() -> Component.literal("  Excluded: " + ModConfig.excludedPlayers.size()), false);
                            return 1;
                        })
                    )
            )
        );
    }

    private void onServerTick(MinecraftServer server) {
        // When disabled nothing runs, including the offline cleanup below, so counters stay as
        // they were until the mod is enabled again.
        if (!ModConfig.enabled) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            if (ModConfig.excludedPlayers.contains(player.getUUID())) continue;

            // Yields the nearest alive, non-spectator LivingEntity on the view line within range
            // with no block in front of it, or null.
            Entity target = getEntityLookingAt(player, ModConfig.range);

            if (target != null && target instanceof LivingEntity living) {
                if (!living.isAlive()) continue;
                // Player targets are skipped without touching the counters when affectPlayers is
                // off.
                if (!ModConfig.affectPlayers && target instanceof Player) continue;

                // Looking straight from one living target to another keeps the earlier target's
                // count here; it is only cleared once the player looks at no living entity.
                Map<UUID, Integer> playerCounters =
                    stareCounters.computeIfAbsent(player.getUUID(), k -> new HashMap<>());

                // Delay check
                if (ModConfig.delay > 0) {
                    // Counts consecutive ticks on this target but stores the count only up to
                    // delay. Example with delay 3: ticks 1 and 2 store 1 and 2 and skip; tick 3
                    // stores 3 and acts; tick 4 computes 4, leaves 3 stored and acts again, so
                    // after the wait the effect repeats every tick.
                    int count = playerCounters.getOrDefault(target.getUUID(), 0) + 1;
                    if (count <= ModConfig.delay) {
                        playerCounters.put(target.getUUID(), count);
                    }
                    if (count < ModConfig.delay) continue;
                }

                switch (ModConfig.mode) {
                    case FREEZE -> {
                        // The check is met through LivingEntityMixin, which adds FreezableEntity
                        // to LivingEntity. The timer is reset to 2 on every tick of staring. After
                        // the stare stops, the next entity tick lowers it to 1 and stays frozen,
                        // and the one after reaches 0 and runs normally.
                        if (target instanceof FreezableEntity freezable)
                            freezable.jalreren$setFreezeTimer(2);
                    }
                    // Once the target is dead, it fails the isAlive checks on later ticks.
                    case KILL -> living.kill(player.level());
                }
            } else {
                // No living entity is in view, so all of this player's stare counts reset, not
                // just one target's.
                stareCounters.remove(player.getUUID());
            }
        }

        // The loop above only visits online players, so counters of players who have left are
        // removed here.
        stareCounters.entrySet().removeIf(
            entry -> server.getPlayerList().getPlayer(entry.getKey()) == null);
    }

    /**
     * Tests the segment from the eyes to range blocks ahead against each candidate's enlarged box
     * and keeps the nearest hit. A hit is rejected when the block ray-cast along the same segment
     * stops before it.
     */
    private Entity getEntityLookingAt(ServerPlayer player, double range) {
        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 lookVec = player.getViewVector(1.0F);
        Vec3 endPos = eyePos.add(lookVec.scale(range));

        // This coarse box covers the whole view segment plus one block of margin. It only limits
        // which entities are tested; the exact test is the clip below.
        AABB searchBox = player.getBoundingBox()
            .expandTowards(lookVec.scale(range)).inflate(1.0D, 1.0D, 1.0D);

        ServerLevel level = player.level();
        Entity closest = null;
        // Starting the best distance at range squared means only hits strictly nearer than range
        // count. Squared distances avoid square roots throughout.
        double closestDistSq = range * range;

        // Collider shapes with fluids ignored, so water does not block the view but solid blocks
        // do.
        ClipContext context = new ClipContext(
            eyePos, endPos,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        );

        // Passing the player as the excluded entity keeps the starer from selecting itself.
        for (Entity entity : level.getEntities(player, searchBox,
                e -> e.isAlive() && !e.isSpectator() && e instanceof LivingEntity)) {
            // Inflating by 0.3 gives some aim tolerance. clip returns the point where the segment
            // enters the box.
            AABB targetBox = entity.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = targetBox.clip(eyePos, endPos);

            if (hit.isPresent()) {
                double distSq = eyePos.distanceToSqr(hit.get());
                if (distSq < closestDistSq) {
                    // The block ray-cast runs only for candidates nearer than the current best.
                    BlockHitResult blockHit = level.clip(context);
                    // Check for blocked line of sight
                    boolean blocked = false;
                    if (blockHit.getType() == HitResult.Type.BLOCK) {
                        double blockDistSq = eyePos.distanceToSqr(blockHit.getLocation());
                        // Example with range 15: an entity hit at 10 blocks gives distSq 100,
                        // below 225. A wall hit at 6 blocks gives 36, below 100, so the entity
                        // counts as blocked.
                        blocked = blockDistSq < distSq;
                    }
                    if (!blocked) {
                        closestDistSq = distSq;
                        closest = entity;
                    }
                }
            }
        }
        return closest;
    }
}
