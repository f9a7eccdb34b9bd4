// Stand-in for JourneyMap's PermissionsManager: who may teleport from the map, and sending that to the client. It
// exists only when the loader has JourneyMap ("journeymap") loaded.
package journeymap.common.util;

import journeymap.client.command.CmdTeleportWaypoint;
import journeymap.common.properties.GlobalProperties;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return ModList.get().isLoaded("journeymap") ? INSTANCE : null;
    }

    /** Operators may teleport. */
    public boolean canTeleport(ServerPlayer player) {
        return player.hasPermissions(2);
    }

    public GlobalProperties buildPermissions(ServerPlayer player) {
        GlobalProperties properties = new GlobalProperties();
        properties.teleportEnabled.set(canTeleport(player));
        return properties;
    }

    /** Sends the player's permissions to its client (the client in this process reads them on its next tick). */
    public void sendPermissions(ServerPlayer player) {
        boolean teleportEnabled = buildPermissions(player).teleportEnabled.get();
        System.out.println("[S->C] JourneyMap permissions for " + player.getGameProfile().getName() + ": teleportEnabled=" + teleportEnabled);
        if (player.connection.connection.hasClient()) {
            Minecraft.getInstance().execute(() -> CmdTeleportWaypoint.serverTeleportEnabled = teleportEnabled);
        }
    }
}
