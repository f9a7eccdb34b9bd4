// Stand-in for JourneyMap's server PacketHandler: handles a teleport request sent from the map.
package journeymap.common.network.handler;

import journeymap.common.network.model.Location;
import journeymap.common.util.PermissionsManager;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PacketHandler {
    /** Teleports a permitted player to the location, in its dimension. */
    public void handleTeleportPacket(ServerPlayer player, Location location) {
        if (!PermissionsManager.getInstance().canTeleport(player)) {
            player.displayClientMessage(Component.literal("You do not have permission to teleport"), false);
            return;
        }
        ServerLevel level = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(location.getDim())));
        if (level != null) {
            player.teleportTo(level, location.getX(), location.getY(), location.getZ(), player.getYRot(), player.getXRot());
        }
    }
}
