/*
 * After a teleport tagged as a waystone teleport finishes, this looks for a Warp Plate block
 * entity at or under the destination or the player and calls its cooldown method through
 * reflection. The handler is registered once, through initialize. When an attempt fails, one retry
 * is stored per player in RETRIES, and the handler's tick method runs it when it falls due. The
 * Warp Plate class and method are looked up on first use and cached in volatile fields. If two
 * threads race, the lookup is only repeated.
 */
package com.brarilia.flytransitions.neoforge.compat;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.compat.TeleportCompletionHooks;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.teleport.PendingTeleport;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Optional Waystones integration for Warp Plate cooldowns.
 *
 * Warp Plates normally mark an entity through
 * {@code WarpPlateBlockEntity#markEntityForCooldown}.  After a waystone
 * teleport completes, this compatibility layer applies that cooldown through
 * reflection so Waystones remains an optional runtime dependency.
 */
public final class WaystonesWarpPlateCompat {

    private static final Handler HANDLER = new Handler();
    /**
     * This is keyed by player UUID, so a player has at most one pending retry and a newer put
     * replaces the older one. A concurrent map lets tick remove entries while it iterates.
     */
    private static final Map<UUID, Retry> RETRIES = new ConcurrentHashMap<>();

    private static volatile boolean initialized;
    private static volatile Class<?> warpPlateClass;
    private static volatile Method cooldownMethod;

    private WaystonesWarpPlateCompat() {
    }

    /**
     * This does nothing when Waystones is absent or the handler is already registered, so repeated
     * calls register the hook only once.
     */
    public static void initialize(boolean waystonesLoaded) {
        if (!waystonesLoaded || initialized) return;
        initialized = true;
        TeleportCompletionHooks.register(HANDLER);
        PokemonFlyTransitions.LOGGER.info("Enabled optional Waystones Warp Plate compatibility");
    }

    /**
     * This returns true only when a cooldown was applied. The player must still be in the target
     * dimension and within 4 blocks of the target, because a squared distance of 16 equals 4
     * squared. For example, an offset of 3 blocks across and 2 up gives 9 + 4 = 13, which passes.
     * An offset of 5 blocks gives 25, which is skipped.
     */
    private static boolean tryApply(ServerPlayer player, ResourceKey<Level> dimension, Vec3 targetPosition) {
        if (player == null || player.isDeadOrDying() || player.hasDisconnected()) return false;
        if (!player.serverLevel().dimension().equals(dimension)
                || player.position().distanceToSqr(targetPosition) > 16.0) {
            debug("WAYSTONE_WARP_PLATE_COOLDOWN_SKIPPED", player, "player left destination");
            return false;
        }

        ServerLevel level = player.server.getLevel(dimension);
        if (level == null) {
            debug("WAYSTONE_WARP_PLATE_COOLDOWN_SKIPPED", player,
                    "missing dimension " + dimension.location());
            return false;
        }

        // Candidates are checked in order and the first Warp Plate wins. If the reflective call
        // throws, the search stops and returns false, which leads to a retry.
        for (BlockPos pos : candidatePositions(player, targetPosition)) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity == null || !isWarpPlate(blockEntity)) continue;
            try {
                getCooldownMethod().invoke(blockEntity, player);
                debug("WAYSTONE_WARP_PLATE_COOLDOWN_APPLIED", player, pos.toShortString());
                return true;
            } catch (Throwable throwable) {
                debug("WAYSTONE_WARP_PLATE_COMPAT_FAILED", player, throwable.getClass().getSimpleName());
                return false;
            }
        }

        return false;
    }

    /**
     * The order is the target block, the block below it, the player's block, and the block below
     * that. The linked set drops duplicates but keeps this order. A player standing exactly on the
     * target therefore yields 2 positions instead of 4.
     */
    private static Set<BlockPos> candidatePositions(ServerPlayer player, Vec3 targetPosition) {
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        BlockPos target = BlockPos.containing(targetPosition);
        positions.add(target);
        positions.add(target.below());
        BlockPos playerPos = player.blockPosition();
        positions.add(playerPos);
        positions.add(playerPos.below());
        return positions;
    }

    /**
     * Any failure, including a missing Waystones class, counts as "not a Warp Plate".
     */
    private static boolean isWarpPlate(BlockEntity blockEntity) {
        try {
            return getWarpPlateClass().isInstance(blockEntity);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Class<?> getWarpPlateClass() throws ClassNotFoundException {
        Class<?> type = warpPlateClass;
        if (type == null) {
            // Passing false loads the class without running its static initializers. It uses this
            // class's loader.
            type = Class.forName(
                    "net.blay09.mods.waystones.block.entity.WarpPlateBlockEntity",
                    false,
                    WaystonesWarpPlateCompat.class.getClassLoader());
            warpPlateClass = type;
        }
        return type;
    }

    private static Method getCooldownMethod() throws ReflectiveOperationException {
        Method method = cooldownMethod;
        if (method == null) {
            // getMethod finds only a public method whose one parameter is Entity.
            method = getWarpPlateClass().getMethod("markEntityForCooldown", Entity.class);
            cooldownMethod = method;
        }
        return method;
    }

    private static void debug(String event, ServerPlayer player, String detail) {
        if (ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.info(
                    "[debug] {} player={} {}",
                    event,
                    player == null ? "unknown" : player.getGameProfile().getName(),
                    detail == null ? "" : detail);
        }
    }

    private record Retry(
            UUID playerId,
            UUID transitionId,
            ResourceKey<Level> dimension,
            Vec3 targetPosition,
            int retryTick) {
    }

    private static final class Handler implements TeleportCompletionHooks.Handler {
        @Override
        public void afterSuccessfulTeleport(ServerPlayer player, PendingTeleport pendingTeleport, int currentTick) {
            if (pendingTeleport.source() != TeleportSource.WAYSTONE) return;
            if (!tryApply(player, pendingTeleport.targetDimension(), pendingTeleport.targetPosition())) {
                // The retry falls due on the tick after the teleport. It is stored under the
                // player's UUID and replaces any earlier retry for that player.
                RETRIES.put(player.getUUID(), new Retry(
                        player.getUUID(),
                        pendingTeleport.transitionId(),
                        pendingTeleport.targetDimension(),
                        pendingTeleport.targetPosition(),
                        currentTick + 1));
                debug("WAYSTONE_WARP_PLATE_COOLDOWN_RETRY", player,
                        "transitionId=" + pendingTeleport.transitionId());
            }
        }

        @Override
        public void tick(MinecraftServer server) {
            // Entries that are not yet due are skipped. Due entries are removed before they are
            // attempted, so each retry runs once, whatever its result.
            int currentTick = server.getTickCount();
            Iterator<Map.Entry<UUID, Retry>> iterator = RETRIES.entrySet().iterator();
            while (iterator.hasNext()) {
                Retry retry = iterator.next().getValue();
                if (currentTick < retry.retryTick()) continue;
                // The two-argument remove deletes the entry only if it still maps to this retry. A
                // newer retry stored for the same player in the meantime is therefore kept.
                RETRIES.remove(retry.playerId(), retry);
                ServerPlayer player = server.getPlayerList().getPlayer(retry.playerId());
                if (player != null && !player.hasDisconnected() && !player.isDeadOrDying()) {
                    tryApply(player, retry.dimension(), retry.targetPosition());
                }
            }
        }

        @Override
        public void onPlayerCleanup(UUID playerId) {
            // This drops the player's pending retry, if there is one, when the player is cleaned
            // up.
            RETRIES.remove(playerId);
        }
    }
}
