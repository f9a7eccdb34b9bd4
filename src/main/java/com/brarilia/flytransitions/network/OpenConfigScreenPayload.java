/*
 * Carries a ServerConfigSnapshot to the client as a custom payload. The codec writes it with
 * writeSnapshot and rebuilds it through the buffer constructor, which calls readSnapshot. Both
 * helpers are public and static, so another payload can encode the same field layout. A change to
 * the field list must be made to both helpers in the same order.
 */
package com.brarilia.flytransitions.network;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ServerConfigSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Asks the client to open the config editor filled with the server's current values; the
 * snapshot helpers below are shared with UpdateServerConfigPayload.
 */
public record OpenConfigScreenPayload(ServerConfigSnapshot serverConfig) implements CustomPacketPayload {
    /**
     * The payload id is namespaced through PokemonFlyTransitions.id, and the same value is
     * returned from type.
     */
    public static final Type<OpenConfigScreenPayload> TYPE =
            new Type<>(PokemonFlyTransitions.id("open_config_screen"));

    /**
     * The encoder is the instance write method, and the decoder is the buffer constructor below.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenConfigScreenPayload> CODEC =
            CustomPacketPayload.codec(OpenConfigScreenPayload::write, OpenConfigScreenPayload::new);

    public OpenConfigScreenPayload(RegistryFriendlyByteBuf buffer) {
        this(readSnapshot(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        writeSnapshot(buffer, serverConfig);
    }

    /**
     * Field order must mirror readSnapshot; the command list is written as a count followed by
     * each entry.
     */
    public static void writeSnapshot(RegistryFriendlyByteBuf buffer, ServerConfigSnapshot snapshot) {
        // The ten leading booleans are read back in this same order.
        buffer.writeBoolean(snapshot.enableMod());
        buffer.writeBoolean(snapshot.enableForCommands());
        buffer.writeBoolean(snapshot.enableFlyToCommand());
        buffer.writeBoolean(snapshot.enableForExternalTeleports());
        buffer.writeBoolean(snapshot.enableForCrossDimensionWaystones());
        buffer.writeBoolean(snapshot.enableForWaystones());
        buffer.writeBoolean(snapshot.enableMapTeleport());
        buffer.writeBoolean(snapshot.requireFlyingCompatiblePokemon());
        buffer.writeBoolean(snapshot.requireFlyingPokemonNotFainted());
        buffer.writeBoolean(snapshot.ignoreSpawnAndHubCommands());
        // An int count comes first, then one UTF string per command, so the reader knows how many
        // strings follow.
        buffer.writeInt(snapshot.ignoredTeleportCommands().size());
        for (String command : snapshot.ignoredTeleportCommands()) {
            buffer.writeUtf(command);
        }
        // The last three booleans and the grace seconds int come after the command list, so any
        // change to the list encoding shifts them.
        buffer.writeBoolean(snapshot.enableTransitionInvulnerability());
        buffer.writeInt(snapshot.invulnerabilityGraceSeconds());
        buffer.writeBoolean(snapshot.debugLogging());
        buffer.writeBoolean(snapshot.cobblemonIntegrationAvailable());
    }

    public static ServerConfigSnapshot readSnapshot(RegistryFriendlyByteBuf buffer) {
        boolean enableMod = buffer.readBoolean();
        boolean enableForCommands = buffer.readBoolean();
        boolean enableFlyToCommand = buffer.readBoolean();
        boolean enableForExternalTeleports = buffer.readBoolean();
        boolean enableForCrossDimensionWaystones = buffer.readBoolean();
        boolean enableForWaystones = buffer.readBoolean();
        boolean enableMapTeleport = buffer.readBoolean();
        boolean requireFlyingCompatiblePokemon = buffer.readBoolean();
        boolean requireFlyingPokemonNotFainted = buffer.readBoolean();
        boolean ignoreSpawnAndHubCommands = buffer.readBoolean();
        // The count read here sizes the list and sets how many strings are read.
        int commandCount = buffer.readInt();
        List<String> commands = new ArrayList<>(commandCount);
        for (int i = 0; i < commandCount; i++) {
            commands.add(buffer.readUtf());
        }
        // The last four fields are read as constructor arguments; Java evaluates arguments from
        // left to right, so they are read in the same order writeSnapshot wrote them.
        return new ServerConfigSnapshot(
                enableMod,
                enableForCommands,
                enableFlyToCommand,
                enableForExternalTeleports,
                enableForCrossDimensionWaystones,
                enableForWaystones,
                enableMapTeleport,
                requireFlyingCompatiblePokemon,
                requireFlyingPokemonNotFainted,
                ignoreSpawnAndHubCommands,
                commands,
                buffer.readBoolean(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.readBoolean());
    }

    @Override
    public Type<OpenConfigScreenPayload> type() {
        return TYPE;
    }
}
