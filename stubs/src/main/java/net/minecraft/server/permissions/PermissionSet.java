// Stand-in for Minecraft's set of permissions a command source holds.
package net.minecraft.server.permissions;

public interface PermissionSet {
}
