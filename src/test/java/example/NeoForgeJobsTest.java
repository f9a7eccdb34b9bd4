/*
 * Runs scripted sessions on NeoForge through SessionRun and checks the transcript, the way the
 * Fabric tests do, for the mod class entry, input capture, the config screens, and teleports and
 * permissions tied to named optional mods. Each test is one script; assertInOrder checks the order
 * of transcript lines, and substring checks assert what must be missing from a window of it.
 */
package example;

import static example.FabricJobsTest.assertInOrder;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the example's session on NeoForge (the @Mod class, its handlers, woven mixins). */
class NeoForgeJobsTest {
    @TempDir
    Path dir;

    private String run(String script, String... mods) throws Exception {
        return SessionRun.run(dir, "neoforge", script, mods);
    }

    @Test
    void startsThroughTheModClassAndAnimatesFlyTo() throws Exception {
        // Two mouse moves fall inside the flight and must not turn the player; the later /tp is
        // expected to move the player with no flight.
        String out = run("config enableFlyToCommand true\n/pft reload\n/flyto @s 100 70 100\ntick 20\nmouse 300 0\ntick 1\n"
                + "mouse 300 0\ntick 260\n/tp @s 10 64 10\ntick 2");
        assertInOrder(out, "Initialized pokemon_fly_transitions", "[S->C] MapTeleportPermissionPayload[enabled=false]",
                "> /flyto", "[S->C] StartFlyTransitionPayload", "[camera] ", "[C->S] ReadyToTeleportPayload",
                "[S->C] FinishFlyTransitionPayload", "[player] minecraft:overworld 100.50 70.00 100.50",
                "[C->S] AnimationCompletePayload", "> /tp @s 10 64 10", "[player] minecraft:overworld 10.50 64.00 10.50");
        // The look line must not appear between /flyto and the phase returning to none.
        assertFalse(out.substring(out.indexOf("> /flyto"), out.indexOf("[phase] none")).contains("[look] yaw 45"));
        assertFalse(out.substring(out.indexOf("> /tp @s 10")).contains("StartFlyTransitionPayload"));
    }

    @Test
    void replaySuppressesTheFlightOnTheClient() throws Exception {
        // While the replay is open the client drops the start packet and shows no phase; once it
        // is closed the next trigger flies and completes.
        String out = run("config debugLogging true\n/pft reload\ntrigger 3000 64 3050\ntick 20\nreplay open\ntick 5\n"
                + "trigger 3000 64 3020\ntick 20\nreplay close\ntrigger 3000 64 3040\ntick 300", "replaymod");
        assertInOrder(out, "[phase] START_CAMERA_PULLBACK", "> replay open", "[phase] none", "> trigger 3000 64 3020",
                "ignored replay transition packet: start", "> replay close", "> trigger 3000 64 3040",
                "[phase] START_CAMERA_PULLBACK", "[C->S] AnimationCompletePayload");
        // Between the trigger made during the replay and closing it, no phase line may appear.
        assertFalse(out.substring(out.indexOf("> trigger 3000 64 3020"), out.indexOf("> replay close")).contains("[phase]"));
    }

    @Test
    void configScreenFromTheServerAndFromTheConfigButton() throws Exception {
        // The server screen edits server values through payloads, while the config button edits
        // client values saved to the client file.
        String out = run("/pft config\ntick 2\nset Enable map teleport true\nsave\ntick 2\nconfigscreen\nset Camera distance 9.5\n"
                + "save");
        assertInOrder(out, "[S->C] OpenConfigScreenPayload", "enableMapTeleport=false", "[screen] ClothConfigScreen",
                "[C->S] UpdateServerConfigPayload", "enableMapTeleport=true", "[S->C] MapTeleportPermissionPayload[enabled=true]",
                "> configscreen", "[screen] ClothConfigScreen", "Camera distance");
        assertTrue(Files.readString(dir.resolve("config/pokemon_fly_transitions/pokemon_fly_transitions-client.json"))
                .contains("\"cameraDistance\": 9.5"));
    }

    @Test
    void waystonesTeleportAndWarpPlateCooldown() throws Exception {
        // The waystone flight retries the warp plate cooldown before the player is moved, and a
        // warp plate used afterwards reports the cooldown.
        String out = run("config debugLogging true\n/pft reload\nwaystone 20.5 64 20.5\ntick 67\nwarpplate 20 64 20\ntick 1",
                "waystones");
        assertInOrder(out, "TELEPORT_INTERCEPTED player=Steve WAYSTONE", "[S->C] StartFlyTransitionPayload",
                "[C->S] ReadyToTeleportPayload", "WAYSTONE_WARP_PLATE_COOLDOWN_RETRY", "[player] minecraft:overworld 20.50 64.00 20.50",
                "> warpplate 20 64 20", "warp plate at 20, 64, 20: cooldown for Steve");
    }

    @Test
    void journeyMapPermissionAndTeleport() throws Exception {
        // A second player's map teleport permission follows the server switch on each reload, and
        // after op is removed a map teleport is permitted on both sides and animates.
        String out = run("connect Alex\n/pft reload\nconfig enableMapTeleport true\n/pft reload\nop off\ntick 1\n"
                + "journeymap 40 64 40\ntick 120", "journeymap");
        assertInOrder(out, "> /pft reload", "JourneyMap permissions for Alex: teleportEnabled=false", "> /pft reload",
                "JourneyMap permissions for Alex: teleportEnabled=true", "> journeymap 40 64 40",
                "permitted: client true, server true", "[S->C] StartFlyTransitionPayload",
                "[player] minecraft:overworld 40.50 64.00 40.50");
    }
}
