/*
 * Drives ServerTeleportManager's static entry points directly, using a Game built in a temporary
 * directory for the player, the overworld and nether levels, ticking and a record of sent
 * payloads. Each test changes the shared server config or a player preference, calls
 * interceptStandardTeleport, interceptDimensionChange or the ready and completion callbacks, then
 * checks the pending state, the Start, Abort and Finish payloads and where the player ended up.
 * The manager is reached only through static methods, so helpers clear a parked flight with
 * onServerStopping before the next case, and the command helper always pops what it pushed.
 */
package com.brarilia.flytransitions;

import static com.brarilia.flytransitions.teleport.TeleportSource.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.compat.WraithWaystonesContext;
import com.brarilia.flytransitions.config.PlayerTransitionPreferences;
import com.brarilia.flytransitions.config.ServerFlyTransitionConfig;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.teleport.ServerCommandContext;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTeleportManagerTest {
    /**
     * JUnit hands each test a new empty directory, so every Game in setUp starts without files
     * from another test.
     */
    @TempDir Path dir;
    Game g;
    ServerPlayer p;
    ServerFlyTransitionConfig c;

    @BeforeEach
    void setUp() {
        // A fresh Game per test; the player and config fields are taken from it so tests can flip
        // switches and pass the player without repeating the lookups.
        g = new Game(dir);
        p = g.player;
        c = Game.config();
    }

    /**
     * Pitch is always 0 and no coordinates are relative; the result tells whether the manager took
     * the teleport over as a pending flight instead of letting it happen.
     */
    boolean tp(ServerLevel level, Vec3 pos, float yaw, TeleportSource source) {
        return ServerTeleportManager.interceptStandardTeleport(p, level, pos, yaw, 0, Set.of(), source);
    }

    /**
     * A fixed target so most cases vary only the level and the source.
     */
    boolean tp(ServerLevel level, TeleportSource source) {
        return tp(level, new Vec3(10, 64, 10), 0, source);
    }

    /** Whether the teleport would animate; the pending one is dropped again. */
    boolean animates(ServerLevel level, TeleportSource source) {
        boolean parked = tp(level, source);
        // Ties the return value to the manager's own state, so a true result here always means a
        // flight really is parked for the player.
        assertEquals(parked, ServerTeleportManager.hasPendingTransition(p));
        // Dropping the parked flight keeps one case from turning the next into a repeat or a
        // replacement of a flight that is still pending.
        ServerTeleportManager.onServerStopping();
        return parked;
    }

    boolean animatesUnder(String command, TeleportSource source) {
        ServerCommandContext.pushCommand(command);
        // The command is popped in finally so a failed assertion cannot leave it on the context
        // for later cases.
        try {
            return animates(g.overworld, source);
        } finally {
            ServerCommandContext.popCommand();
        }
    }

    UUID lastStart() {
        // Id of the most recent start payload, used to answer ready for the flight that is
        // current.
        return g.last(StartFlyTransitionPayload.class).transitionId();
    }

    // Each source animates only when its switch is on and, except /flyto and cross-dimension waystones, within one dimension.
    @Test
    void sourcesAndTheirSwitches() {
        assertTrue(animates(g.overworld, COMMAND));
        // A plain command into the nether stays a normal teleport, because only same-dimension
        // command teleports are animated.
        assertFalse(animates(g.nether, COMMAND));
        assertFalse(animates(g.nether, FLYTO_COMMAND));
        // The /flyto switch starts off, so the nether flight just above is refused until it is
        // turned on.
        c.enableFlyToCommand = true;
        assertTrue(animates(g.nether, FLYTO_COMMAND));
        // Waystones into another dimension animate while the cross-dimension waystone switch is at
        // its starting value.
        assertTrue(animates(g.nether, WAYSTONE));
        c.enableForCrossDimensionWaystones = false;
        assertFalse(animates(g.nether, WAYSTONE));
        assertTrue(animates(g.overworld, WAYSTONE));
        c.enableForWaystones = false;
        assertFalse(animates(g.overworld, WAYSTONE));
        assertTrue(animates(g.overworld, API));
        assertFalse(animates(g.nether, API));
        assertFalse(animates(g.overworld, MAP));
        c.enableMapTeleport = true;
        assertTrue(animates(g.overworld, MAP));
        assertFalse(animates(g.nether, MAP));
        // Vanilla dimension changes never animate through this path, not even within one
        // dimension.
        assertFalse(animates(g.overworld, DIMENSION_CHANGE));
        assertFalse(animates(g.overworld, EXTERNAL));
        // The spaces around the class name must not stop the registration from taking effect,
        // since external and unknown teleports animate right after it.
        ServerTeleportManager.registerTeleportSource(" " + getClass().getName() + " ");
        assertTrue(animates(g.overworld, EXTERNAL));
        assertTrue(animates(g.overworld, UNKNOWN));
        assertFalse(animates(g.nether, EXTERNAL));
        c.enableForExternalTeleports = false;
        assertFalse(animates(g.overworld, EXTERNAL));
        // With external teleports switched off, a typed /tp still animates under the command
        // context; the second call shows a flyto command line does not animate as an external
        // teleport even though /flyto is switched on.
        assertTrue(animatesUnder("/tp @s 1 2 3", EXTERNAL));
        assertFalse(animatesUnder("flyto Steve 1 2 3", EXTERNAL));
        c.enableForCommands = false;
        // A leading slash is optional: the bare tp root is still matched as a command, and with
        // the command switch off it no longer animates.
        assertFalse(animatesUnder("tp @s 1 2 3", UNKNOWN));
        c.enableForCommands = true;
        // The master switch and the per-player preference each stop an otherwise animating
        // command, and turning them back on restores it.
        c.enableMod = false;
        assertFalse(animates(g.overworld, COMMAND));
        c.enableMod = true;
        PlayerTransitionPreferences.setAnimationEnabled(p.getUUID(), false);
        assertFalse(animates(g.overworld, COMMAND));
        PlayerTransitionPreferences.setAnimationEnabled(p.getUUID(), true);
        assertTrue(animates(g.overworld, COMMAND));
    }

    // Spawn/hub and configured roots pass through for commands only; a bare root also matches a namespaced one.
    @Test
    void ignoredCommandsAndSpawnOrHub() {
        // Entries are trimmed, lose leading slashes and keep only their first word, so the first
        // one yields the root home; the blank entry matches nothing, since other roots still
        // animate.
        c.ignoredTeleportCommands = List.of(" //Home bed", "a:warp", " ");
        assertTrue(animatesUnder("spawn", COMMAND));
        c.ignoreSpawnAndHubCommands = true;
        // Matching ignores case and a leading slash, and a namespaced hub matches the built-in
        // root while hubs, a longer word, does not.
        assertFalse(animatesUnder("/Spawn", COMMAND));
        assertFalse(animatesUnder("essentials:hub", COMMAND));
        assertTrue(animatesUnder("hubs", COMMAND));
        // The same root under an API source still animates, as the ignore list applies to command
        // teleports only.
        assertTrue(animatesUnder("spawn", API));
        assertFalse(animatesUnder("home", COMMAND));
        assertFalse(animatesUnder("essentials:home x", COMMAND));
        // Roots are compared as whole words, so myhome is not caught by home.
        assertTrue(animatesUnder("myhome", COMMAND));
        assertFalse(animatesUnder("a:warp", COMMAND));
        // A namespaced entry only covers that namespace: a:warp is ignored but bare warp and
        // b:warp still animate.
        assertTrue(animatesUnder("warp", COMMAND));
        assertTrue(animatesUnder("b:warp", COMMAND));
        assertFalse(animatesUnder("flyto", COMMAND));
        assertTrue(animatesUnder("tp", COMMAND));
    }

    // A repeat of the same target keeps its id; another target replaces it, aborts the old one, and only the new id's ready teleports; a failed teleport aborts.
    @Test
    void duplicateReplacedAndStaleReady() {
        assertTrue(tp(g.overworld, new Vec3(10, 64, 10), 0.5F, COMMAND));
        // 0.03 blocks away and 0.7 degrees apart across the 359.8 to 0.5 wrap still counts as the
        // same target, so no second start payload goes out.
        assertTrue(tp(g.overworld, new Vec3(10.03, 64, 10), 359.8F, COMMAND));
        assertEquals(1, g.sent(StartFlyTransitionPayload.class).size());
        UUID first = lastStart();
        // Same position but yaw 2 is a different target from the pending one, so a new id is
        // started and the old one aborted.
        assertTrue(tp(g.overworld, new Vec3(10, 64, 10), 2F, COMMAND));
        UUID second = lastStart();
        assertNotEquals(first, second);
        assertEquals(List.of(first), g.sent(AbortFlyTransitionPayload.class).stream().map(AbortFlyTransitionPayload::transitionId).toList());
        Vec3 before = p.position();
        // Ready for the replaced id is ignored: the player does not move and the new flight stays
        // pending.
        ServerTeleportManager.onClientReady(p, first);
        assertEquals(before, p.position());
        assertTrue(ServerTeleportManager.hasPendingTransition(p));
        ServerTeleportManager.onClientReady(p, second);
        // Only the current id teleports, and with the newer yaw of 2 rather than the first one.
        assertEquals(new Vec3(10, 64, 10), p.position());
        assertEquals(2F, p.getYRot());
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        FinishFlyTransitionPayload finish = g.last(FinishFlyTransitionPayload.class);
        assertEquals(second, finish.transitionId());
        assertEquals("minecraft:overworld", finish.dimensionId().toString());
        assertEquals(new Vec3(10, 64, 10), finish.destination());
        // A second ready for a finished id sends nothing, leaving exactly one finish payload.
        ServerTeleportManager.onClientReady(p, second);
        assertEquals(1, g.sent(FinishFlyTransitionPayload.class).size());
        c.enableFlyToCommand = true;
        // /flyto may cross dimensions, and on ready the player is moved into the nether level and
        // the finish payload names it.
        assertTrue(tp(g.nether, new Vec3(3, 70, 3), 0, FLYTO_COMMAND));
        ServerTeleportManager.onClientReady(p, lastStart());
        assertSame(g.nether, p.serverLevel());
        assertEquals("minecraft:the_nether", g.last(FinishFlyTransitionPayload.class).dimensionId().toString());
        // A level made up here for the test; ready cannot complete a teleport into it, so the
        // flight is aborted under its own id instead of finished.
        ServerLevel gone = new ServerLevel(g.server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("test:gone")));
        assertTrue(tp(gone, new Vec3(3, 70, 3), 0, FLYTO_COMMAND));
        ServerTeleportManager.onClientReady(p, lastStart());
        assertEquals(lastStart(), g.last(AbortFlyTransitionPayload.class).transitionId());
    }

    // A vanilla dimension change aborts the pending flight and holds a nested bypass; a Wraith waystone animates unless it is the void totem.
    @Test
    void crossDimensionChanges() {
        assertTrue(tp(g.overworld, COMMAND));
        UUID id = lastStart();
        DimensionTransition portal = new DimensionTransition(g.nether, new Vec3(0.5, 64, 0.5), Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING);
        // A portal change is let through rather than intercepted, and the flight pending at that
        // moment is aborted.
        assertFalse(ServerTeleportManager.interceptDimensionChange(p, portal));
        assertEquals(id, g.last(AbortFlyTransitionPayload.class).transitionId());
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        // While any vanilla dimension change is open, standard teleports pass through; the one
        // left by the portal above and this nested one must both be ended before teleports animate
        // again.
        ServerTeleportManager.beginVanillaDimensionChange(p, "nested");
        assertFalse(tp(g.overworld, COMMAND));
        ServerTeleportManager.endVanillaDimensionChange(p, "nested");
        assertFalse(tp(g.overworld, COMMAND));
        ServerTeleportManager.endVanillaDimensionChange(p, "outer");
        // An extra end with an unknown label does not keep teleports blocked afterwards.
        ServerTeleportManager.endVanillaDimensionChange(p, "unmatched");
        assertTrue(tp(g.overworld, COMMAND));
        ServerTeleportManager.onServerStopping();
        // Inside a waystone context the dimension change itself is taken over as a flight, and
        // ready then completes it into the nether.
        WraithWaystonesContext.Context waystone = WraithWaystonesContext.push(p, portal, "WAYSTONE", 20);
        assertTrue(ServerTeleportManager.interceptDimensionChange(p, portal));
        WraithWaystonesContext.clear(waystone);
        ServerTeleportManager.onClientReady(p, lastStart());
        assertSame(g.nether, p.serverLevel());
        DimensionTransition back = new DimensionTransition(g.overworld, new Vec3(0.5, 64, 0.5), Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING);
        assertTrue(tp(g.nether, COMMAND));
        // A void totem context is not animated: the change passes through, the pending
        // same-dimension flight is dropped, and since that change is never ended, later teleports
        // pass through too.
        WraithWaystonesContext.Context totem = WraithWaystonesContext.push(p, back, "VOID_TOTEM", 0);
        assertFalse(ServerTeleportManager.interceptDimensionChange(p, back));
        WraithWaystonesContext.clear(totem);
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        assertFalse(tp(g.nether, COMMAND));
    }

    // A pending flight ends after 200 ticks without ready, at death, below the world, and silently when the player is gone.
    @Test
    void timeoutDeathBelowWorldAndGone() {
        assertTrue(tp(g.overworld, COMMAND));
        // After 199 ticks without ready the flight is still pending; the 200th tick aborts it with
        // the ready timeout reason.
        g.tick(199);
        assertTrue(ServerTeleportManager.hasPendingTransition(p));
        g.tick(1);
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        assertEquals("ready timeout", g.last(AbortFlyTransitionPayload.class).reason());
        assertTrue(tp(g.overworld, COMMAND));
        p.setHealth(0);
        // A dead player's teleport is not taken over and leaves nothing pending.
        assertFalse(tp(g.overworld, new Vec3(30, 64, 0), 0, COMMAND));
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        p.setHealth(20);
        assertTrue(tp(g.overworld, COMMAND));
        // Death while waiting for ready is caught on the next tick rather than at once.
        p.setHealth(0);
        g.tick(1);
        assertEquals("player died before ready", g.last(AbortFlyTransitionPayload.class).reason());
        p.setHealth(20);
        // Standing at y -64 still animates, but half a block lower the next tick aborts, and a new
        // teleport from there is refused.
        p.setPos(0, -64, 0);
        assertTrue(tp(g.overworld, COMMAND));
        p.setPos(0, -64.5, 0);
        g.tick(1);
        assertEquals("player below world minimum height", g.last(AbortFlyTransitionPayload.class).reason());
        assertFalse(tp(g.overworld, COMMAND));
        p.setPos(0, 64, 0);
        assertTrue(tp(g.overworld, COMMAND));
        // onPlayerDeath aborts at once and leaves no protection behind.
        ServerTeleportManager.onPlayerDeath(p);
        assertEquals("player died", g.last(AbortFlyTransitionPayload.class).reason());
        assertFalse(ServerTeleportManager.isTransitionInvulnerable(p));
        assertTrue(tp(g.overworld, COMMAND));
        int aborts = g.sent(AbortFlyTransitionPayload.class).size();
        // Once the player is disconnected, the next tick clears the flight without sending an
        // abort.
        g.server.disconnect(p);
        g.tick(1);
        assertFalse(ServerTeleportManager.hasPendingTransition(p));
        assertEquals(aborts, g.sent(AbortFlyTransitionPayload.class).size());
    }

    // Protection lasts until the animation ends (12000-tick failsafe), then for the grace (clamped to 30 s); an abort starts the grace too.
    @Test
    void failsafeAndGrace() {
        assertTrue(tp(g.overworld, COMMAND));
        UUID id = lastStart();
        ServerTeleportManager.onClientReady(p, id);
        // A completion with an unknown id is ignored, so protection still holds 100 ticks later.
        ServerTeleportManager.onAnimationComplete(p, UUID.randomUUID());
        g.tick(100);
        assertTrue(ServerTeleportManager.isTransitionInvulnerable(p));
        // After the real completion the grace here runs 60 ticks: still protected after 59, not
        // after the 60th.
        ServerTeleportManager.onAnimationComplete(p, id);
        g.tick(59);
        assertTrue(ServerTeleportManager.isTransitionInvulnerable(p));
        g.tick(1);
        assertFalse(ServerTeleportManager.isTransitionInvulnerable(p));
        // 45 seconds is clamped to 30, which is 600 ticks at 20 ticks a second, as the last part
        // of the test shows.
        c.invulnerabilityGraceSeconds = 45;
        assertTrue(tp(g.overworld, COMMAND));
        ServerTeleportManager.onClientReady(p, lastStart());
        // Without a completion the failsafe ends protection on the 12000th tick after ready.
        g.tick(11999);
        assertTrue(ServerTeleportManager.isTransitionInvulnerable(p));
        g.tick(1);
        assertFalse(ServerTeleportManager.isTransitionInvulnerable(p));
        assertTrue(tp(g.overworld, COMMAND));
        // The first 200 ticks run out the ready timeout; the abort starts the 600-tick grace,
        // which holds for 599 ticks and ends on the 600th.
        g.tick(200);
        g.tick(599);
        assertTrue(ServerTeleportManager.isTransitionInvulnerable(p));
        g.tick(1);
        assertFalse(ServerTeleportManager.isTransitionInvulnerable(p));
        // With the protection switch off the player is not protected even while a flight is
        // pending.
        c.enableTransitionInvulnerability = false;
        assertTrue(tp(g.overworld, COMMAND));
        assertFalse(ServerTeleportManager.isTransitionInvulnerable(p));
    }
}
