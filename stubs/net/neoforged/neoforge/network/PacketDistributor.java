// Stand-in for NeoForge's PacketDistributor: only the members this mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Encodes each payload through its registered codec and queues the bytes on the player's connection. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(payload, p -> {
            byte[] data = NetworkRegistry.encode(NetworkRegistry.CLIENTBOUND, p);
            // Prints every payload sent, unlike NeoForge's PacketDistributor.
            System.out.println("[S->C] " + p);
            player.connection.connection.sendToClient(p.type().id(), data);
        }, payloads);
    }

    /** Encodes each payload through its registered codec and queues the bytes on the local player's connection. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        if (listener == null) {
            throw new IllegalStateException("Cannot send serverbound payloads on the server");
        }
        send(payload, p -> {
            byte[] data = NetworkRegistry.encode(NetworkRegistry.SERVERBOUND, p);
            System.out.println("[C->S] " + p);
            listener.getConnection().sendToServer(p.type().id(), data);
        }, payloads);
    }

    private static void send(CustomPacketPayload first, java.util.function.Consumer<CustomPacketPayload> sender, CustomPacketPayload... rest) {
        sender.accept(first);
        for (CustomPacketPayload payload : rest) {
            sender.accept(payload);
        }
    }
}
