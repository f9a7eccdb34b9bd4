/*
 * Recognises a typed self-teleport of the exact form "tp @s x y z" or "teleport @s x y z" with
 * absolute coordinates, and turns it into a map teleport request in the player's current
 * dimension. The y coordinate is ignored, since the landing height comes from MapTeleportService's
 * column search. tryHandle returns true once it has passed the request on, whether or not that
 * request is later accepted. It returns false when map teleport is disabled, the source is not a
 * player or the command does not match.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.config.ConfigManager;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class XaeroTeleportCommandCompat {
    private XaeroTeleportCommandCompat() {
    }

    public static boolean tryHandle(ParseResults<CommandSourceStack> parseResults, String rawCommand) {
        if (!ConfigManager.server().enableMapTeleport || parseResults == null) {
            return false;
        }
        ServerPlayer player = player(parseResults.getContext().getSource());
        if (player == null) {
            return false;
        }
        ParsedSelfTeleport teleport = parseSelfTeleport(rawCommand);
        if (teleport == null) {
            return false;
        }
        MapTeleportService.request(player, teleport.x(), teleport.z(), player.serverLevel().dimension(), "xaero");
        return true;
    }

    private static @Nullable ServerPlayer player(CommandSourceStack source) {
        try {
            return source.getPlayerOrException();
        } catch (CommandSyntaxException | RuntimeException exception) {
            return null;
        }
    }

    private static @Nullable ParsedSelfTeleport parseSelfTeleport(@Nullable String rawCommand) {
        if (rawCommand == null) {
            return null;
        }
        String command = rawCommand.trim();
        while (command.startsWith("/")) {
            command = command.substring(1).trim();
        }
        String[] parts = command.split("\\s+");
        // The command needs exactly five tokens: root, target, x, y and z. "tp @s 100 64 -20"
        // passes, while "tp @s 100 -20" or a command naming another player does not.
        if (parts.length != 5) {
            return null;
        }
        String root = parts[0].toLowerCase(Locale.ROOT);
        if (!root.equals("tp") && !root.equals("teleport")) {
            return null;
        }
        if (!parts[1].equals("@s")) {
            return null;
        }
        Integer x = parseBlockCoordinate(parts[2]);
        Integer z = parseBlockCoordinate(parts[4]);
        return x == null || z == null ? null : new ParsedSelfTeleport(x, z);
    }

    private static @Nullable Integer parseBlockCoordinate(String value) {
        // Relative "~" and local "^" coordinates are refused because they are not absolute block
        // positions.
        if (value == null || value.startsWith("~") || value.startsWith("^")) {
            return null;
        }
        try {
            // Values are floored, so "-0.5" becomes -1 and "12.9" becomes 12.
            return (int) Math.floor(Double.parseDouble(value));
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private record ParsedSelfTeleport(int x, int z) {
    }
}
