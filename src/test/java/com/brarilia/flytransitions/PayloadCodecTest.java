/*
 * Round-trips every network payload through its StreamCodec. Each payload is encoded into a
 * RegistryFriendlyByteBuf, a copy of the bytes is decoded, and the result must equal the original
 * with no bytes left over. Each payload's type id goes into a set, and the count of nine fails if
 * two payloads share an id.
 */
package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.config.ServerConfigSnapshot;
import com.brarilia.flytransitions.network.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    static <T extends CustomPacketPayload> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload, Set<Object> types) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        // A new buffer over the written bytes, so decoding starts from byte zero, separate from
        // the writer.
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        assertEquals(payload, codec.decode(in));
        // Leftover bytes mean the decoder read less than the encoder wrote.
        assertEquals(0, in.readableBytes(), payload.toString());
        types.add(payload.type().id());
    }

    // Every payload's codec reads back exactly what it wrote, each under its own type id.
    @Test
    void everyPayloadWrittenAndReadBack() {
        Set<Object> types = new HashSet<>();
        UUID id = UUID.randomUUID();
        ResourceLocation nether = ResourceLocation.parse("minecraft:the_nether");
        // A negative fraction, a half and a large value, so a coordinate read back with lost
        // precision fails the equality.
        Vec3 at = new Vec3(-12.25, 70.5, 1e6);
        roundTrip(StartFlyTransitionPayload.CODEC, new StartFlyTransitionPayload(id, nether, at, 135.5F, -30.25F), types);
        roundTrip(FinishFlyTransitionPayload.CODEC, new FinishFlyTransitionPayload(id, nether, at, -90.5F, 45.75F), types);
        // A 256-character reason checks that a long string comes back whole.
        roundTrip(AbortFlyTransitionPayload.CODEC, new AbortFlyTransitionPayload(id, "x".repeat(256)), types);
        roundTrip(ReadyToTeleportPayload.CODEC, new ReadyToTeleportPayload(id), types);
        roundTrip(AnimationCompletePayload.CODEC, new AnimationCompletePayload(id), types);
        roundTrip(MapTeleportFeedbackPayload.CODEC, new MapTeleportFeedbackPayload("message.pokemon_fly_transitions.map_teleport.cooldown"), types);
        roundTrip(MapTeleportPermissionPayload.CODEC, new MapTeleportPermissionPayload(true), types);
        // Flags in an irregular pattern, so a dropped or shifted field shows.
        ServerConfigSnapshot snapshot = new ServerConfigSnapshot(true, false, false, true, false, true, true, false, true,
                false, List.of("home", "essentials:warp", "spawn now"), false, 7, true, true);
        roundTrip(OpenConfigScreenPayload.CODEC, new OpenConfigScreenPayload(snapshot), types);
        roundTrip(UpdateServerConfigPayload.CODEC, new UpdateServerConfigPayload(snapshot), types);
        // Nine payloads were round-tripped above, so nine distinct ids means none share a type.
        assertEquals(9, types.size());
    }
}
