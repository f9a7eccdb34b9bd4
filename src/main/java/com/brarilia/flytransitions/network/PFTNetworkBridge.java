/*
 * Routes outgoing payloads through sender callbacks that other code installs, so this class makes
 * no networking calls itself. setClientSender and setServerSender must be called before
 * sendToServer or sendToClient. Until then, sends are dropped without any error.
 */
package com.brarilia.flytransitions.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PFTNetworkBridge {
    /**
     * Plain static fields with no synchronization: the last call to a setter wins, and passing
     * null turns sends back into no-ops.
     */
    private static ClientSender CLIENT_SENDER;
    private static ServerSender SERVER_SENDER;

    private PFTNetworkBridge() {
    }

    public static void setClientSender(ClientSender clientSender) {
        CLIENT_SENDER = clientSender;
    }

    public static void setServerSender(ServerSender serverSender) {
        SERVER_SENDER = serverSender;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        // With no client sender installed, the payload is discarded and the caller gets no signal
        // that it was discarded.
        if (CLIENT_SENDER != null) {
            CLIENT_SENDER.sendToServer(payload);
        }
    }

    public static void sendToClient(ServerPlayer serverPlayer, CustomPacketPayload payload) {
        if (SERVER_SENDER != null) {
            SERVER_SENDER.sendToClient(serverPlayer, payload);
        }
    }

    public interface ClientSender {
        void sendToServer(CustomPacketPayload payload);
    }

    public interface ServerSender {
        void sendToClient(ServerPlayer serverPlayer, CustomPacketPayload payload);
    }
}
