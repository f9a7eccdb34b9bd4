/*
 * Carries one boolean telling whether map teleport is enabled, under the "map_teleport_permission"
 * id. write and the buffer constructor are paired into CODEC, and TYPE identifies the payload when
 * it is routed.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MapTeleportPermissionPayload(boolean enabled) implements CustomPacketPayload {
    public static final Type<MapTeleportPermissionPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("map_teleport_permission"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MapTeleportPermissionPayload> CODEC =
            CustomPacketPayload.codec(MapTeleportPermissionPayload::write, MapTeleportPermissionPayload::new);

    public MapTeleportPermissionPayload(RegistryFriendlyByteBuf buffer) {
        // The flag is encoded as a single byte, so the whole payload body is one byte long.
        this(buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(enabled);
    }

    @Override
    public Type<MapTeleportPermissionPayload> type() {
        return TYPE;
    }
}
