// Stand-in for Fabric API's ServerPlayNetworking: only the members this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playC2S().isRegistered(type.id())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for play C2S");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes through the registered S2C codec and queues the bytes on the player's connection. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        byte[] data = PayloadTypeRegistry.playS2C().encode(payload);
        System.out.println("[S->C" + (player.connection.connection.hasClient() ? "" : " to " + player.getGameProfile().getName()) + "] " + payload);
        player.connection.connection.sendToClient(payload.type().id(), data);
    }

    /** Loader side: bytes from a client arrive here, are decoded with the registered codec and handed to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, ResourceLocation id, byte[] data) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (handler == null) {
            System.err.println("[fabric] no server receiver for payload " + id + ", dropped");
            return;
        }
        // The receiver runs at once on the calling thread, with no hand-off to the server thread
        // as in Fabric.
        handler.receive(PayloadTypeRegistry.playC2S().decode(id, data), new ServerContext(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's Context also offers responseSender(); this one gives only the server and the
     * player.
     */
    public interface Context {
        MinecraftServer server();

        ServerPlayer player();
    }

    private record ServerContext(ServerPlayer player) implements Context {
        @Override
        public MinecraftServer server() {
            return player.server;
        }
    }
}
