/*
 * Tests the client fly transition controller against an in-process game and client. Each test
 * joins a fresh client, clears the controller's static state, captures the payloads sent to the
 * server, and sets every phase to 2 ticks with a 4-tick camera return. tickUntil and sent turn
 * phase sequences and sent payloads into lists that are easy to compare. The tests cover phase
 * order and the checks before fading in, where the ground shadow appears on screen, the ways a
 * flight is aborted, and how timings are taken from the config.
 */
package com.brarilia.flytransitions;

import static com.brarilia.flytransitions.transition.FlyTransitionPhase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.network.*;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionTimings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientControllerTest {
    static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    /**
     * A fresh directory per test holds the game's files.
     */
    @TempDir Path dir;
    Game g;
    Minecraft mc;
    /**
     * Collects every payload the controller sends to the server, in order.
     */
    final List<CustomPacketPayload> toServer = new ArrayList<>();

    @BeforeEach
    void setUp() {
        g = new Game(dir);
        mc = new Minecraft();
        mc.join(g.player.connection);
        // The controller keeps static state, so a flight left over from another test is cleared
        // here.
        ClientFlyTransitionController.onDisconnect();
        PFTNetworkBridge.setClientSender(toServer::add);
        ClientFlyTransitionConfig k = ConfigManager.client();
        // Two ticks per phase keeps the counts small: the five phases before the chunk wait take
        // 10 ticks.
        k.cameraPullbackTicks = k.pickupApproachTicks = k.pickupHoldTicks = k.pickupExitTicks = k.fadeOutTicks = 2;
        k.fadeInTicks = k.dropApproachTicks = k.dropRevealTicks = k.dropExitTicks = 2;
        k.cameraReturnTicks = 4;
    }

    UUID start(Vec3 destination) {
        UUID id = UUID.randomUUID();
        ClientFlyTransitionController.start(new StartFlyTransitionPayload(id, OVERWORLD, destination, 90, 0));
        return id;
    }

    FlyTransitionPhase phase() {
        return ClientFlyTransitionController.getState() == null ? null : ClientFlyTransitionController.getState().phase();
    }

    /** Ticks the controller until the phase is reached or 400 ticks pass; returns the phases seen and the tick count last. */
    List<Object> tickUntil(FlyTransitionPhase until) {
        // The list starts with the phase at the moment of the call, and a phase is added only when
        // it differs from the last one recorded.
        List<Object> seen = new ArrayList<>(List.of(phase()));
        int ticks = 0;
        // The 400-tick cap stops a stalled flight; a shortfall then shows up as a wrong count at
        // the end of the list.
        while (phase() != until && ticks < 400) {
            ClientFlyTransitionController.tick();
            ticks++;
            if (phase() != seen.get(seen.size() - 1)) {
                seen.add(phase());
            }
        }
        seen.add(ticks);
        return seen;
    }

    List<UUID> sent(Class<?> type) {
        // Only ReadyToTeleportPayload and AnimationCompletePayload are expected, so any other type
        // matched here would fail the cast.
        return toServer.stream().filter(type::isInstance).map(payload -> payload instanceof ReadyToTeleportPayload r ? r.transitionId()
                : ((AnimationCompletePayload) payload).transitionId()).toList();
    }

    List<UUID> completes() {
        return sent(AnimationCompletePayload.class);
    }

    // Phases run in order (each for its configured ticks); ready goes once at the end of the fade; fade-in waits for finish and the destination chunk.
    @Test
    void phaseOrderAndChunkWait() {
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        Vec3 destination = new Vec3(1000.5, 64, 0.5);
        UUID id = start(destination);
        // Starting a flight switches first person to the third-person back view and hides the GUI.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertTrue(mc.options.hideGui);
        // Five phases of 2 ticks each end in the chunk wait after 10 ticks.
        assertEquals(List.of(START_CAMERA_PULLBACK, SHADOW_APPROACH_PICKUP, PLAYER_PICKUP_HOLD, SHADOW_EXIT_WITH_PLAYER, FADE_OUT,
                WAIT_FOR_DESTINATION_CHUNKS, 10), tickUntil(WAIT_FOR_DESTINATION_CHUNKS));
        assertEquals(List.of(id), sent(ReadyToTeleportPayload.class));
        // A finish with an unknown transition id must not move the flight forward.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(UUID.randomUUID(), OVERWORLD, destination, 90, 0));
        g.player.teleportTo(g.overworld, destination.x, destination.y, destination.z, Set.of(), 90, 0);
        for (int i = 0; i < 3; i++) {
            mc.tick();
            ClientFlyTransitionController.tick();
        }
        // Three client and controller ticks after the mismatched finish still leave the flight
        // waiting.
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase());
        ResourceLocation nether = ResourceLocation.parse("minecraft:the_nether");
        // A finish naming a different dimension keeps the flight waiting.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, nether, destination, 90, 0));
        ClientFlyTransitionController.tick();
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase());
        // A finish naming a different position also keeps it waiting.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, OVERWORLD, new Vec3(5000, 64, 0), 90, 0));
        ClientFlyTransitionController.tick();
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase());
        // Only a finish that matches the id, dimension and position marks the flight as at its
        // destination.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, OVERWORLD, destination, 90, 0));
        assertTrue(ClientFlyTransitionController.isAtDestination());
        // Four 2-tick phases plus the 4-tick camera return end the flight after 12 ticks.
        assertEquals(java.util.Arrays.asList(WAIT_FOR_DESTINATION_CHUNKS, FADE_IN, SHADOW_APPROACH_DROP, PLAYER_DROP_REVEAL, SHADOW_EXIT_AFTER_DROP,
                CAMERA_RETURN, null, 12), tickUntil(null));
        // Ready was sent only once, at the end of the fade.
        assertEquals(List.of(id), sent(ReadyToTeleportPayload.class));
        assertEquals(List.of(id), completes());
        // The camera view and the GUI are restored to what they were before the flight.
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertFalse(mc.options.hideGui);
        assertFalse(ClientFlyTransitionController.isAtDestination());
    }

    // While the bird holds the player, the ground shadow is drawn at the player's place on screen: a player to the camera's left is left of the middle.
    @Test
    void groundShadowFollowsThePlayerOnScreen() {
        g.player.teleportTo(g.overworld, 0.5, 64, 0.5, Set.of(), 0, 0);
        mc.tick();
        start(new Vec3(100, 64, 100));
        tickUntil(PLAYER_PICKUP_HOLD);
        // The camera is set up while the player is at the first spot, before the player moves.
        mc.gameRenderer.getMainCamera().setup(mc.level, mc.player, false, false, 1.0F);
        g.player.teleportTo(g.overworld, 2.5, 64, 3.5, Set.of(), 0, 0);
        mc.tick();
        // For a 320-wide screen, a center below 100 lies in the left part, where the moved player
        // should appear.
        assertTrue(ClientFlyTransitionController.getGroundShadowState(320, 240, 1.0F, null).centerX() < 100);
    }

    // Stale packets are ignored; abort, restart, missing finish (160 ticks), death and falling below the world end the flight and restore the camera.
    @Test
    void abortPaths() {
        mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        UUID a = start(new Vec3(5, 64, 5));
        Object stateA = ClientFlyTransitionController.getState();
        // An abort with an unknown id leaves flight a running.
        ClientFlyTransitionController.abort(new AbortFlyTransitionPayload(UUID.randomUUID(), "stale"));
        // Reusing the running flight's id is ignored, so the state object stays the same.
        ClientFlyTransitionController.start(new StartFlyTransitionPayload(a, OVERWORLD, new Vec3(9, 64, 9), 0, 0));
        assertSame(stateA, ClientFlyTransitionController.getState());
        // A new id replaces the running flight, and a completion is sent for a.
        UUID b = start(new Vec3(6, 64, 6));
        assertEquals(b, ClientFlyTransitionController.getState().transitionId());
        ClientFlyTransitionController.abort(new AbortFlyTransitionPayload(b, "replaced"));
        assertNull(phase());
        // Both a and b have a completion, so each ended flight reports once.
        assertEquals(List.of(a, b), completes());
        assertEquals(CameraType.THIRD_PERSON_FRONT, mc.options.getCameraType());
        assertFalse(mc.options.hideGui);
        UUID c = start(new Vec3(7, 64, 7));
        tickUntil(WAIT_FOR_DESTINATION_CHUNKS);
        // After 159 ticks of waiting the flight is still alive; the 160th tick ends it.
        for (int i = 0; i < 159; i++) {
            ClientFlyTransitionController.tick();
        }
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase());
        ClientFlyTransitionController.tick();
        assertNull(phase());
        assertEquals(c, completes().get(2));
        start(new Vec3(8, 64, 8));
        // A dead player ends the flight on the next controller tick.
        g.player.setHealth(0);
        mc.tick();
        ClientFlyTransitionController.tick();
        assertNull(phase());
        g.player.setHealth(20);
        mc.tick();
        start(new Vec3(8, 64, 8));
        // Falling below the world, here at y -64.5, also ends the flight.
        g.player.teleportTo(0.5, -64.5, 0.5);
        mc.tick();
        ClientFlyTransitionController.tick();
        assertNull(phase());
        // Five completions: a, b, the timed-out c, the death and the fall.
        assertEquals(5, completes().size());
        assertEquals(CameraType.THIRD_PERSON_FRONT, mc.options.getCameraType());
        // A late abort and a disconnect with no flight running add no completions.
        ClientFlyTransitionController.abort(new AbortFlyTransitionPayload(c, "late"));
        ClientFlyTransitionController.onDisconnect();
        assertEquals(5, completes().size());
    }

    // Each timing comes from its own config value, at least one tick.
    @Test
    void timingsFromConfig() {
        // A fresh config, not the shared one changed in setUp.
        ClientFlyTransitionConfig k = new ClientFlyTransitionConfig();
        k.cameraPullbackTicks = 0;
        k.pickupApproachTicks = -5;
        k.pickupHoldTicks = 13;
        k.pickupExitTicks = 14;
        k.fadeOutTicks = 15;
        k.fadeInTicks = 16;
        k.dropApproachTicks = 17;
        k.dropRevealTicks = 18;
        k.dropExitTicks = 19;
        k.chunkWaitTimeoutTicks = 20;
        k.cameraReturnTicks = 21;
        // Zero and negative ticks are raised to 1, and every other value is passed through
        // unchanged in its own slot.
        assertEquals(new FlyTransitionTimings(1, 1, 13, 14, 15, 16, 17, 18, 19, 20, 21), FlyTransitionTimings.from(k));
    }
}
