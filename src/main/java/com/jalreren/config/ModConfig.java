/*
 * Holds the mod's runtime settings as static fields shared by the commands, the tick loop and the
 * mixin.
 */
package com.jalreren.config;

import com.jalreren.mode.InteractMode;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ModConfig {
    public static boolean enabled = true;
    public static InteractMode mode = InteractMode.FREEZE;
    public static double range = 15.0;
    public static boolean affectPlayers = false;
    public static int delay = 0;
    public static final Set<UUID> excludedPlayers = new HashSet<>();
    
    /**
     * Bounds enforced by the range and delay command arguments.
     */
    public static final double MIN_RANGE = 1.0;
    public static final double MAX_RANGE = 100.0;
    public static final int MIN_DELAY = 0;
    public static final int MAX_DELAY = 600;
}
