package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.config.ServerConfigSnapshot;
import com.brarilia.flytransitions.network.*;

import java.util.ArrayList;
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
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        assertEquals(payload, codec.decode(in));
        assertEquals(0, in.readableBytes(), payload.toString());
        types.add(payload.type().id());
    }

    /** A snapshot whose only true flag is the one at index (13 flags), so a swapped field shows. */
    static ServerConfigSnapshot snapshot(int index, List<String> commands, int grace) {
        boolean[] f = new boolean[13];
        if (index >= 0) {
            f[index] = true;
        }
        return new ServerConfigSnapshot(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], commands, f[10], grace, f[11], f[12]);
    }

    // Every payload's codec reads back exactly what it wrote, each under its own type id.
    @Test
    void everyPayloadWrittenAndReadBack() {
        Set<Object> types = new HashSet<>();
        UUID id = UUID.randomUUID();
        ResourceLocation nether = ResourceLocation.parse("minecraft:the_nether");
        Vec3 at = new Vec3(-12.25, 70.5, 1e6);
        roundTrip(StartFlyTransitionPayload.CODEC, new StartFlyTransitionPayload(id, nether, at, 135.5F, -30.25F), types);
        roundTrip(FinishFlyTransitionPayload.CODEC, new FinishFlyTransitionPayload(id, nether, at, -90.5F, 45.75F), types);
        roundTrip(AbortFlyTransitionPayload.CODEC, new AbortFlyTransitionPayload(id, "x".repeat(256)), types);
        roundTrip(ReadyToTeleportPayload.CODEC, new ReadyToTeleportPayload(id), types);
        roundTrip(AnimationCompletePayload.CODEC, new AnimationCompletePayload(id), types);
        roundTrip(MapTeleportFeedbackPayload.CODEC, new MapTeleportFeedbackPayload("message.pokemon_fly_transitions.map_teleport.cooldown"), types);
        roundTrip(MapTeleportPermissionPayload.CODEC, new MapTeleportPermissionPayload(true), types);
        roundTrip(MapTeleportPermissionPayload.CODEC, new MapTeleportPermissionPayload(false), types);
        List<String> commands = new ArrayList<>(List.of("home", "essentials:warp", "spawn now"));
        for (int i = -1; i < 13; i++) {
            roundTrip(OpenConfigScreenPayload.CODEC, new OpenConfigScreenPayload(snapshot(i, commands, 7 + i)), types);
            roundTrip(UpdateServerConfigPayload.CODEC, new UpdateServerConfigPayload(snapshot(i, List.of(), -i)), types);
        }
        assertEquals(9, types.size());
    }
}
