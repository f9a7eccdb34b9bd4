/*
 * Tests MapTeleportService.request, which returns 1 when it accepts and 0 when it refuses. The
 * reason for a refusal goes back as a MapTeleportFeedbackPayload, whose key suffix key() extracts.
 * Each test gets a fresh Game with map teleport on. fresh() first clears the player's manager
 * state, so an earlier request's cooldown or flight does not mask the refusal under test. Accepted
 * landings are read from the last StartFlyTransitionPayload.
 */
package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.teleport.MapExplorationTracker;
import com.brarilia.flytransitions.teleport.MapTeleportService;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapTeleportServiceTest {
    @TempDir Path dir;
    Game g;
    ServerPlayer p;

    @BeforeEach
    void setUp() {
        g = new Game(dir);
        p = g.player;
        Game.config().enableMapTeleport = true;
    }

    int request(int x, int z, ResourceKey<Level> dimension) {
        // In these tests a null dimension lands in the overworld, where the player stands.
        return MapTeleportService.request(p, x, z, dimension, "test");
    }

    /** A request with the cooldown and pending flight of earlier ones cleared. */
    int fresh(int x, int z, ResourceKey<Level> dimension) {
        ServerTeleportManager.onPlayerDisconnect(p);
        return request(x, z, dimension);
    }

    String key() {
        MapTeleportFeedbackPayload last = g.last(MapTeleportFeedbackPayload.class);
        // Null when no feedback was sent; otherwise the key minus the shared prefix, such as
        // "cooldown".
        return last == null ? null : last.translationKey().substring("message.pokemon_fly_transitions.map_teleport.".length());
    }

    Vec3 landing() {
        // Only called after an accepted request, since it dereferences the last flight payload.
        return g.last(StartFlyTransitionPayload.class).destination();
    }

    // Refusals: disabled, 60-tick cooldown (restarted by any request past it), in progress, bounds, dimension, unexplored chunk.
    @Test
    void refusalsAndCooldown() {
        Game.config().enableMapTeleport = false;
        assertEquals(0, request(5, 5, null));
        assertEquals("disabled", key());
        Game.config().enableMapTeleport = true;
        // Chunk (0, 0) spans blocks 0..15, so x 5, z 5 lies inside it.
        MapExplorationTracker.markExplored(p, Level.OVERWORLD, 0, 0);
        assertEquals(1, request(5, 5, null));
        // Block 5 is centred to 5.5 on both axes, and the landing is at y 64.
        assertEquals(new Vec3(5.5, 64, 5.5), landing());
        // 59 ticks after acceptance the cooldown still holds. After 60 it has passed, but the
        // first flight is still running, so the request gets in_progress.
        g.tick(59);
        assertEquals(0, request(5, 5, null));
        assertEquals("cooldown", key());
        g.tick(1);
        assertEquals(0, request(5, 5, null));
        assertEquals("in_progress", key());
        // 30,000,001 is out of bounds. The next request, made without clearing, gets cooldown, so
        // this refused request restarted the cooldown that fresh() had just cleared.
        assertEquals(0, fresh(30_000_001, 0, null));
        assertEquals("invalid_coordinates", key());
        assertEquals(0, request(5, 5, null));
        assertEquals("cooldown", key());
        // -30,000,000 passes the bounds check and fails only because its chunk is unexplored.
        assertEquals(0, fresh(-30_000_000, 5, null));
        assertEquals("not_explored", key());
        // Block -1601 lies in chunk -101, which covers -1616..-1601; this refusal prints no action
        // bar text.
        String shown = Game.out(() -> assertEquals(0, fresh(-1601, -1601, null)));
        assertEquals("not_explored", key());
        assertFalse(shown.contains("[actionbar]"));
        MapExplorationTracker.markExplored(p, Level.OVERWORLD, -101, -101);
        assertEquals(1, fresh(-1601, -1601, null));
        // -1601 + 0.5 gives -1600.5 on both axes.
        assertEquals(new Vec3(-1600.5, 64, -1600.5), landing());
        // The id parses to a key, but the server has no such level.
        assertEquals(0, fresh(0, 0, MapTeleportService.dimensionFromString("minecraft:nowhere")));
        assertEquals("invalid_dimension", key());
        // Nether chunk (-63, 62) holding x -1000, z 1000 is not marked.
        assertEquals(0, fresh(-1000, 1000, Level.NETHER));
        assertEquals("not_explored", key());
        // A blank string gives no dimension key at all.
        assertNull(MapTeleportService.dimensionFromString(" "));
    }

    // A hazard or fluid at the target column moves the landing to the nearest safe column; with none, no_safe_landing.
    @Test
    void safeLandingAndHazards() {
        // Chunks 5..7 at z 6 cover x 80..127 and z 96..111, so block (100, 100) in chunk (6, 6)
        // and its neighbour columns are explored.
        for (int chunk = 5; chunk <= 7; chunk++) {
            MapExplorationTracker.markExplored(p, Level.OVERWORLD, chunk, 6);
        }
        assertEquals(1, fresh(100, 100, null));
        assertEquals(new Vec3(100.5, 64, 100.5), landing());
        BlockPos feet = new BlockPos(100, 64, 100);
        for (Block hazard : new Block[] {Blocks.LAVA, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.SWEET_BERRY_BUSH, Blocks.POWDER_SNOW, Blocks.CAMPFIRE}) {
            // Each hazard fills the feet block, and the landing must move exactly one column along
            // one axis, keeping y 64.
            g.overworld.setBlock(feet, hazard.defaultBlockState(), 3);
            assertEquals(1, fresh(100, 100, null), hazard.toString());
            Vec3 at = landing();
            assertEquals(1.0, Math.abs(at.x - 100.5) + Math.abs(at.z - 100.5), hazard.toString());
            assertEquals(64, at.y, hazard.toString());
        }
        g.overworld.setBlock(feet, Blocks.AIR.defaultBlockState(), 3);
        // Powder snow at head height also moves the landing.
        g.overworld.setBlock(feet.above(), Blocks.POWDER_SNOW.defaultBlockState(), 3);
        fresh(100, 100, null);
        assertNotEquals(new Vec3(100.5, 64, 100.5), landing());
        g.overworld.setBlock(feet.above(), Blocks.AIR.defaultBlockState(), 3);
        // Magma underfoot moves the landing too.
        g.overworld.setBlock(feet.below(), Blocks.MAGMA_BLOCK.defaultBlockState(), 3);
        fresh(100, 100, null);
        assertNotEquals(new Vec3(100.5, 64, 100.5), landing());
        // A border 20 blocks across leaves no acceptable column near (100, 100), so the refusal is
        // no_safe_landing.
        g.overworld.getWorldBorder().setSize(20);
        assertEquals(0, fresh(100, 100, null));
        assertEquals("no_safe_landing", key());
    }

    // Another dimension is entered at once, and the Nether landing is under its bedrock ceiling.
    @Test
    void netherCeilingAndOtherDimension() {
        MapExplorationTracker.markExplored(p, Level.NETHER, 0, 0);
        int starts = g.sent(StartFlyTransitionPayload.class).size();
        assertEquals(1, fresh(3, 3, Level.NETHER));
        // No flight payload is sent: the player is moved into the Nether directly.
        assertEquals(starts, g.sent(StartFlyTransitionPayload.class).size());
        assertSame(g.nether, p.serverLevel());
        // x and z are centred and y is 64, under the Nether's ceiling.
        assertEquals(new Vec3(3.5, 64, 3.5), p.position());
    }
}
