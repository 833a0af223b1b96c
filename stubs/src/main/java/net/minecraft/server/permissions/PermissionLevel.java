// Stand-in for Minecraft's operator permission levels, 0 to 4 in declaration order.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return compareTo(other) >= 0;
    }
}
