// Stand-in for Fabric API's ClientPlayNetworking: only the members this mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class ClientPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().isRegistered(type.id())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for play S2C");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes through the registered C2S codec and queues the bytes on the local player's connection. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        if (listener == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        byte[] data = PayloadTypeRegistry.playC2S().encode(payload);
        System.out.println("[C->S] " + payload);
        listener.getConnection().sendToServer(payload.type().id(), data);
    }

    /** Loader side: bytes from the server arrive here, are decoded with the registered codec and handed to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ResourceLocation id, byte[] data) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (handler == null) {
            System.err.println("[fabric] no client receiver for payload " + id + ", dropped");
            return;
        }
        // The receiver runs at once on the calling thread; Fabric hands play payload receivers
        // over to the client thread.
        handler.receive(PayloadTypeRegistry.playS2C().decode(id, data), new ClientContext(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also offers the player and a response sender; this one only has the client.
     */
    public interface Context {
        Minecraft client();
    }

    private record ClientContext(Minecraft client) implements Context {
    }
}
