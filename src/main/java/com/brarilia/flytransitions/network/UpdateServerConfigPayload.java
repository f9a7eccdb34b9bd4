/*
 * Wraps a ServerConfigSnapshot for transport under the "update_server_config" id. Encoding and
 * decoding are delegated to writeSnapshot and readSnapshot on OpenConfigScreenPayload. The
 * snapshot's wire layout is therefore defined there, and any change to those helpers changes what
 * this payload reads and writes.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ServerConfigSnapshot;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record UpdateServerConfigPayload(ServerConfigSnapshot serverConfig) implements CustomPacketPayload {
    public static final Type<UpdateServerConfigPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("update_server_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateServerConfigPayload> CODEC =
            CustomPacketPayload.codec(UpdateServerConfigPayload::write, UpdateServerConfigPayload::new);

    public UpdateServerConfigPayload(RegistryFriendlyByteBuf buffer) {
        // readSnapshot has to consume exactly what writeSnapshot produced, because nothing else in
        // this payload comes after the snapshot or checks it.
        this(OpenConfigScreenPayload.readSnapshot(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        OpenConfigScreenPayload.writeSnapshot(buffer, serverConfig);
    }

    @Override
    public Type<UpdateServerConfigPayload> type() {
        return TYPE;
    }
}
