// Stand-in for Minecraft's Commands: only the members this mod calls. Owns the dispatcher, registers vanilla /tp and /teleport, runs typed commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.LoaderHooks;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Registers only teleport and tp, plus whatever the loader hook adds, whereas the game's
     * Commands also takes a build context and registers every vanilla command.
     */
    public Commands(CommandSelection selection) {
        registerTeleport("teleport");
        registerTeleport("tp");
        LoaderHooks.INSTANCE.onRegisterCommands(dispatcher, selection);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** A line typed in chat or the console: the leading '/' is dropped, then it is parsed and run. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(command, source), command);
    }

    public void performCommand(ParseResults<CommandSourceStack> parseResults, String command) {
        CommandSourceStack source = parseResults.getContext().getSource();
        CommandSyntaxException parseError = CommandDispatcher.validate(parseResults);
        if (parseError != null) {
            source.sendFailure(ComponentUtils.fromMessage(parseError.getRawMessage()));
            if (parseError.getInput() != null && parseError.getCursor() >= 0) {
                source.sendFailure(context(parseError.getInput(), parseError.getCursor()));
            }
            return;
        }
        try {
            dispatcher.execute(parseResults);
        } catch (CommandSyntaxException e) {
            source.sendFailure(ComponentUtils.fromMessage(e.getRawMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    /** "...last ten typed<rest>" followed by "<--[HERE]", as shown under a parse error. */
    private static Component context(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        return Component.literal((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at))
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(input.substring(at)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE))
                .append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
    }

    /** Vanilla forms: <location>, <destination>, <targets> <location>, <targets> <destination>. */
    private void registerTeleport(String name) {
        dispatcher.register(literal(name)
                .requires(source -> source.hasPermission(2))
                .then(argument("location", Vec3Argument.vec3())
                        .executes(c -> teleportToPos(c, List.of(c.getSource().getPlayerOrException()))))
                .then(argument("destination", EntityArgument.player())
                        .executes(c -> teleportToPlayer(c.getSource(), List.of(c.getSource().getPlayerOrException()), EntityArgument.getPlayer(c, "destination"))))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("location", Vec3Argument.vec3())
                                .executes(c -> teleportToPos(c, EntityArgument.getPlayers(c, "targets"))))
                        .then(argument("destination", EntityArgument.player())
                                .executes(c -> teleportToPlayer(c.getSource(), EntityArgument.getPlayers(c, "targets"), EntityArgument.getPlayer(c, "destination"))))));
    }

    /** Coordinates are resolved against the source; the relative set names the axes typed with ~ (values stay absolute). */
    private static int teleportToPos(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> targets) {
        CommandSourceStack source = context.getSource();
        Coordinates coordinates = Vec3Argument.getCoordinates(context, "location");
        Vec3 pos = coordinates.getPosition(source);
        Set<RelativeMovement> relatives = EnumSet.noneOf(RelativeMovement.class);
        if (coordinates.isXRelative()) relatives.add(RelativeMovement.X);
        if (coordinates.isYRelative()) relatives.add(RelativeMovement.Y);
        if (coordinates.isZRelative()) relatives.add(RelativeMovement.Z);
        for (ServerPlayer target : targets) {
            teleport(target, source.getLevel(), pos, relatives, target.getYRot(), target.getXRot());
        }
        String where = format(pos.x) + ", " + format(pos.y) + ", " + format(pos.z);
        source.sendSuccess(() -> targets.size() == 1
                ? Component.literal("Teleported " + targets.iterator().next().getDisplayName().getString() + " to " + where)
                : Component.literal("Teleported " + targets.size() + " entities to " + where), true);
        return targets.size();
    }

    private static int teleportToPlayer(CommandSourceStack source, Collection<ServerPlayer> targets, ServerPlayer destination) {
        for (ServerPlayer target : targets) {
            teleport(target, destination.serverLevel(), destination.position(), EnumSet.noneOf(RelativeMovement.class), destination.getYRot(), destination.getXRot());
        }
        String who = destination.getDisplayName().getString();
        source.sendSuccess(() -> targets.size() == 1
                ? Component.literal("Teleported " + targets.iterator().next().getDisplayName().getString() + " to " + who)
                : Component.literal("Teleported " + targets.size() + " entities to " + who), true);
        return targets.size();
    }

    /**
     * The game rejects positions outside the spawnable world bounds before teleporting, but this
     * stub teleports to any coordinates.
     */
    private static void teleport(ServerPlayer target, ServerLevel level, Vec3 pos, Set<RelativeMovement> relatives, float yRot, float xRot) {
        target.teleportTo(level, pos.x, pos.y, pos.z, relatives, Mth.wrapDegrees(yRot), Mth.wrapDegrees(Mth.clamp(xRot, -90.0F, 90.0F)));
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%f", value);
    }

    /**
     * Only DEDICATED exists here, whereas the game also has ALL and INTEGRATED.
     */
    public enum CommandSelection {
        DEDICATED
    }
}
