/*
 * Drives /flyto end to end through the server dispatcher, run as the fixture's Steve at permission
 * level 4. Printed feedback is captured with Game.out and StartFlyTransitionPayload sends are
 * counted. Between runs, ServerTeleportManager.onServerStopping clears the flights started so far,
 * so the same target can be sent again without hitting the already-flying refusal. The test also
 * checks that the dimension argument works before or after the coordinates.
 */
package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.command.FlyToCommand;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyToCommandTest {
    @TempDir Path dir;

    // Refusals come in order: disabled, world border, build height, already flying; each target is judged on its own.
    @Test
    void refusalsInOrder() {
        Game g = new Game(dir);
        ServerPlayer steve = g.player;
        // Alex joins at permission level 0 and is only ever a target, never the one running the
        // command.
        ServerPlayer alex = g.server.connectPlayer("Alex", 0);
        FlyToCommand.register(g.server.getCommands().getDispatcher());
        java.util.function.Function<String, String> run = command -> Game.out(
                () -> g.server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), command));
        assertTrue(run.apply("/flyto Steve 0 64 0").contains("/flyto is disabled on this server."));
        Game.config().enableFlyToCommand = true;
        // The border is shrunk to 100 blocks across, so x 500 falls outside while x 0 and 5 stay
        // inside.
        g.overworld.getWorldBorder().setSize(100);
        assertTrue(run.apply("/flyto Steve 500 400 0").contains("Cannot fly Steve there: the destination is outside the world border."));
        // Together with the checks that follow, this shows the overworld accepts y 319.9 but
        // refuses 320 and -64.5.
        assertTrue(run.apply("/flyto Steve 0 320 0").contains("Cannot fly Steve there: the destination is outside the build height."));
        assertTrue(run.apply("/flyto Steve 0 -64.5 0").contains("outside the build height"));
        // None of the refusals so far sent any payload.
        assertTrue(g.sent.isEmpty());
        // x and z of 0 are moved to the block centre 0.50, while y 319.9 is kept as given; the
        // message prints two decimals.
        assertTrue(run.apply("/flyto Steve 0 319.9 0").contains("Steve is flying to minecraft:overworld at 0.50, 319.90, 0.50."));
        assertEquals(new Vec3(0.5, 319.9, 0.5), g.last(StartFlyTransitionPayload.class).destination());
        // Steve is mid-flight here yet gets the border message, so the border check runs before
        // the already-flying check.
        assertTrue(run.apply("/flyto Steve 500 64 0").contains("outside the world border"));
        // @a selects both players; Steve is refused and Alex still flies, so one refusal does not
        // stop the others.
        String both = run.apply("/flyto @a 5 64 5");
        assertTrue(both.contains("Steve is already in a fly transition."));
        assertTrue(both.contains("Alex is flying to"));
        ServerTeleportManager.onServerStopping();
        // The dimension comes before the coordinates here. The Nether accepts y 255.5, while 256
        // is refused two runs later.
        assertTrue(run.apply("/flyto Alex minecraft:the_nether 0 255.5 0").contains("Alex is flying to minecraft:the_nether"));
        ServerTeleportManager.onServerStopping();
        assertTrue(run.apply("/flyto Alex 0 256 0 minecraft:the_nether").contains("outside the build height"));
        assertTrue(run.apply("/flyto Alex 0 70 0 minecraft:the_nether").contains("Alex is flying to minecraft:the_nether"));
        assertEquals("minecraft:the_nether", g.last(StartFlyTransitionPayload.class).dimensionId().toString());
        int starts = g.sent(StartFlyTransitionPayload.class).size();
        ServerTeleportManager.onServerStopping();
        run.apply("/flyto Alex 0 70 0");
        assertEquals(starts + 1, g.sent(StartFlyTransitionPayload.class).size());
        ServerTeleportManager.onServerStopping();
        // At permission level 1 Steve can no longer run /flyto, so the flight count stays where it
        // was.
        steve.setPermissionLevel(1);
        run.apply("/flyto Alex 0 70 0");
        assertEquals(starts + 1, g.sent(StartFlyTransitionPayload.class).size());
    }
}
