/*
 * Signals that the animation for one fly transition has finished, naming the transition only by
 * its UUID. The buffer constructor and write form CODEC as a mirror pair, and TYPE registers the
 * payload under the mod's "animation_complete" id.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AnimationCompletePayload(UUID transitionId) implements CustomPacketPayload {
    public static final Type<AnimationCompletePayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("animation_complete"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AnimationCompletePayload> CODEC =
            CustomPacketPayload.codec(AnimationCompletePayload::write, AnimationCompletePayload::new);

    public AnimationCompletePayload(RegistryFriendlyByteBuf buffer) {
        // The UUID is the whole payload, written as two longs, so the body is always 16 bytes.
        this(buffer.readUUID());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(transitionId);
    }

    @Override
    public Type<AnimationCompletePayload> type() {
        return TYPE;
    }
}
