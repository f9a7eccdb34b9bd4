/*
 * Carries a request to abort one fly transition over the network: the transition's UUID plus a
 * reason string, under the mod's "abort" id. The buffer constructor and write form CODEC as a
 * mirror pair, so both must keep the same field order.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AbortFlyTransitionPayload(UUID transitionId, String reason) implements CustomPacketPayload {
    public static final Type<AbortFlyTransitionPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("abort"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AbortFlyTransitionPayload> CODEC =
            CustomPacketPayload.codec(AbortFlyTransitionPayload::write, AbortFlyTransitionPayload::new);

    public AbortFlyTransitionPayload(RegistryFriendlyByteBuf buffer) {
        // The 256-character cap here matches the cap in write; if only one changed, a reason that
        // write accepts could fail to decode.
        this(buffer.readUUID(), buffer.readUtf(256));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(transitionId);
        buffer.writeUtf(reason, 256);
    }

    @Override
    public Type<AbortFlyTransitionPayload> type() {
        return TYPE;
    }
}
