// Stand-in for Minecraft's dedicated server: one level, its players and commands, and a text console.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.*;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.stub.Knot;
import net.minecraft.commands.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.AABB;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int mobs;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        // Entrypoints are built only through a public no-argument constructor, whereas Fabric
        // Loader's default adapter also accepts a static member named as Class::member.
        for (String main : Knot.MAIN_ENTRYPOINTS)
            ((ModInitializer) Class.forName(main).getConstructor().newInstance()).onInitialize();
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT)
            callback.register(server.dispatcher, null, null);
        for (Scanner console = new Scanner(System.in); console.hasNextLine(); ) {
            try {
                server.handle(console.nextLine().stripLeading());
            } catch (Exception e) {
                System.out.println("ERROR " + e);
            }
        }
    }

    /**
     * Console lines are this host's own text commands, not Minecraft's.
     */
    private void handle(String line) throws CommandSyntaxException {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> {
                ServerPlayer player = new ServerPlayer(level, w[1], PermissionLevel.values()[Integer.parseInt(w[7])]);
                playerList.getPlayers().add(player);
                place(player, numbers(w, 2));
            }
            case "summon" -> {
                LivingEntity mob = new LivingEntity(EntityType.MOB, level);
                mob.name = "mob" + ++mobs;
                place(mob, numbers(w, 1));
            }
            case "setblock" -> {
                double[] n = Arrays.stream(numbers(w, 1)).map(Math::floor).toArray();
                level.blocks.add(new AABB(n[0], n[1], n[2], n[0] + 1, n[1] + 1, n[2] + 1));
            }
            case "tp" -> place(player(w[1]), numbers(w, 2));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    // Every listed entity ticks, dead ones too, because a kill never takes an
                    // entity out of the level. Minecraft removes dead entities.
                    level.entities.forEach(Entity::tick);
                    ServerTickEvents.END_SERVER_TICK.forEach(listener -> listener.onEndTick(this));
                }
            }
            case "list" -> level.entities.forEach(System.out::println);
            case "" -> { }
            case "run", "suggest" -> {
                CommandSourceStack source = new CommandSourceStack(this, w[1].equals("console") ? null : player(w[1]));
                // The command is the rest of the line, a trailing space kept.
                String command = line.split(" ", 3)[2];
                try {
                    if (w[0].equals("run")) dispatcher.execute(command, source);
                    else System.out.println("[" + w[1] + "] " + String.join(" ", dispatcher.getCompletionSuggestions(command, source)));
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            }
            default -> throw new IllegalArgumentException("unknown console command " + w[0]);
        }
    }

    private static double[] numbers(String[] words, int from) {
        return Arrays.stream(words, from, words.length).mapToDouble(Double::parseDouble).toArray();
    }

    // Sets x, y, z and any yaw and pitch given; a new entity joins the level.
    private void place(Entity entity, double[] n) {
        entity.moveTo(n[0], n[1], n[2], n.length > 3 ? (float) n[3] : 0, n.length > 4 ? (float) n[4] : 0);
        if (!level.entities.contains(entity)) level.entities.add(entity);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }
}
