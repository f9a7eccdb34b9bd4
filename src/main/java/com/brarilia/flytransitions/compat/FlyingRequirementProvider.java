/*
 * Contract for a flying-requirement check; implementations count as available unless they override
 * integrationAvailable.
 */
package com.brarilia.flytransitions.compat;

import net.minecraft.server.level.ServerPlayer;

public interface FlyingRequirementProvider {
    FlyingRequirementResult check(ServerPlayer player, boolean requireNotFainted);

    default boolean integrationAvailable() {
        return true;
    }
}
