/*
 * Sends a single translation key string as feedback about a map teleport, under the
 * "map_teleport_feedback" id. The buffer constructor and write form CODEC as a mirror pair.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MapTeleportFeedbackPayload(String translationKey) implements CustomPacketPayload {
    public static final Type<MapTeleportFeedbackPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("map_teleport_feedback"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MapTeleportFeedbackPayload> CODEC =
            CustomPacketPayload.codec(MapTeleportFeedbackPayload::write, MapTeleportFeedbackPayload::new);

    public MapTeleportFeedbackPayload(RegistryFriendlyByteBuf buffer) {
        // The 256-character limit matches the one in write; if the two limits drifted apart, a key
        // could encode on one side and fail to decode on the other.
        this(buffer.readUtf(256));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(translationKey, 256);
    }

    @Override
    public Type<MapTeleportFeedbackPayload> type() {
        return TYPE;
    }
}
