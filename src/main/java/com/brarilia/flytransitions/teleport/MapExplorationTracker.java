/*
 * Records which chunks each player has seen in each dimension and stores them per player in a
 * binary file. tick marks the square of chunks around a player whenever that player's dimension or
 * chunk changes, and periodically saves players whose data changed; a disconnect saves that player
 * at once. Exploration is held in memory by player UUID, loaded lazily from disk on first access,
 * and split per dimension into 32×32-chunk regions, each a 1024-bit set indexed by local z*32+x.
 * Saving drops dimensions the server no longer has before writing. PLAYERS, LAST_VISITS and
 * lastSaveTick are static state shared by all calls.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ConfigManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class MapExplorationTracker {
    /**
     * Header written first by save and checked by load; a file whose first two ints differ is
     * ignored and the player starts empty.
     */
    private static final int MAGIC = 1128682565;
    private static final int VERSION = 1;
    private static final int REGION_SIZE = 32;
    /**
     * 32 × 32 = 1024 bits per region, stored on disk as 1024 / 64 = 16 longs.
     */
    private static final int REGION_BITS = REGION_SIZE * REGION_SIZE;
    private static final int REGION_LONGS = REGION_BITS / 64;
    private static final int SAVE_INTERVAL_TICKS = 20 * 10;
    /**
     * Caps marking at a 33×33 chunk square around the player even when the server view distance is
     * larger.
     */
    private static final int MAX_VISIBLE_RADIUS_CHUNKS = 16;

    /**
     * Exploration per player UUID, filled lazily by get and scanned by saveDirty.
     */
    private static final Map<UUID, PlayerExploration> PLAYERS = new ConcurrentHashMap<>();
    /**
     * Last chunk each player was seen in, so marking runs only when the player enters another
     * chunk or dimension.
     */
    private static final Map<UUID, ChunkVisit> LAST_VISITS = new ConcurrentHashMap<>();
    /**
     * Tick count of the last periodic save, compared with server.getTickCount() in tick.
     */
    private static int lastSaveTick;

    private MapExplorationTracker() {
    }

    public static void tick(MinecraftServer server) {
        if (!ConfigManager.server().enableMapTeleport) {
            // With map teleport disabled nothing is marked or saved periodically; clearing the
            // last visits makes each online player re-mark their surroundings once the option is
            // enabled again.
            LAST_VISITS.clear();
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player == null || player.hasDisconnected() || player.isSpectator()) {
                continue;
            }

            ChunkPos chunk = player.chunkPosition();
            ResourceKey<Level> dimension = player.serverLevel().dimension();
            ChunkVisit visit = new ChunkVisit(dimension.location().toString(), chunk.x, chunk.z);
            // put returns the previous visit, null on a player's first tick, and the record
            // compares by dimension and coordinates, so a null or different previous visit
            // triggers marking.
            ChunkVisit previous = LAST_VISITS.put(player.getUUID(), visit);
            if (!visit.equals(previous)) {
                markVisibleChunks(player, visit);
            }
        }

        // Saves dirty players at most once every 200 ticks, that is 10 seconds at 20 ticks per
        // second. A tick count below the last save means a new server started in this process.
        if (server.getTickCount() - lastSaveTick >= SAVE_INTERVAL_TICKS || server.getTickCount() < lastSaveTick) {
            saveDirty(server);
            lastSaveTick = server.getTickCount();
        }
    }

    public static boolean hasExplored(ServerPlayer player, ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        if (player == null || dimension == null) {
            return false;
        }

        // get may load the player's file on first access; dimensions are keyed by their resource
        // location string such as "minecraft:overworld".
        return get(player.getUUID()).contains(dimension.location().toString(), chunkX, chunkZ);
    }

    /**
     * Marking sets dirty only when the bit was clear, so the change is written at the next
     * periodic save or disconnect.
     */
    public static void markExplored(ServerPlayer player, ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        if (player == null || dimension == null) {
            return;
        }

        get(player.getUUID()).mark(dimension.location().toString(), chunkX, chunkZ);
    }

    public static void onPlayerDisconnect(ServerPlayer player, MinecraftServer server) {
        if (player == null) {
            return;
        }

        // Dropping the last visit makes the player re-mark their surroundings on their first tick
        // after rejoining.
        LAST_VISITS.remove(player.getUUID());
        PlayerExploration exploration = PLAYERS.get(player.getUUID());
        // Writes only when this player has unsaved changes; the in-memory entry stays in PLAYERS.
        if (exploration != null && exploration.dirty()) {
            save(player.getUUID(), exploration, server);
        }
    }

    public static void saveDirty(MinecraftServer server) {
        for (Map.Entry<UUID, PlayerExploration> entry : PLAYERS.entrySet()) {
            if (entry.getValue().dirty()) {
                save(entry.getKey(), entry.getValue(), server);
            }
        }
    }

    private static PlayerExploration get(UUID playerId) {
        // computeIfAbsent on the concurrent map calls load only for an absent player, so later
        // calls reuse the same object.
        return PLAYERS.computeIfAbsent(playerId, MapExplorationTracker::load);
    }

    private static PlayerExploration load(UUID playerId) {
        Path path = playerPath(playerId);
        PlayerExploration exploration = new PlayerExploration();
        // A missing file, or no configured directory, yields an empty clean exploration.
        if (path == null || !Files.exists(path)) {
            return exploration;
        }

        try (DataInputStream input = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            // The layout read here mirrors save: magic, version, dimension count, then per
            // dimension its UTF name, region count, and for each region x, z and 16 longs.
            if (input.readInt() != MAGIC || input.readInt() != VERSION) {
                PokemonFlyTransitions.LOGGER.warn("Ignoring unsupported map exploration file {}", path);
                return exploration;
            }

            int dimensionCount = input.readInt();
            for (int dimensionIndex = 0; dimensionIndex < dimensionCount; dimensionIndex++) {
                String dimension = input.readUTF();
                int regionCount = input.readInt();

                for (int regionIndex = 0; regionIndex < regionCount; regionIndex++) {
                    int regionX = input.readInt();
                    int regionZ = input.readInt();
                    long[] words = new long[REGION_LONGS];
                    for (int word = 0; word < words.length; word++) {
                        words[word] = input.readLong();
                    }

                    // The key is rebuilt from the stored coordinates so lookups match keys made by
                    // mark.
                    exploration.putRegion(dimension, regionKey(regionX, regionZ), BitSet.valueOf(words));
                }
            }
        } catch (IOException | RuntimeException exception) {
            // On any read error, including a truncated file, partly loaded regions are discarded
            // and the player starts with an empty map.
            PokemonFlyTransitions.LOGGER.error("Failed to load map exploration file {}", path, exception);
            return new PlayerExploration();
        }

        // A freshly loaded map starts clean, so it is not rewritten until a chunk is newly marked
        // or a dimension is dropped.
        exploration.clearDirty();
        return exploration;
    }

    private static void save(UUID playerId, PlayerExploration exploration, MinecraftServer server) {
        Path path = playerPath(playerId);
        if (path == null) {
            return;
        }

        // Dropping dimensions the server lacks sets dirty, which clearDirty resets after a
        // successful write.
        exploration.removeMissingDimensions(availableDimensions(server));

        try {
            Files.createDirectories(path.getParent());
            // Files.newOutputStream truncates an existing file by default, so each save rewrites
            // the player's whole map.
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
                output.writeInt(MAGIC);
                output.writeInt(VERSION);
                output.writeInt(exploration.dimensions().size());

                for (Map.Entry<String, Map<Long, BitSet>> dimension : exploration.dimensions().entrySet()) {
                    output.writeUTF(dimension.getKey());
                    output.writeInt(dimension.getValue().size());

                    for (Map.Entry<Long, BitSet> region : dimension.getValue().entrySet()) {
                        output.writeInt(regionX(region.getKey()));
                        output.writeInt(regionZ(region.getKey()));
                        long[] words = region.getValue().toLongArray();
                        // toLongArray omits trailing zero words, so missing words are written as 0
                        // to keep each region at exactly the 16 longs load reads back. Example:
                        // only bit 5 set gives a one-word array, written as that word plus 15
                        // zeros.
                        for (int index = 0; index < REGION_LONGS; index++) {
                            output.writeLong(index < words.length ? words[index] : 0L);
                        }
                    }
                }
            }
            // Dirty is cleared only after the stream closed without an IOException, so a failed
            // save is retried at the next interval.
            exploration.clearDirty();
        } catch (IOException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to save map exploration file {}", path, exception);
        }
    }

    private static Set<String> availableDimensions(MinecraftServer server) {
        Set<String> dimensions = new HashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            dimensions.add(level.dimension().location().toString());
        }
        return dimensions;
    }

    private static void markVisibleChunks(ServerPlayer player, ChunkVisit center) {
        PlayerExploration exploration = get(player.getUUID());
        int radius = visibleRadius(player);

        // Marks a (2r+1)×(2r+1) square; view distance 10 gives 21×21 = 441 chunks, possibly spread
        // over several regions.
        for (int chunkX = center.chunkX() - radius; chunkX <= center.chunkX() + radius; chunkX++) {
            for (int chunkZ = center.chunkZ() - radius; chunkZ <= center.chunkZ() + radius; chunkZ++) {
                exploration.mark(center.dimension(), chunkX, chunkZ);
            }
        }
    }

    private static int visibleRadius(ServerPlayer player) {
        int viewDistance = player.server.getPlayerList().getViewDistance();
        // Clamps the server view distance to 1..16; 32 becomes 16 and 0 becomes 1.
        return Math.max(1, Math.min(MAX_VISIBLE_RADIUS_CHUNKS, viewDistance));
    }

    private static Path playerPath(UUID playerId) {
        Path directory = ConfigManager.mapExplorationDirectory();
        // One file per player, the UUID plus ".bin"; with no configured directory, load and save
        // touch no file.
        return directory == null ? null : directory.resolve(playerId + ".bin");
    }

    private static int regionCoordinate(int chunkCoordinate) {
        // floorDiv rounds toward negative infinity, so chunk -1 falls in region -1, chunk 31 in
        // region 0 and chunk 32 in region 1.
        return Math.floorDiv(chunkCoordinate, REGION_SIZE);
    }

    private static int localCoordinate(int chunkCoordinate) {
        // floorMod keeps the local offset in 0..31 for negative chunks as well; chunk -1 gives 31.
        return Math.floorMod(chunkCoordinate, REGION_SIZE);
    }

    private static int bitIndex(int chunkX, int chunkZ) {
        // Row-major index in 0..1023; local x=3, z=2 gives 2*32+3 = 67.
        return (localCoordinate(chunkZ) * REGION_SIZE) + localCoordinate(chunkX);
    }

    private static long regionKey(int regionX, int regionZ) {
        // regionX fills the high 32 bits and regionZ, masked to stop sign extension, the low 32
        // bits, so a negative Z cannot overwrite X. Example: (1, -1) gives 0x00000001FFFFFFFF.
        return (((long) regionX) << 32) ^ (regionZ & 0xFFFFFFFFL);
    }

    private static int regionX(long key) {
        // The arithmetic shift restores a negative X, and regionZ's int cast keeps the low 32
        // bits, restoring a negative Z.
        return (int) (key >> 32);
    }

    private static int regionZ(long key) {
        return (int) key;
    }

    /**
     * Compared between ticks to detect a change of chunk or dimension.
     */
    private record ChunkVisit(String dimension, int chunkX, int chunkZ) {
    }

    private static final class PlayerExploration {
        /**
         * Dimension id, then region key, then region bits; a region exists only once a chunk in it
         * was marked or loaded.
         */
        private final Map<String, Map<Long, BitSet>> dimensions = new HashMap<>();
        /**
         * Set by mark and removeMissingDimensions, cleared after a successful load or save.
         */
        private boolean dirty;

        void mark(String dimension, int chunkX, int chunkZ) {
            long regionKey = MapExplorationTracker.regionKey(regionCoordinate(chunkX), regionCoordinate(chunkZ));
            BitSet region = dimensions.computeIfAbsent(dimension, ignored -> new HashMap<>())
                .computeIfAbsent(regionKey, ignored -> new BitSet(REGION_BITS));
            int bit = bitIndex(chunkX, chunkZ);
            if (!region.get(bit)) {
                region.set(bit);
                dirty = true;
            }
        }

        /**
         * Unlike mark, creates no maps, so queries never make data dirty.
         */
        boolean contains(String dimension, int chunkX, int chunkZ) {
            Map<Long, BitSet> regions = dimensions.get(dimension);
            if (regions == null) {
                return false;
            }

            BitSet region = regions.get(MapExplorationTracker.regionKey(regionCoordinate(chunkX), regionCoordinate(chunkZ)));
            return region != null && region.get(bitIndex(chunkX, chunkZ));
        }

        void putRegion(String dimension, long key, BitSet region) {
            dimensions.computeIfAbsent(dimension, ignored -> new HashMap<>()).put(key, region);
        }

        void removeMissingDimensions(Set<String> availableDimensions) {
            // Removing through the key-set iterator deletes the dimension's whole region map from
            // the backing map.
            Iterator<String> iterator = dimensions.keySet().iterator();
            while (iterator.hasNext()) {
                if (!availableDimensions.contains(iterator.next())) {
                    iterator.remove();
                    dirty = true;
                }
            }
        }

        Map<String, Map<Long, BitSet>> dimensions() {
            return dimensions;
        }

        boolean dirty() {
            return dirty;
        }

        void clearDirty() {
            dirty = false;
        }
    }
}
