/*
 * Records which integration triggered a teleport, its source and a cooldown in ticks; is() returns
 * false when the id is null.
 */
package com.brarilia.flytransitions.compat;

public record TeleportIntegration(String integrationId, String integrationSource, int cooldownTicks) {
    public static final String WRAITH_WAYSTONES_FABRIC = "WRAITH_WAYSTONES_FABRIC";

    public boolean is(String id) {
        return integrationId != null && integrationId.equals(id);
    }
}
