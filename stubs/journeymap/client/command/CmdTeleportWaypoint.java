// Stand-in for JourneyMap's CmdTeleportWaypoint: the client's waypoint teleport, offered when the server permits it.
package journeymap.client.command;

import net.minecraft.client.Minecraft;

public class CmdTeleportWaypoint {
    /** The teleport permission last received from the server. */
    public static boolean serverTeleportEnabled;

    public static boolean isPermitted(Minecraft minecraft) {
        return minecraft.player != null && serverTeleportEnabled;
    }
}
