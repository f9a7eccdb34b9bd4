/*
 * Covers MapExplorationTracker persistence. Marks are saved to one .bin file per player UUID under
 * ConfigManager.mapExplorationDirectory, then read back through another player by copying the
 * file. The second test hand-writes files to show which headers and sizes are accepted. It also
 * ticks the server to see the view area marked and the periodic save replace an unsupported file.
 * A region body of 16 longs is 1024 bits, matching 32 by 32 chunks; a body one long short reads as
 * empty.
 */
package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.teleport.MapExplorationTracker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapExplorationTrackerTest {
    /**
     * The header value the tracker writes first; the tests put it into hand-made files and check
     * it after a save.
     */
    static final int MAGIC = 1128682565;
    @TempDir Path dir;

    static Path file(ServerPlayer player) {
        // The same path the tracker uses, so a test can copy or overwrite a player's file
        // directly.
        return ConfigManager.mapExplorationDirectory().resolve(player.getUUID() + ".bin");
    }

    /** A file with one fully explored overworld region (3, 3), i.e. chunks 96..127 on both axes. */
    static byte[] regionFile(int magic, int version, int words) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout written here: header, version, one dimension, its id, one region, region x 3,
        // region z 3, then the region's longs.
        out.writeInt(magic);
        out.writeInt(version);
        out.writeInt(1);
        out.writeUTF("minecraft:overworld");
        out.writeInt(1);
        out.writeInt(3);
        out.writeInt(3);
        for (int i = 0; i < words; i++) {
            // All bits set, so every chunk of the region reads as explored.
            out.writeLong(-1L);
        }
        return bytes.toByteArray();
    }

    // Marked chunks, negative ones and region edges included, survive the file; dimensions the server lacks are dropped.
    @Test
    void fileWrittenAndReadBack() throws IOException {
        Game g = new Game(dir);
        ServerPlayer steve = g.server.connectPlayer("Writer", 0);
        ServerPlayer alex = g.server.connectPlayer("Reader", 0);
        // Pairs straddle region edges: -33 lies in region -2 but -32 in -1, and 31 in region 0 but
        // 32 in 1.
        int[][] marked = {{-1, -1}, {-33, 40}, {31, 32}, {-32, -1}, {0, 0}};
        for (int[] chunk : marked) {
            MapExplorationTracker.markExplored(steve, Level.OVERWORLD, chunk[0], chunk[1]);
        }
        MapExplorationTracker.markExplored(steve, Level.NETHER, 5, -5);
        ResourceKey<Level> gone = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("test:gone"));
        // test:gone is not one of the server's levels, so its mark does not come back from the
        // file.
        MapExplorationTracker.markExplored(steve, gone, 1, 1);
        // Writes every player with unsaved changes, so the Writer's file exists before it is
        // copied.
        MapExplorationTracker.saveDirty(g.server);
        // The Reader has nothing marked in memory, so the queries below go to the copied file.
        Files.copy(file(steve), file(alex));
        for (int[] chunk : marked) {
            assertTrue(MapExplorationTracker.hasExplored(alex, Level.OVERWORLD, chunk[0], chunk[1]));
        }
        // Most of these sit one step off a marked chunk, so a shifted bit or a wrong region edge
        // would make one read as explored. (5, -5) is marked only in the Nether.
        int[][] unmarked = {{-1, 0}, {0, -1}, {1, 0}, {-32, 40}, {-33, 41}, {31, 31}, {32, 32}, {-31, -1}, {31, -1}, {5, -5}};
        for (int[] chunk : unmarked) {
            assertFalse(MapExplorationTracker.hasExplored(alex, Level.OVERWORLD, chunk[0], chunk[1]));
        }
        assertTrue(MapExplorationTracker.hasExplored(alex, Level.NETHER, 5, -5));
        assertFalse(MapExplorationTracker.hasExplored(alex, Level.NETHER, -5, 5));
        assertFalse(MapExplorationTracker.hasExplored(alex, gone, 1, 1));
    }

    // Ticks mark the view square (radius at least 1) and save every 200 ticks over an unsupported file; bad files read as empty.
    @Test
    void tickingAndUnsupportedFiles() throws IOException {
        Game g = new Game(dir);
        Game.config().enableMapTeleport = true;
        ServerPlayer steve = g.player;
        Files.createDirectories(ConfigManager.mapExplorationDirectory());
        // Eight bytes that do not begin with the header; they read as empty and are later
        // overwritten.
        Files.write(file(steve), new byte[] {1, 2, 3, 4, 0, 0, 0, 1});
        ServerPlayer[] others = {g.server.connectPlayer("Valid", 0), g.server.connectPlayer("Version", 0), g.server.connectPlayer("Short", 0)};
        // Version 1 with 16 longs is accepted; version 2 and a 15-long body read as nothing
        // explored.
        Files.write(file(others[0]), regionFile(MAGIC, 1, 16));
        Files.write(file(others[1]), regionFile(MAGIC, 2, 16));
        Files.write(file(others[2]), regionFile(MAGIC, 1, 15));
        // Chunks 100 and 127 lie in region 3's range 96..127, and 128 is the first chunk of region
        // 4.
        assertTrue(MapExplorationTracker.hasExplored(others[0], Level.OVERWORLD, 100, 127));
        assertFalse(MapExplorationTracker.hasExplored(others[0], Level.OVERWORLD, 128, 100));
        assertFalse(MapExplorationTracker.hasExplored(others[1], Level.OVERWORLD, 100, 100));
        assertFalse(MapExplorationTracker.hasExplored(others[2], Level.OVERWORLD, 100, 100));
        // With view distance 0, ticking still marks (-1, 1) but not (2, 0) two chunks out.
        g.server.getPlayerList().setViewDistance(0);
        g.tick(199);
        assertTrue(MapExplorationTracker.hasExplored(steve, Level.OVERWORLD, -1, 1));
        assertFalse(MapExplorationTracker.hasExplored(steve, Level.OVERWORLD, 2, 0));
        assertFalse(MapExplorationTracker.hasExplored(steve, Level.NETHER, 0, 0));
        // After 199 ticks the file still starts with byte 1, so no save has run yet.
        assertEquals(1, Files.readAllBytes(file(steve))[0]);
        // The 200th tick saves and replaces the file with the real header.
        g.tick(1);
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file(steve)))) {
            assertEquals(MAGIC, in.readInt());
        }
        // With map teleport off, ticking marks nothing: block 1000 is in chunk 62, which stays
        // unmarked.
        Game.config().enableMapTeleport = false;
        steve.teleportTo(1000, 64, 1000);
        g.tick(1);
        assertFalse(MapExplorationTracker.hasExplored(steve, Level.OVERWORLD, 62, 62));
        // The player whose file was rejected gets a new mark. Disconnecting saves it, and the file
        // grows past the 15-long original, so it was rewritten.
        MapExplorationTracker.markExplored(others[2], Level.OVERWORLD, 7, 7);
        g.server.disconnect(others[2]);
        MapExplorationTracker.onPlayerDisconnect(others[2], g.server);
        assertTrue(Files.size(file(others[2])) > regionFile(MAGIC, 1, 15).length);
    }
}
