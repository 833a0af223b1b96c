// Stand-in for Minecraft's server-side player, with an operator permission level.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final PermissionLevel permissionLevel;

    public ServerPlayer(ServerLevel level, String name, PermissionLevel permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // There is one level, and only absolute moves are asked for.
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
                           float xRot, boolean resetCamera) {
        moveTo(x, y, z, yRot, xRot);
    }
}
