// Stand-in for Minecraft's command source: a player or the console, and where its replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.*;

public class CommandSourceStack {
    private final MinecraftServer server;
    // Null for the console.
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean isPlayer() {
        return player != null;
    }

    public PermissionSet permissions() {
        return new LevelBasedPermissionSet(player == null ? PermissionLevel.OWNERS : player.permissionLevel);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * broadcastToOps is ignored and the reply is only printed, whereas Minecraft may also echo it
     * to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println("[" + name() + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[" + name() + "] ERROR " + message.getString());
    }

    private String name() {
        return player == null ? "console" : player.getName().getString();
    }
}
