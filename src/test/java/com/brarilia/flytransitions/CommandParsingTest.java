/*
 * Exercises two parts of command handling against a live test server. The first is the per-command
 * stack kept by ServerCommandContext. The second is XaeroTeleportCommandCompat, which takes a
 * dispatcher parse result plus the raw text and decides whether a teleport command becomes a map
 * teleport flight. The second test builds a Game fixture and marks one overworld chunk explored.
 * It then counts StartFlyTransitionPayload sends to show which accepted commands actually started
 * a flight.
 */
package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.teleport.MapExplorationTracker;
import com.brarilia.flytransitions.teleport.ServerCommandContext;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.XaeroTeleportCommandCompat;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandParsingTest {
    @TempDir Path dir;

    // The command stack reports the innermost root, lower-cased, without slashes or arguments.
    @Test
    void serverCommandContext() {
        // With nothing pushed the root is an empty string, not null.
        assertEquals("", ServerCommandContext.currentRootCommand());
        // Leading spaces and slashes are stripped and "TP" is lowered, so only "tp" remains and
        // the arguments are dropped.
        ServerCommandContext.pushCommand("  // TP @s 1 2 3");
        assertEquals("tp", ServerCommandContext.currentRootCommand());
        // A namespaced root keeps its colon and namespace; only the first word counts, so "bed" is
        // dropped.
        ServerCommandContext.pushCommand("Essentials:Home bed");
        assertEquals("essentials:home", ServerCommandContext.currentRootCommand());
        ServerCommandContext.popCommand();
        assertEquals("tp", ServerCommandContext.currentRootCommand());
        ServerCommandContext.popCommand();
        // This third pop runs on an already empty stack; the test expects no exception and an
        // empty root afterwards.
        ServerCommandContext.popCommand();
        assertEquals("", ServerCommandContext.currentRootCommand());
        // A null command yields the empty root and is popped again, so the stack is left as it
        // started.
        ServerCommandContext.pushCommand(null);
        assertEquals("", ServerCommandContext.currentRootCommand());
        ServerCommandContext.popCommand();
    }

    // Only "tp|teleport @s x y z" with absolute numbers becomes a map teleport (x and z floored, y ignored), and only for a player with map teleport on.
    @Test
    void xaeroTeleportParsing() {
        Game g = new Game(dir);
        CommandSourceStack steve = g.player.createCommandSourceStack();
        CommandSourceStack console = CommandSourceStack.forConsole(g.server);
        // Parsing goes through the server's real dispatcher with the given source, so the compat
        // sees the same parse result a player's command would produce.
        java.util.function.BiPredicate<CommandSourceStack, String> handled = (source, command) ->
                XaeroTeleportCommandCompat.tryHandle(g.server.getCommands().getDispatcher().parse(command, source), command);
        // Chunk (62, -1) spans blocks x 992..1007 and z -16..-1, which holds both x 1000.9 and z
        // -0.5 used below.
        MapExplorationTracker.markExplored(g.player, Level.OVERWORLD, 62, -1);
        // Map teleport is still off in the config, so the command is left alone.
        assertFalse(handled.test(steve, "tp @s 1000 64 -0.5"));
        Game.config().enableMapTeleport = true;
        assertTrue(handled.test(steve, "tp @s 1000.9 200 -0.5"));
        // x 1000.9 floors to 1000 and z -0.5 floors to -1, each then gets +0.5, giving 1000.5 and
        // -0.5; the requested y of 200 is not used and the landing is at 64.
        assertEquals(new Vec3(1000.5, 64, -0.5), g.last(StartFlyTransitionPayload.class).destination());
        // Clears Steve's pending flight and cooldown so the next command is not refused for those
        // reasons.
        ServerTeleportManager.onPlayerDisconnect(g.player);
        // "~" in the y slot is accepted because y is unused. The command is handled, yet it sends
        // no flight, since chunk (-1, 0) holding x -5, z 7 is not marked explored.
        assertTrue(handled.test(steve, " //TELEPORT   @s -5 ~ 7"));
        // A console source is not a player, so the command is not taken over.
        assertFalse(handled.test(console, "tp @s 1000 64 -0.5"));
        // Each string breaks one rule: relative or local x or z, a target other than @s, extra
        // rotation arguments, too few coordinates, another root, a non-number, or empty input.
        for (String other : new String[] {"tp @s ~ 64 0", "tp @s ^1 64 0", "tp @s 1 64 ~2", "tp Steve 1 64 1", "tp @p 1 64 1",
                "tp @s 1 64 1 90 0", "tp @s 1 64", "give @s 1 64 1", "tp @s x 64 1", "tp @s 1 64 1e", ""}) {
            assertFalse(handled.test(steve, other), other);
        }
        // Only the 1000.9 teleport started a flight.
        assertEquals(1, g.sent(StartFlyTransitionPayload.class).size());
    }
}
