/*
 * Two labelled interaction modes that cycle in declaration order.
 */
package com.jalreren.mode;

public enum InteractMode {
    FREEZE("Freeze"),
    KILL("Kill");

    private final String displayName;

    InteractMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    public InteractMode next() {
        // KILL, ordinal 1, wraps to (1+1)%2 = 0, giving FREEZE.
        return values()[(ordinal() + 1) % values().length];
    }
}
