// Stand-in for Minecraft's ClientPacketListener: the client's end of the in-memory link to its server player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl serverListener;

    public ClientPacketListener(ServerGamePacketListenerImpl serverListener) {
        this.serverListener = serverListener;
    }

    public Connection getConnection() {
        return serverListener.connection;
    }

    /** The server player this client plays as (a respawn replaces it). */
    public ServerPlayer serverPlayer() {
        return serverListener.player;
    }
}
