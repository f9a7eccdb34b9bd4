// Stand-in for NeoForge's NetworkRegistry: the registered payload codecs and handlers per direction; encodes, decodes, dispatches.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public static final Map<ResourceLocation, Registration> CLIENTBOUND = new HashMap<>();
    public static final Map<ResourceLocation, Registration> SERVERBOUND = new HashMap<>();

    private NetworkRegistry() {
    }

    /**
     * The version and optional flag are stored but never compared here, whereas NeoForge checks
     * them when a connection is negotiated and refuses one that lacks a required payload.
     */
    public record Registration(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
                               IPayloadHandler<CustomPacketPayload> handler, String version, boolean optional) {
    }

    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> void register(Map<ResourceLocation, Registration> direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version, boolean optional) {
        Registration registration = new Registration((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler, version, optional);
        if (direction.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static byte[] encode(Map<ResourceLocation, Registration> direction, CustomPacketPayload payload) {
        Registration registration = direction.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        return buf.toByteArray();
    }

    /** Client-to-server bytes: decoded and handled with the sender as context player, work queued on the server. */
    public static void handleServerbound(ServerPlayer sender, ResourceLocation id, byte[] data) {
        handle(SERVERBOUND, id, data, new Context(sender, sender.server::execute));
    }

    /** Server-to-client bytes: decoded and handled with the local player as context player, work queued on the client. */
    public static void handleClientbound(ResourceLocation id, byte[] data) {
        Minecraft minecraft = Minecraft.getInstance();
        handle(CLIENTBOUND, id, data, new Context(minecraft.player, minecraft::execute));
    }

    private static void handle(Map<ResourceLocation, Registration> direction, ResourceLocation id, byte[] data, Context context) {
        Registration registration = direction.get(id);
        if (registration == null) {
            System.err.println("[neoforge] unknown payload " + id + ", dropped");
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(data);
        CustomPacketPayload payload = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than expected, found " + buf.readableBytes() + " bytes extra");
        }
        registration.handler().handle(payload, context);
    }

    private record Context(Player player, Executor executor) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            executor.execute(() -> {
                try {
                    task.run();
                    future.complete(null);
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
            return future;
        }
    }
}
