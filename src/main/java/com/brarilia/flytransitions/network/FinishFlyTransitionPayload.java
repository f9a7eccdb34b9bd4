/*
 * Carries the final placement for a fly transition: its UUID, target dimension id, destination
 * position and facing as yaw then pitch. The buffer constructor and write are paired into CODEC,
 * and TYPE gives the "finish" id. The field layout matches StartFlyTransitionPayload, but the
 * separate TYPE keeps the two messages apart on the wire.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record FinishFlyTransitionPayload(
        UUID transitionId,
        ResourceLocation dimensionId,
        Vec3 destination,
        float yaw,
        float pitch
) implements CustomPacketPayload {
    public static final Type<FinishFlyTransitionPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("finish"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FinishFlyTransitionPayload> CODEC =
            CustomPacketPayload.codec(FinishFlyTransitionPayload::write, FinishFlyTransitionPayload::new);

    public FinishFlyTransitionPayload(RegistryFriendlyByteBuf buffer) {
        // Arguments are read in exactly the order write emits them. Yaw and pitch are both plain
        // floats, so swapping them would still decode without error but would leave the player
        // facing the wrong way.
        this(
                buffer.readUUID(),
                buffer.readResourceLocation(),
                buffer.readVec3(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(transitionId);
        buffer.writeResourceLocation(dimensionId);
        buffer.writeVec3(destination);
        buffer.writeFloat(yaw);
        buffer.writeFloat(pitch);
    }

    @Override
    public Type<FinishFlyTransitionPayload> type() {
        return TYPE;
    }
}
