// Stand-in for Minecraft's Connection: an in-memory link between one server player and the local client.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.LoaderHooks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Holds encoded custom payloads in one queue per direction until flush() hands them to the other
 * side through the loader hooks.
 */
public class Connection {
    private record Packet(ResourceLocation id, byte[] data) {
    }

    private final Queue<Packet> toClient = new ArrayDeque<>();
    private final Queue<Packet> toServer = new ArrayDeque<>();
    private ServerGamePacketListenerImpl listener;
    private boolean connected = true;
    private final boolean hasClient;

    public void setListener(ServerGamePacketListenerImpl listener) { this.listener = listener; }
    /** Without a client in this process (a player on another machine), client-bound payloads have no reader here and are dropped. */
    public Connection(boolean hasClient) { this.hasClient = hasClient; }

    public boolean hasClient() { return hasClient; }

    public void sendToClient(ResourceLocation id, byte[] data) {
        if (connected) {
            toClient.add(new Packet(id, data));
        }
    }

    public void sendToServer(ResourceLocation id, byte[] data) {
        if (connected) {
            toServer.add(new Packet(id, data));
        }
    }

    /** Delivers what was queued before this call; anything sent while delivering waits for the next flush. */
    public void flush() {
        List<Packet> clientBound = List.copyOf(toClient);
        List<Packet> serverBound = List.copyOf(toServer);
        toClient.clear();
        toServer.clear();
        for (Packet packet : hasClient ? clientBound : List.<Packet>of()) {
            LoaderHooks.INSTANCE.onClientPayload(packet.id(), packet.data());
        }
        for (Packet packet : serverBound) {
            if (connected) {
                LoaderHooks.INSTANCE.onServerPayload(listener.player, packet.id(), packet.data());
            }
        }
    }

    public void disconnect() {
        connected = false;
        toServer.clear();
    }
}
