/*
 * Runs whole scripted sessions on Fabric through SessionRun and checks the transcript each one
 * returns, so every test covers one behaviour from the typed input through server interception,
 * client phases and payloads to the player's final position. Scripts are newline-separated steps
 * such as commands, ticks, key and mouse input, config edits and screenshots, and any extra
 * arguments are passed on as mod names. Most checks use assertInOrder on transcript text, a few
 * read config files written into the temp directory, and the overlay and toast tests compare
 * screenshots pixel by pixel with the shade, brightness and differentPixels helpers.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the example's session on Fabric (woven mixins, registered receivers). */
class FabricJobsTest {
    @TempDir
    Path dir;

    private String run(String script, String... mods) throws Exception {
        // Each session writes its config, saved data and screenshots under the test's own
        // directory.
        return SessionRun.run(dir, "fabric", script, mods);
    }

    static void assertInOrder(String transcript, String... parts) {
        // Each part is searched only after the end of the previous match, so one occurrence cannot
        // satisfy two parts; for parts a and a in a b a, the first is found at 0, the search
        // resumes at 1 and the second is found at 4.
        int at = 0;
        for (String part : parts) {
            int found = transcript.indexOf(part, at);
            // The message carries the whole transcript so a failure shows what actually happened.
            assertTrue(found >= 0, "expected after index " + at + ": " + part + "\n" + transcript);
            at = found + part.length();
        }
    }

    static String lastLine(String text, String prefix) {
        // Returns the line from the last occurrence of the prefix up to its end; the prefix must
        // occur, as lastIndexOf gives -1 otherwise and substring then throws.
        return text.substring(text.lastIndexOf(prefix)).lines().findFirst().orElseThrow();
    }

    @Test
    void startsThroughFabricEntryPoints() throws Exception {
        String out = run("configscreen");
        // The permission payload reports map teleport off because that switch starts disabled.
        assertInOrder(out, "Initialized pokemon_fly_transitions", "[S->C] MapTeleportPermissionPayload[enabled=false]",
                "[screen] ClothConfigScreen");
    }

    @Test
    void typedTeleportIsAnimatedEndToEnd() throws Exception {
        String out = run("/tp @s 100 70 100\ntick 260");
        // The order checked is the whole handshake: start, fade out, client ready, server finish
        // and move, then the reveal phases and the completion reply before the phase returns to
        // none.
        assertInOrder(out, "[S->C] StartFlyTransitionPayload", "[phase] START_CAMERA_PULLBACK", "[phase] FADE_OUT",
                "[C->S] ReadyToTeleportPayload", "[S->C] FinishFlyTransitionPayload",
                "[player] minecraft:overworld 100.50 70.00 100.50", "[phase] FADE_IN", "[phase] PLAYER_DROP_REVEAL",
                "[phase] CAMERA_RETURN", "[C->S] AnimationCompletePayload", "[phase] none");
    }

    @Test
    void cameraInputAndVisibilityAreTakenDuringTheFlight() throws Exception {
        // The forward key is held before the teleport and the mouse is moved during the flight, to
        // check that neither reaches the player while the flight runs.
        String out = run("key key.forward down\ntick 2\n/tp @s 100 70 100\ntick 40\nmouse 300 0\ntick 260");
        assertInOrder(out, "[input] forward 1.0", "> /tp", "[input] forward 0.0", "[camera] ", "[render] local player hidden",
                "[render] local player shown", "[phase] none");
        // The last camera line before the teleport differs from the last one before the fade, so
        // the camera really moved during the pullback.
        assertFalse(lastLine(out.substring(0, out.indexOf("> /tp")), "[camera]")
                .equals(lastLine(out.substring(0, out.indexOf("[phase] FADE_OUT")), "[camera]")));
        // The flight window runs from the typed teleport to the phase returning to none; neither
        // the held key nor the mouse may show up in it.
        String flight = out.substring(out.indexOf("> /tp"), out.indexOf("[phase] none"));
        assertFalse(flight.contains("[input] forward 1.0") || flight.contains("[look] yaw 45"), flight);
    }

    @Test
    void overlayDrawsBirdGroundShadowWindAndFade() throws Exception {
        run("tick 1\nscreenshot " + dir.resolve("before.png") + "\n/tp @s 100 70 100\ntick 30\nscreenshot "
                + dir.resolve("pickup.png") + "\ntick 35\nscreenshot " + dir.resolve("fade.png"));
        BufferedImage before = image("before.png");
        BufferedImage pickup = image("pickup.png");
        // Against the frame before the flight: the bird darkens its area to under a third, the ground shadow shows
        // through it as a darker patch, and the wind streaks brighten what they cross.
        int[] birdShades = new int[766];
        int brighter = 0;
        for (int y = 0; y < before.getHeight(); y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                int was = shade(before.getRGB(x, y));
                int now = shade(pickup.getRGB(x, y));
                brighter += now > was ? 1 : 0;
                birdShades[now] += now * 3 < was ? 1 : 0;
            }
        }
        // The bird's shade is the fullest bucket; the strict comparison keeps the lower shade on a
        // tie.
        int birdShade = 0;
        for (int shade = 0; shade < birdShades.length; shade++) {
            birdShade = birdShades[shade] > birdShades[birdShade] ? shade : birdShade;
        }
        assertTrue(birdShades[birdShade] > 3000, "bird");
        // Pixels darkened to at least three shades below the bird's are taken as the ground shadow
        // under it.
        assertTrue(java.util.Arrays.stream(birdShades, 0, birdShade - 2).sum() > 500, "ground shadow");
        assertTrue(brighter > 100, "wind");
        // The fade frame must keep under a fifth of the total brightness the frame before the
        // flight had.
        assertTrue(brightness("fade.png") < brightness("before.png") * 0.2, "fade");
    }

    @Test
    void soundsPlayAtPhaseChanges() throws Exception {
        // The first three sounds play at the start position and the last two at the destination,
        // in phase order.
        assertInOrder(run("/tp @s 100 70 100\ntick 260"), "fly_shadow_enter at 0 64 0", "fly_pickup at 0 64 0",
                "fly_fade at 0 64 0", "fly_shadow_return at 100 70 100", "fly_drop at 100 70 100");
    }

    @Test
    void damageIsRefusedDuringTheFlightAndTakenAfterTheGrace() throws Exception {
        String out = run("/tp @s 100 70 100\ntick 60\ndamage 2\ntick 300\ndamage 2");
        // Damage during the flight is refused at full health 20, and after the phase ends and the
        // grace runs out the same 2 points bring health to 18.
        assertInOrder(out, "damage taken: false, health 20.0", "[phase] none", "damage taken: true, health 18.0");
    }

    @Test
    void flyToIsAnimatedEndToEnd() throws Exception {
        String out = run("config enableFlyToCommand true\n/pft reload\n/flyto @s 20 64 20 minecraft:the_nether\ntick 300");
        // The chat line shows the target with block-centred x and z, 20.50 and 20.50, and the
        // player arrives in the nether at that point.
        assertInOrder(out, "[S->C] StartFlyTransitionPayload", "Steve is flying to minecraft:the_nether at 20.50, 64.00, 20.50.",
                "[C->S] ReadyToTeleportPayload", "[player] minecraft:the_nether 20.50 64.00 20.50", "[C->S] AnimationCompletePayload");
    }

    @Test
    void otherModsTeleportsAreAnimatedOnceRegistered() throws Exception {
        // The first move happens before registration and is not animated; after registration the
        // relative ~25 ~ ~25 from 5 64 5 lands at 30 64 30 through a flight.
        String out = run("modteleport 5 64 5\ntick 1\nregister\nmodteleport ~25 ~ ~25\ntick 300\n"
                + "trigger 60 64 60\ntick 300\ntrigger 5 64 5 minecraft:nowhere");
        assertInOrder(out, "[player] minecraft:overworld 5.00 64.00 5.00", "> register",
                "[S->C] StartFlyTransitionPayload", "[player] minecraft:overworld 30.00 64.00 30.00",
                "[C->S] AnimationCompletePayload", "[S->C] StartFlyTransitionPayload", "triggerFlyTransition: true",
                "[player] minecraft:overworld 60.00 64.00 60.00", "> trigger 5 64 5 minecraft:nowhere",
                "triggerFlyTransition: false");
        // No start payload may come before registration, which assertInOrder alone would not
        // catch.
        assertFalse(out.substring(0, out.indexOf("> register")).contains("StartFlyTransitionPayload"));
    }

    @Test
    void deathRespawnAndDisconnectClearTheFlight() throws Exception {
        String out = run("/tp @s 100 70 100\ntick 10\ndie\ntick 2\nrespawn\ntick 2\n/tp @s 50 70 50\ntick 10\n"
                + "disconnect\ntick 2\nrejoin\ntick 2\n/tp @s 20 70 20\ntick 300");
        // Death aborts the pending flight, a disconnect resets the client phase, and a flight
        // after rejoining still runs to completion.
        assertInOrder(out, "> die", "[S->C] AbortFlyTransitionPayload", "[phase] none", "> /tp @s 50 70 50",
                "[phase] START_CAMERA_PULLBACK", "> disconnect", "[phase] none", "> /tp @s 20 70 20",
                "[S->C] StartFlyTransitionPayload", "[C->S] AnimationCompletePayload");
    }

    @Test
    void portalDuringAPendingFlightPassesThroughAndAborts() throws Exception {
        String out = run("/tp @s 100 70 100\ntick 10\nportal minecraft:the_nether\ntick 3");
        // The portal is let through and moves the player into the nether after the pending flight
        // is aborted.
        assertInOrder(out, "> portal", "[S->C] AbortFlyTransitionPayload", "[phase] none",
                "[player] minecraft:the_nether 0.50 64.00 0.50");
    }

    @Test
    void animationSwitchPerPlayer() throws Exception {
        // The caller's own switch is tested first, then another player's switch; after op is
        // removed, changing another player's switch is rejected with an argument error.
        String out = run("/pft animation off\n/tp @s 100 70 100\ntick 1\n/pft animation status\n/pft animation on\n"
                + "connect Alex\n/pft animation off Alex\n/pft animation status Alex\nop off\n/pft animation on Alex");
        assertInOrder(out, "> /pft animation off", "> /tp @s 100 70 100", "[player] minecraft:overworld 100.50 70.00 100.50",
                "> /pft animation status", "off", "> /pft animation on", "> /pft animation status Alex", "off",
                "> /pft animation on Alex", "Incorrect argument");
        // No start payload appears anywhere, so the caller's teleport happened while the switch
        // was off.
        assertFalse(out.contains("StartFlyTransitionPayload"));
    }

    @Test
    void debugLoggingOnAndOff() throws Exception {
        String out = run("/pft debug on\n/pft debug status\n/tp @s 10 64 10\n/pft debug off\n/tp @s 20 64 20");
        assertInOrder(out, "> /pft debug status", "[chat] Fly transition debug logging is on.", "> /tp @s 10 64 10",
                "[debug] TELEPORT_INTERCEPTED", "> /pft debug off", "[chat] Fly transition debug logging turned off.");
        // After logging is turned off no debug line follows, even for another teleport.
        assertFalse(out.substring(out.indexOf("> /pft debug off")).contains("[debug]"));
    }

    @Test
    void serverConfigScreenOpensWithServerValuesAndSavesBack() throws Exception {
        // Both command names open the screen; the last save is sent after op is removed and must
        // be rejected, and /pft config then fails to parse for the player.
        String out = run("/pft config\ntick 2\nset Enable map teleport true\nsave\ntick 2\n/pokemonflytransitions config\n"
                + "tick 2\nop off\nsave\ntick 2\n/pft config");
        assertInOrder(out, "[S->C] OpenConfigScreenPayload", "enableMapTeleport=false", "[screen] ClothConfigScreen",
                "[C->S] UpdateServerConfigPayload", "enableMapTeleport=true",
                "[S->C] MapTeleportPermissionPayload[enabled=true]", "settings saved", "> /pokemonflytransitions config",
                "[S->C] OpenConfigScreenPayload", "Rejected server config update from Steve", "> /pft config",
                "pft config<--[HERE]");
        // Only the accepted update reaches the server JSON file.
        assertTrue(Files.readString(dir.resolve("config/pokemon_fly_transitions/pokemon_fly_transitions-server.json"))
                .contains("\"enableMapTeleport\": true"));
    }

    @Test
    void reloadReadsTheEditedFileInBothForms() throws Exception {
        // The first reload enables /flyto, which animates; the long alias reloads it off again,
        // and the next /flyto is refused.
        String out = run("config enableFlyToCommand true\n/pft reload\n/flyto @s 10 64 10\nconfig enableFlyToCommand false\n"
                + "/pokemonflytransitions reload\ntick 300\n/flyto @s 20 64 20");
        assertInOrder(out, "server config reloaded", "[S->C] StartFlyTransitionPayload", "server config reloaded",
                "/flyto is disabled on this server.");
    }

    @Test
    void legacyConfigFileIsMigratedAtStart() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A legacy file in the config root is read at start and then deleted, and its /flyto
        // setting takes effect.
        Files.writeString(dir.resolve("config/pokemon_fly_transitions.json"), "{\"enableFlyToCommand\": true}");
        assertInOrder(run("/flyto @s 10 64 10"), "Migrated legacy", "[S->C] StartFlyTransitionPayload");
        assertFalse(Files.exists(dir.resolve("config/pokemon_fly_transitions.json")));
    }

    @Test
    void mapTeleportAndXaeroCommand() throws Exception {
        // Map teleports land at y 64 with block-centred x and z, and a typed /tp with y 90 still
        // ends at y 64 and at -29.50 for z -30.
        String out = run("config enableMapTeleport true\n/pft reload\ntick 1\n/pft mapteleport 20 20\ntick 300\n"
                + "/pft mapteleport xaero\n/tp @s 40 90 -30\ntick 300");
        assertInOrder(out, "[S->C] MapTeleportPermissionPayload[enabled=true]", "> /pft mapteleport 20 20",
                "[S->C] StartFlyTransitionPayload", "[player] minecraft:overworld 20.50 64.00 20.50", "> /pft mapteleport xaero",
                "[chat] Xaero's Minimap: keep the waypoint teleport command as /tp @s {x} {y} {z}",
                "[chat] Xaero's World Map: right-click the map and choose Teleport", "> /tp @s 40 90 -30",
                "[S->C] StartFlyTransitionPayload", "[player] minecraft:overworld 40.50 64.00 -29.50");
    }

    @Test
    void explorationIsSavedPerPlayerAndReadBack() throws Exception {
        // The first session has animation off so the far /tp happens at once; a file must then
        // exist in the exploration folder.
        run("config enableMapTeleport true\n/pft reload\n/pft animation off\n/tp @s ~300 ~ ~300\ntick 2");
        assertTrue(Files.list(dir.resolve("config/pokemon_fly_transitions/map_exploration")).findAny().isPresent());
        // The second session in the same directory animates a map teleport to 250 250, inside the
        // area the first session moved through.
        String out = run("/pft animation on\n/pft mapteleport 250 250");
        assertInOrder(out, "> /pft mapteleport 250 250", "[S->C] StartFlyTransitionPayload");
    }

    @Test
    void mapTeleportFeedbackToastIsDrawn() throws Exception {
        run("config enableMapTeleport true\n/pft reload\ntick 1\nscreenshot " + dir.resolve("before.png")
                + "\n/pft mapteleport 5000 5000\ntick 2\nscreenshot " + dir.resolve("toast.png"));
        // The toast must change more than 500 pixels against the frame taken before the command.
        assertTrue(differentPixels("before.png", "toast.png") > 500);
    }

    @Test
    void modMenuScreenSavesClientValues() throws Exception {
        String out = run("configscreen\nset Camera distance 9.5\nsave");
        // The client values land in the client JSON file, not the server one.
        assertInOrder(out, "[screen] ClothConfigScreen", "Camera distance");
        assertTrue(Files.readString(dir.resolve("config/pokemon_fly_transitions/pokemon_fly_transitions-client.json"))
                .contains("\"cameraDistance\": 9.5"));
    }

    private BufferedImage image(String name) throws Exception {
        return ImageIO.read(dir.resolve(name).toFile());
    }

    private static int shade(int rgb) {
        // Alpha is dropped; the result is red plus green plus blue, from 0 to 765.
        return (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
    }

    private long brightness(String name) throws Exception {
        BufferedImage image = image(name);
        // A long sum, since up to 765 a pixel would overflow an int past about 2.8 million pixels.
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                sum += shade(image.getRGB(x, y));
            }
        }
        return sum;
    }

    private int differentPixels(String first, String second) throws Exception {
        BufferedImage a = image(first);
        BufferedImage b = image(second);
        int different = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                different += a.getRGB(x, y) != b.getRGB(x, y) ? 1 : 0;
            }
        }
        return different;
    }
}
