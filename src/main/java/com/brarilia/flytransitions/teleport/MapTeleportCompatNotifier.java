/*
 * Sends each online player the current map-teleport permission, then asks JourneyMap, when loaded,
 * to resend its permissions to that player. The JourneyMap call goes through reflection, so this
 * code needs no compile-time reference to it and does nothing when the class is absent or the call
 * fails.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class MapTeleportCompatNotifier {
    private MapTeleportCompatNotifier() {
    }

    public static void refreshMapPermissions(MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The config flag is read on each iteration and sent through the mod's network bridge.
            PFTNetworkBridge.sendToClient(player, new MapTeleportPermissionPayload(ConfigManager.server().enableMapTeleport));
            refreshJourneyMapPermissions(player);
        }
    }

    private static void refreshJourneyMapPermissions(ServerPlayer player) {
        try {
            // initialize=false finds the class without running its static initializers, using this
            // mod's class loader.
            Class<?> managerClass = Class.forName(
                "journeymap.common.util.PermissionsManager",
                false,
                MapTeleportCompatNotifier.class.getClassLoader()
            );
            // getInstance is static, so invoke takes a null receiver; sendPermissions is then
            // called on the returned instance with the player.
            Object manager = managerClass.getMethod("getInstance").invoke(null);
            Method sendPermissions = managerClass.getMethod("sendPermissions", ServerPlayer.class);
            sendPermissions.invoke(manager, player);
        } catch (ClassNotFoundException ignored) {
            // JourneyMap is optional.
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // JourneyMap rejected the explicit refresh; ignore it.
        }
    }
}
