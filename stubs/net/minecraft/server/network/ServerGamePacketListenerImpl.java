// Stand-in for Minecraft's ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

/** The server's end of one player's connection. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    public final Connection connection;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
        connection.setListener(this);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        teleport(x, y, z, yRot, xRot, Set.of());
    }

    /**
     * Moves the player to the absolute position and rotation given; the relative flags only say
     * which parts the client receives as offsets from where it was.
     */
    public void teleport(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relatives) {
        // Unlike the game, this sends no position packet and waits for no client confirmation.
        player.absMoveTo(x, y, z, yRot, xRot);
    }

    /** The player leaves: loader hooks, the player's own disconnect, removal from the server. */
    public void onDisconnect() {
        if (player.hasDisconnected()) {
            return;
        }
        net.minecraft.LoaderHooks.INSTANCE.onPlayerLeave(player);
        player.disconnect();
        server.getPlayerList().remove(player);
        connection.disconnect();
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getGameProfile().getName() + " left the game"), false);
    }
}
