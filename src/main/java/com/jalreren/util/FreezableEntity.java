/*
 * Contract for setting an entity's freeze timer in ticks and asking whether it is frozen.
 */
package com.jalreren.util;

public interface FreezableEntity {
    void jalreren$setFreezeTimer(int ticks);
    boolean jalreren$isFrozen();
}
