/*
 * Handles a player's request to teleport to a block column x,z, in the current dimension or a
 * given one. A request passes several checks in order: the feature is enabled, the player is
 * connected, a per-player cooldown, no transition already pending, coordinate range, the dimension
 * exists, and the player has explored the target chunk. It then picks the nearest safe standing
 * spot among the columns around the target. A same-dimension request starts a manual transition
 * tagged MAP through ServerTeleportManager, while a cross-dimension request teleports at once.
 * Cooldown ticks live in a concurrent map keyed by player UUID and are cleared on disconnect, and
 * each public request returns 1 on success and 0 otherwise.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class MapTeleportService {
    /**
     * Minimum gap between requests from one player, in server ticks; at the standard 20 ticks per
     * second this is three seconds.
     */
    private static final int COOLDOWN_TICKS = 60;
    /**
     * Chebyshev radius of the landing search, so a 17 by 17 square of 289 columns is examined
     * around the target.
     */
    private static final int SEARCH_RADIUS = 8;
    private static final int COORDINATE_LIMIT = 30_000_000;

    /**
     * Server tick of the last request from each player that got past the cooldown check; it is
     * stamped even when a later check rejects that request.
     */
    private static final Map<UUID, Integer> LAST_REQUEST_TICKS = new ConcurrentHashMap<>();

    private MapTeleportService() {
    }

    /**
     * Passing a null dimension makes request use the player's current level.
     */
    public static int requestCurrentDimension(ServerPlayer player, int x, int z, String source) {
        return request(player, x, z, null, source);
    }

    /**
     * The checks run from cheapest to most costly, so the block scan only happens for requests
     * that are otherwise valid. The disabled check comes before the null check; reject and debug
     * both tolerate a null player.
     */
    public static int request(ServerPlayer player, int x, int z, @Nullable ResourceKey<Level> dimension, String source) {
        if (!ConfigManager.server().enableMapTeleport) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.disabled");
            debug("REJECT_DISABLED", player, source, x, z, dimension);
            return 0;
        }
        if (player == null || player.hasDisconnected()) {
            return 0;
        }

        int tick = player.server.getTickCount();
        Integer lastTick = LAST_REQUEST_TICKS.get(player.getUUID());
        // Example: last stamp at tick 100, new request at tick 150 gives 50 < 60 and is rejected;
        // at tick 160 it passes.
        if (lastTick != null && tick - lastTick < COOLDOWN_TICKS) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.cooldown");
            debug("REJECT_COOLDOWN", player, source, x, z, dimension);
            return 0;
        }
        // The stamp is written before the remaining checks, so an in-progress, invalid or
        // unexplored request still starts a fresh cooldown.
        LAST_REQUEST_TICKS.put(player.getUUID(), tick);

        if (ServerTeleportManager.hasPendingTransition(player)) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.in_progress");
            debug("REJECT_IN_PROGRESS", player, source, x, z, dimension);
            return 0;
        }
        if (!saneCoordinate(x) || !saneCoordinate(z)) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.invalid_coordinates");
            debug("REJECT_INVALID_COORDINATES", player, source, x, z, dimension);
            return 0;
        }

        ResourceKey<Level> targetDimension = dimension == null ? player.serverLevel().dimension() : dimension;
        ServerLevel level = player.server.getLevel(targetDimension);
        if (level == null) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.invalid_dimension");
            debug("REJECT_INVALID_DIMENSION", player, source, x, z, targetDimension);
            return 0;
        }
        // floorDiv rounds toward negative infinity, so x = -1 maps to chunk -1 and x = -17 to
        // chunk -2, where plain division would give 0 and -1.
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        boolean explored = MapExplorationTracker.hasExplored(player, targetDimension, chunkX, chunkZ);
        if (!explored) {
            // This rejection only sends the feedback payload, with no red action-bar text.
            rejectWithOverlayOnly(player, "message.pokemon_fly_transitions.map_teleport.not_explored");
            debug("REJECT_NOT_EXPLORED", player, source, x, z, targetDimension);
            return 0;
        }

        Vec3 landing = findSafeLanding(level, x, z);
        if (landing == null) {
            reject(player, "message.pokemon_fly_transitions.map_teleport.no_safe_landing");
            debug("REJECT_NO_SAFE_LANDING", player, source, x, z, targetDimension);
            return 0;
        }

        if (targetDimension != player.serverLevel().dimension()) {
            debug("CROSS_DIMENSION_INSTANT", player, source, (int) Math.floor(landing.x), (int) Math.floor(landing.z), targetDimension);
            // Cross-dimension landings skip the manual transition and keep the player's current
            // rotation, with no relative movement flags.
            return ServerTeleportManager.executeInstantTeleport(player, level, landing, player.getYRot(), player.getXRot(), Set.of(), "cross-dimension map teleport") ? 1 : 0;
        }
        debug("ACCEPT", player, source, (int) Math.floor(landing.x), (int) Math.floor(landing.z), targetDimension);
        // The landing's own y is used, and the result is 1 only if the manager accepted the
        // transition.
        return ServerTeleportManager.beginManualTransition(player, FlyTeleportTarget.of(level, landing, player.getYRot(), player.getXRot()), TeleportSource.MAP) ? 1 : 0;
    }

    /**
     * Returns null for a null, blank or unparsable id. It does not check that the dimension
     * exists; request reports that case when getLevel returns null.
     */
    public static ResourceKey<Level> dimensionFromString(@Nullable String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        ResourceLocation id = ResourceLocation.tryParse(value);
        return id == null ? null : ResourceKey.create(Registries.DIMENSION, id);
    }

    /**
     * Dropping the entry keeps the map from growing with departed players, so a reconnecting
     * player starts without a cooldown.
     */
    public static void onPlayerDisconnect(ServerPlayer player) {
        if (player != null) {
            LAST_REQUEST_TICKS.remove(player.getUUID());
        }
    }

    /**
     * Searches columns in rings out to SEARCH_RADIUS and keeps the safe spot nearest the target
     * block centre horizontally; height plays no part since y is set to each candidate's own y.
     */
    private static @Nullable Vec3 findSafeLanding(ServerLevel level, int targetX, int targetZ) {
        // All 289 offsets are scanned even when the target column itself is safe, because the
        // minimum is taken over every candidate. Example: for target (10, 20), a spot in column
        // (10, 20) has distance 0 from (10.5, 20.5), and one in column (11, 20) has squared
        // distance 1.
        return offsets().stream()
            .map(offset -> findSafeLandingInColumn(level, targetX + offset.x(), targetZ + offset.z()))
            .filter(position -> position != null)
            .min(Comparator.comparingDouble(position -> position.distanceToSqr(targetX + 0.5, position.y, targetZ + 0.5)))
            .orElse(null);
    }

    private static @Nullable Vec3 findSafeLandingInColumn(ServerLevel level, int x, int z) {
        // The scan starts just above the surface heightmap and walks down, so it returns the
        // highest safe spot in the column; an unsafe surface can lead to a lower cave floor. The
        // cap at max height minus 2 keeps the head block inside the build limit.
        int top = Math.min(level.getMaxBuildHeight() - 2, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1);
        // Starting one above the minimum build height keeps the floor block at y - 1 inside the
        // world.
        int bottom = level.getMinBuildHeight() + 1;
        for (int y = top; y >= bottom; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (isSafeLanding(level, feet)) {
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return null;
    }

    private static boolean isSafeLanding(ServerLevel level, BlockPos feet) {
        if (!level.getWorldBorder().isWithinBounds(feet)) {
            return false;
        }
        // Feet at y 127 or higher are refused in the Nether, which keeps landings off the Nether
        // roof.
        if (level.dimension() == Level.NETHER && feet.getY() >= 127) {
            return false;
        }
        BlockPos floorPos = feet.below();
        BlockPos head = feet.above();
        if (floorPos.getY() < level.getMinBuildHeight() || head.getY() >= level.getMaxBuildHeight()) {
            return false;
        }
        BlockState floor = level.getBlockState(floorPos);
        BlockState feetState = level.getBlockState(feet);
        BlockState headState = level.getBlockState(head);
        // A spot needs a floor whose top face is sturdy, two passable blocks for feet and head,
        // and none of those three blocks in the dangerous list.
        return floor.isFaceSturdy(level, floorPos, Direction.UP)
            && isPassable(level, feet, feetState)
            && isPassable(level, head, headState)
            && !isDangerous(floor)
            && !isDangerous(feetState)
            && !isDangerous(headState);
    }

    private static boolean isPassable(ServerLevel level, BlockPos pos, BlockState state) {
        // Any fluid makes a block impassable, so water surfaces and waterlogged blocks are refused
        // as well as solid ones.
        return state.getFluidState().isEmpty() && state.getCollisionShape(level, pos).isEmpty();
    }

    private static boolean isDangerous(BlockState state) {
        // This list is applied to the floor, feet and head blocks alike.
        return state.is(Blocks.LAVA)
            || state.is(Blocks.FIRE)
            || state.is(Blocks.SOUL_FIRE)
            || state.is(Blocks.CAMPFIRE)
            || state.is(Blocks.SOUL_CAMPFIRE)
            || state.is(Blocks.CACTUS)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.SWEET_BERRY_BUSH)
            || state.is(Blocks.POWDER_SNOW);
    }

    /**
     * Checking this first keeps the later offset additions far from int overflow, since x + 8
     * cannot wrap once x is within the limit.
     */
    private static boolean saneCoordinate(int coordinate) {
        // 30,000,000 blocks on either axis.
        return coordinate >= -COORDINATE_LIMIT && coordinate <= COORDINATE_LIMIT;
    }

    /**
     * Builds the offsets ring by ring in growing Chebyshev distance: 1 cell for radius 0 and 8r
     * cells for radius r, 289 in all for radius 8. The list is rebuilt on every call.
     */
    private static List<ColumnOffset> offsets() {
        List<ColumnOffset> offsets = new ArrayList<>();
        for (int radius = 0; radius <= SEARCH_RADIUS; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Only cells on the ring's edge are added, so each offset appears exactly once
                    // across all radii.
                    if (Math.max(Math.abs(x), Math.abs(z)) == radius) {
                        offsets.add(new ColumnOffset(x, z));
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Sends the feedback payload and also shows the translated key in red on the action bar,
     * because the boolean true targets the overlay rather than chat.
     */
    private static void reject(ServerPlayer player, String key) {
        if (player != null) {
            PFTNetworkBridge.sendToClient(player, new MapTeleportFeedbackPayload(key));
            player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
        }
    }

    private static void rejectWithOverlayOnly(ServerPlayer player, String key) {
        if (player != null) {
            PFTNetworkBridge.sendToClient(player, new MapTeleportFeedbackPayload(key));
        }
    }

    /**
     * With a null dimension the log shows the player's current dimension.
     */
    private static void debug(String event, ServerPlayer player, String source, int x, int z, @Nullable ResourceKey<Level> dimension) {
        if (ConfigManager.server().debugLogging && player != null) {
            PokemonFlyTransitions.LOGGER.info("[debug] MAP_TELEPORT_{} source={} player={} dimension={} x={} z={}",
                event, source, player.getGameProfile().getName(), dimension == null ? player.serverLevel().dimension().location() : dimension.location(), x, z);
        }
    }

    private record ColumnOffset(int x, int z) {
    }
}
