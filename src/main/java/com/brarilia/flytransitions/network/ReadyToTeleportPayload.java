/*
 * Tells the other side that one fly transition, named by its UUID, is ready for the teleport step,
 * under the "ready" id. The buffer constructor and write form CODEC as a mirror pair.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ReadyToTeleportPayload(UUID transitionId) implements CustomPacketPayload {
    public static final Type<ReadyToTeleportPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("ready"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ReadyToTeleportPayload> CODEC =
            CustomPacketPayload.codec(ReadyToTeleportPayload::write, ReadyToTeleportPayload::new);

    public ReadyToTeleportPayload(RegistryFriendlyByteBuf buffer) {
        // The UUID is the only field, so the body is always a fixed 16 bytes.
        this(buffer.readUUID());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(this.transitionId);
    }

    @Override
    public Type<ReadyToTeleportPayload> type() {
        return TYPE;
    }
}
