/*
 * Announces the start of a fly transition: its UUID, target dimension id, destination position and
 * facing as yaw then pitch, under the "start" id. CODEC pairs write with the buffer constructor.
 * The layout is identical to FinishFlyTransitionPayload, and only TYPE distinguishes the two
 * messages.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record StartFlyTransitionPayload(
        UUID transitionId,
        ResourceLocation dimensionId,
        Vec3 destination,
        float yaw,
        float pitch
) implements CustomPacketPayload {
    public static final Type<StartFlyTransitionPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("start"));

    public static final StreamCodec<RegistryFriendlyByteBuf, StartFlyTransitionPayload> CODEC =
            CustomPacketPayload.codec(StartFlyTransitionPayload::write, StartFlyTransitionPayload::new);

    public StartFlyTransitionPayload(RegistryFriendlyByteBuf buffer) {
        // The reads must mirror write field for field. The dimension is sent as a resource
        // location id, not a resolved level, so the receiver still has to look it up.
        this(
                buffer.readUUID(),
                buffer.readResourceLocation(),
                buffer.readVec3(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    /**
     * Changing the order or the types here requires the same change in the buffer constructor, or
     * every later field would decode from the wrong bytes.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(transitionId);
        buffer.writeResourceLocation(dimensionId);
        buffer.writeVec3(destination);
        buffer.writeFloat(yaw);
        buffer.writeFloat(pitch);
    }

    @Override
    public Type<StartFlyTransitionPayload> type() {
        return TYPE;
    }
}
