/*
 * Runs the Fabric session with named optional mods loaded and checks that the teleport rules tied
 * to them change what is animated, where the player ends up and which sounds and cooldowns apply.
 */
package example;

import static example.FabricJobsTest.assertInOrder;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that other mods' stand-ins switch on, on Fabric. */
class FabricModsJobsTest {
    @TempDir
    Path dir;

    @Test
    void cobblemonFlyingRequirement() throws Exception {
        // The first /tp, with the flying requirement on and no matching party entry, shows an
        // action bar message and no start payload; after adding one typed normal,flying, the same
        // /tp animates.
        String out = SessionRun.run(dir, "fabric", "config requireFlyingCompatiblePokemon true\n/pft reload\n/tp @s 20 64 20\n"
                + "tick 10\npokemon add Pidgey normal,flying\n/tp @s 20 64 20\ntick 160", "cobblemon");
        assertInOrder(out, "> /tp @s 20 64 20", "[actionbar] You need a Pokemon that can fly", "> pokemon add Pidgey",
                "> /tp @s 20 64 20", "[S->C] StartFlyTransitionPayload", "[player] minecraft:overworld 20.50 64.00 20.50");
        assertFalse(out.substring(0, out.indexOf("> pokemon add")).contains("StartFlyTransitionPayload"));
    }

    @Test
    void wraithWaystonesTeleportSoundsAndCooldown() throws Exception {
        String out = SessionRun.run(dir, "fabric", "config debugLogging true\n/pft reload\nfwaystone WAYSTONE 30 64 30\ntick 55\n"
                + "fwaystone WAYSTONE 0 64 0\ntick 100\nfwaystone VOID_TOTEM 10 64 10\ntick 5", "fwaystones");
        // During the first flight the waystone sound is suppressed and its cooldown of 100 is
        // applied again, so a second waystone teleport fails; the void totem plays the vanilla
        // teleport sound at both ends and is not animated.
        assertInOrder(out, "> fwaystone WAYSTONE 30 64 30", "[S->C] StartFlyTransitionPayload", "WRAITH_WAYSTONE_SOUND_SUPPRESSED",
                "waystone teleport: true, cooldown 100", "waystone teleport: false",
                "WRAITH_WAYSTONE_COOLDOWN_REAPPLIED player=Steve cooldown=100", "[S->C] FinishFlyTransitionPayload", "[player] minecraft:overworld 30.00 64.00 30.00",
                "> fwaystone VOID_TOTEM", "[sound] minecraft:entity.enderman.teleport at 30 64 30",
                "[sound] minecraft:entity.enderman.teleport at 10 64 10", "[player] minecraft:overworld 10.00 64.00 10.00");
        // The vanilla teleport sound must not be heard before the totem, and no flight may start
        // after it.
        assertFalse(out.substring(0, out.indexOf("> fwaystone VOID_TOTEM")).contains("enderman"));
        assertFalse(out.substring(out.indexOf("> fwaystone VOID_TOTEM")).contains("StartFlyTransitionPayload"));
    }
}
