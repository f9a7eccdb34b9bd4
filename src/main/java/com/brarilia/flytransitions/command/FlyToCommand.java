/*
 * Registers an operator-only /flyto command that hands each selected player to
 * ServerTeleportManager as a manual fly transition toward the given coordinates, in the caller's
 * level or a named dimension. Brigadier accepts the dimension before or after the coordinates, and
 * every branch ends in execute. execute checks the config switch and that the coordinates are
 * finite once, then validates each player against the world border, the build height and any
 * pending transition. A player who fails is reported and skipped, so the rest still run, and the
 * result counts the transitions started. Debug lines reach the mod logger only while debug logging
 * is enabled in server config.
 */
package com.brarilia.flytransitions.command;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.teleport.FlyTeleportTarget;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Command that starts the fly transition for the given players.
 */
public final class FlyToCommand {
    private FlyToCommand() {
    }

    /**
     * The permission level 2 check sits on the root literal, so it guards every branch. There are
     * three executable paths: targets plus destination, which uses the source's own level;
     * targets, destination, dimension; and targets, dimension, destination.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("flyto")
                .requires(source -> source.hasPermission(2))
            .then(Commands.argument("targets", EntityArgument.players())
                .then(Commands.argument("destination", Vec3Argument.vec3())
                    .executes(context -> execute(
                        context,
                        EntityArgument.getPlayers(context, "targets"),
                        context.getSource().getLevel(),
                        Vec3Argument.getVec3(context, "destination")))
                    .then(Commands.argument("dimension", DimensionArgument.dimension())
                        .executes(context -> execute(
                            context,
                            EntityArgument.getPlayers(context, "targets"),
                            DimensionArgument.getDimension(context, "dimension"),
                            Vec3Argument.getVec3(context, "destination")))))
                .then(Commands.argument("dimension", DimensionArgument.dimension())
                    .then(Commands.argument("destination", Vec3Argument.vec3())
                        .executes(context -> execute(
                            context,
                            EntityArgument.getPlayers(context, "targets"),
                            DimensionArgument.getDimension(context, "dimension"),
                            Vec3Argument.getVec3(context, "destination")))))));
    }

    /**
     * Returns how many transitions were started. It returns 0 both when the whole command is
     * rejected and when every target fails.
     */
    private static int execute(
            CommandContext<CommandSourceStack> context,
            Collection<ServerPlayer> targets,
            ServerLevel destinationLevel,
            Vec3 destination) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        debug(source, "EXECUTE targets=" + targets.size()
                + " dimension=" + destinationLevel.dimension().location()
                + " destination=" + destination);

        // The config is read on every execution, so a reload or a debug toggle takes effect
        // without registering the command again.
        if (!ConfigManager.server().enableFlyToCommand) {
            source.sendFailure(Component.translatable("commands.pokemon_fly_transitions.flyto.disabled"));
            debug(source, "REJECT_DISABLED");
            return 0;
        }

        // This is checked before the loop so a NaN or infinite destination gives a single failure
        // message rather than one per target. validateTarget repeats the check.
        if (!isValidCoordinate(destination)) {
            source.sendFailure(Component.translatable("commands.pokemon_fly_transitions.flyto.invalid_coordinates"));
            debug(source, "REJECT_INVALID_COORDINATES destination=" + destination);
            return 0;
        }

        int started = 0;
        for (ServerPlayer target : targets) {
            // Disconnected or null entries are reported and skipped instead of aborting the
            // remaining targets.
            if (target == null || target.hasDisconnected()) {
                source.sendFailure(Component.translatable("commands.pokemon_fly_transitions.flyto.invalid_target"));
                debug(source, "REJECT_INVALID_TARGET");
                continue;
            }

            ValidationResult validation = validateTarget(target, destinationLevel, destination);
            if (validation != ValidationResult.PASS) {
                sendTargetFailure(source, target, validation);
                debug(source, "REJECT_" + validation.name() + " target=" + target.getGameProfile().getName());
                continue;
            }

            // The target's current yaw and pitch go into the FlyTeleportTarget along with the
            // destination level and position.
            boolean accepted = ServerTeleportManager.beginManualTransition(
                    target,
                    FlyTeleportTarget.of(
                        destinationLevel,
                        destination,
                        target.getYRot(),
                        target.getXRot()),
                    TeleportSource.FLYTO_COMMAND);
            // The manager can still refuse after validation passed. A refusal counts as a failure
            // for this player only.
            if (!accepted) {
                source.sendFailure(Component.translatable("commands.pokemon_fly_transitions.flyto.failed",
                        target.getDisplayName()));
                debug(source, "REJECT_START_FAILED target=" + target.getGameProfile().getName());
                continue;
            }

            started++;
            // The true flag broadcasts the message to other operators. Coordinates are shown with
            // two decimals through format, so 7.5 appears as "7.50".
            source.sendSuccess(
                    () -> Component.translatable(
                        "commands.pokemon_fly_transitions.flyto.started",
                        target.getDisplayName(),
                        destinationLevel.dimension().location().toString(),
                        format(destination.x),
                        format(destination.y),
                        format(destination.z)),
                    true);
            debug(source, "STARTED target=" + target.getGameProfile().getName()
                    + " source=" + TeleportSource.FLYTO_COMMAND);
        }
        return started;
    }

    /**
     * Checks run in a fixed order and the first failure wins. The height range is half-open, so
     * with a minimum of -64 and a maximum of 320, y = -64 passes and y = 320 fails.
     */
    private static ValidationResult validateTarget(ServerPlayer target, ServerLevel destinationLevel, Vec3 destination) {
        if (!isValidCoordinate(destination)) {
            return ValidationResult.INVALID_COORDINATES;
        }
        // The world border test uses only x and z. Height is checked separately on the next step.
        if (!destinationLevel.getWorldBorder().isWithinBounds(destination.x, destination.z)) {
            return ValidationResult.OUTSIDE_WORLD_BORDER;
        }
        if (destination.y < destinationLevel.getMinBuildHeight()
                || destination.y >= destinationLevel.getMaxBuildHeight()) {
            return ValidationResult.OUTSIDE_BUILD_HEIGHT;
        }
        // A player who already has a pending transition is rejected, so no second transition
        // starts on top of it.
        if (ServerTeleportManager.hasPendingTransition(target)) {
            return ValidationResult.IN_PROGRESS;
        }
        return ValidationResult.PASS;
    }

    private static boolean isValidCoordinate(Vec3 destination) {
        return destination != null
                && Double.isFinite(destination.x)
                && Double.isFinite(destination.y)
                && Double.isFinite(destination.z);
    }

    private static void sendTargetFailure(CommandSourceStack source, ServerPlayer target, ValidationResult result) {
        // execute calls this only for non-PASS results. The PASS arm exists because a switch
        // expression must cover every constant, and it falls back to the generic failure key.
        String translationKey = switch (result) {
            case INVALID_COORDINATES -> "commands.pokemon_fly_transitions.flyto.invalid_coordinates";
            case OUTSIDE_WORLD_BORDER -> "commands.pokemon_fly_transitions.flyto.outside_world_border";
            case OUTSIDE_BUILD_HEIGHT -> "commands.pokemon_fly_transitions.flyto.outside_build_height";
            case IN_PROGRESS -> "commands.pokemon_fly_transitions.flyto.in_progress";
            case PASS -> "commands.pokemon_fly_transitions.flyto.failed";
        };
        source.sendFailure(Component.translatable(translationKey, target.getDisplayName()));
    }

    private static String format(double value) {
        // Locale.ROOT keeps the decimal separator a dot whatever the server's default locale is.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Returns immediately while debug logging is off, so building the detail string is the only
     * cost at call sites.
     */
    private static void debug(CommandSourceStack source, String detail) {
        if (!ConfigManager.server().debugLogging) {
            return;
        }
        String sourceName;
        // If getTextName throws a RuntimeException, the name falls back to "unknown" so a debug
        // line can never break the command. A null detail is logged as an empty string.
        try {
            sourceName = source.getTextName();
        } catch (RuntimeException exception) {
            sourceName = "unknown";
        }
        PokemonFlyTransitions.LOGGER.info(
                "[debug] FLYTO_COMMAND source={} {}",
                sourceName,
                detail == null ? "" : detail);
    }

    /**
     * PASS means the target may start a transition. Each other constant selects its own
     * translation key in sendTargetFailure.
     */
    private enum ValidationResult {
        PASS,
        INVALID_COORDINATES,
        OUTSIDE_WORLD_BORDER,
        OUTSIDE_BUILD_HEIGHT,
        IN_PROGRESS
    }
}
