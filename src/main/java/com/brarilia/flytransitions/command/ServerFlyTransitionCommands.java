/*
 * Registers the mod's server commands: /flyto through FlyToCommand, an operator-only
 * /pokemonflytransitions root with config and reload, and a /pft root. The /pft root repeats
 * config and reload and adds animation preference, debug logging and map-teleport subcommands.
 * Under /pft the level 2 permission check is applied per branch rather than at the root. Any
 * caller can therefore read or toggle their own animation preference and use mapteleport, while
 * targeting other players, config, reload and debug need operator level. Handlers read or change
 * the shared ConfigManager server config and per-player preferences keyed by UUID, and return
 * player counts or 0/1 as the command result.
 */
package com.brarilia.flytransitions.command;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.PlayerTransitionPreferences;
import com.brarilia.flytransitions.config.ServerConfigSnapshot;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.teleport.MapTeleportCompatNotifier;
import com.brarilia.flytransitions.teleport.MapTeleportService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class ServerFlyTransitionCommands {
    private ServerFlyTransitionCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        FlyToCommand.register(dispatcher);

        // On this root the permission check covers both subcommands at once.
        dispatcher.register(
            Commands.literal("pokemonflytransitions")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("config")
                    .executes(context -> openConfigScreen(context.getSource())))
                .then(Commands.literal("reload")
                    .executes(context -> reloadServerConfig(context.getSource()))));

        // This root has no requires of its own. Every operator-only child adds its own check, and
        // the bare animation forms and mapteleport stay open to all players.
        dispatcher.register(
            Commands.literal("pft")
            .then(Commands.literal("config")
                .requires(source -> source.hasPermission(2))
                .executes(context -> openConfigScreen(context.getSource())))
            .then(Commands.literal("reload")
                .requires(source -> source.hasPermission(2))
                .executes(context -> reloadServerConfig(context.getSource())))
            .then(Commands.literal("animation")
                .executes(context -> animationStatus(context.getSource()))
                .then(Commands.literal("status")
                    .executes(context -> animationStatus(context.getSource()))
                    .then(Commands.argument("players", EntityArgument.players())
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> animationStatus(
                            context.getSource(),
                            EntityArgument.getPlayers(context, "players")))))
                .then(Commands.literal("on")
                    .executes(context -> setAnimation(context.getSource(), true))
                    .then(Commands.argument("players", EntityArgument.players())
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> setAnimation(
                            context.getSource(),
                            EntityArgument.getPlayers(context, "players"),
                            true))))
                .then(Commands.literal("off")
                    .executes(context -> setAnimation(context.getSource(), false))
                    .then(Commands.argument("players", EntityArgument.players())
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> setAnimation(
                            context.getSource(),
                            EntityArgument.getPlayers(context, "players"),
                            false)))))
            .then(Commands.literal("debug")
                .requires(source -> source.hasPermission(2))
                .executes(context -> debugStatus(context.getSource()))
                .then(Commands.literal("status")
                    .executes(context -> debugStatus(context.getSource())))
                .then(Commands.literal("on")
                    .executes(context -> setDebugLogging(context.getSource(), true)))
                .then(Commands.literal("off")
                    .executes(context -> setDebugLogging(context.getSource(), false))))
            .then(Commands.literal("mapteleport")
                .then(Commands.literal("xaero")
                    .executes(context -> xaeroInstructions(context.getSource())))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                    .then(Commands.argument("z", IntegerArgumentType.integer())
                        .executes(context -> mapTeleport(context, null))
                        .then(Commands.argument("dimension", StringArgumentType.word())
                            .executes(context -> mapTeleport(context, StringArgumentType.getString(context, "dimension"))))))));
    }

    /**
     * On success the map-teleport permissions are refreshed for the running server and the message
     * is broadcast to operators. On failure nothing is refreshed and 0 is returned.
     */
    private static int reloadServerConfig(CommandSourceStack source) {
        if (ConfigManager.reloadServer()) {
            MapTeleportCompatNotifier.refreshMapPermissions(source.getServer());
            source.sendSuccess(() -> Component.translatable("commands.pokemon_fly_transitions.reload.success"), true);
            return 1;
        }

        source.sendFailure(Component.translatable("commands.pokemon_fly_transitions.reload.failure"));
        return 0;
    }

    /**
     * Only a player can run this; any other source makes getPlayerOrException throw. The client
     * receives a snapshot of the current server config, and the confirmation is not broadcast.
     */
    private static int openConfigScreen(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PFTNetworkBridge.sendToClient(player, new OpenConfigScreenPayload(ServerConfigSnapshot.from(ConfigManager.server())));
        source.sendSuccess(() -> Component.translatable("commands.pokemon_fly_transitions.config.opened"), false);
        return 1;
    }

    private static int mapTeleport(CommandContext<CommandSourceStack> context, String requestedDimension)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();

        // A null requestedDimension is allowed and passed on as null. Only a name that was given
        // but could not be resolved is rejected.
        ResourceKey<Level> dimension = MapTeleportService.dimensionFromString(requestedDimension);
        if (requestedDimension != null && dimension == null) {
            source.sendFailure(Component.translatable("message.pokemon_fly_transitions.map_teleport.invalid_dimension"));
            return 0;
        }

        int x = IntegerArgumentType.getInteger(context, "x");
        int z = IntegerArgumentType.getInteger(context, "z");
        // The result of MapTeleportService.request becomes the command result. The string
        // "command" identifies where the request came from.
        return MapTeleportService.request(player, x, z, dimension, "command");
    }

    /**
     * Only sends the two instruction messages to the calling player and changes no state.
     */
    private static int xaeroInstructions(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        player.sendSystemMessage(Component.translatable("message.pokemon_fly_transitions.map_teleport.xaero_minimap_instruction"));
        player.sendSystemMessage(Component.translatable("message.pokemon_fly_transitions.map_teleport.xaero_worldmap_instruction"));
        return 1;
    }

    private static int debugStatus(CommandSourceStack source) {
        source.sendSuccess(
            () -> Component.translatable(ConfigManager.server().debugLogging
            ? "commands.pokemon_fly_transitions.debug.status.enabled"
            : "commands.pokemon_fly_transitions.debug.status.disabled"),
            false);
        // The result mirrors the flag, 1 when enabled and 0 when disabled, so a query of a
        // disabled flag returns 0 even though it succeeded.
        return ConfigManager.server().debugLogging ? 1 : 0;
    }

    private static int animationStatus(CommandSourceStack source) throws CommandSyntaxException {
        // Wraps the caller in a one-element list so both forms share one loop. A non-player source
        // throws before anything is sent.
        return animationStatus(source, List.of(source.getPlayerOrException()));
    }

    private static int animationStatus(CommandSourceStack source, Collection<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            // Each player's flag is read once into a local so the message supplier uses the value
            // from this iteration.
            boolean enabled = PlayerTransitionPreferences.isAnimationEnabled(player.getUUID());
            source.sendSuccess(
                () -> Component.translatable(enabled
                    ? "commands.pokemon_fly_transitions.animation.status.enabled"
                    : "commands.pokemon_fly_transitions.animation.status.disabled",
                    player.getDisplayName()),
                false);
        }
        // The result is the number of players reported, which comes from the selector size.
        return players.size();
    }

    private static int setAnimation(CommandSourceStack source, boolean enabled) throws CommandSyntaxException {
        return setAnimation(source, List.of(source.getPlayerOrException()), enabled);
    }

    private static int setAnimation(CommandSourceStack source, Collection<ServerPlayer> players, boolean enabled) {
        for (ServerPlayer player : players) {
            // The preference is stored by UUID, so it stays with the player rather than with the
            // entity instance.
            PlayerTransitionPreferences.setAnimationEnabled(player.getUUID(), enabled);

            // The message is broadcast to operators only when someone changes another player's
            // setting. A player toggling their own setting sees it privately.
            source.sendSuccess(
                () -> Component.translatable(enabled
                    ? "commands.pokemon_fly_transitions.animation.enabled"
                    : "commands.pokemon_fly_transitions.animation.disabled",
                    player.getDisplayName()),
                source.getEntity() != player);
        }
        return players.size();
    }

    private static int setDebugLogging(CommandSourceStack source, boolean enabled) {
        // This changes the shared in-memory config and then saves it. FlyToCommand.debug reads
        // this flag on each call, so logging switches at once. As with debugStatus, the result is
        // 1 for on and 0 for off.
        ConfigManager.server().debugLogging = enabled;
        ConfigManager.save();
        source.sendSuccess(
            () -> Component.translatable(enabled
            ? "commands.pokemon_fly_transitions.debug.enabled"
            : "commands.pokemon_fly_transitions.debug.disabled"),
            true);
        return enabled ? 1 : 0;
    }
}
