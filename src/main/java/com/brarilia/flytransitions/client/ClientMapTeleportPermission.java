package com.brarilia.flytransitions.client;

/**
 * The client's copy of the server's map teleport switch, set from MapTeleportPermissionPayload; the
 * Fabric client also clears it on joining or leaving a server.
 */
public final class ClientMapTeleportPermission {
    /**
     * Starts false, so map teleports stay off until the server sends its switch.
     */
    private static boolean enabled;

    private ClientMapTeleportPermission() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Same effect as setEnabled(false).
     */
    public static void reset() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
