/*
 * Turns eligible server-side player teleports into animated fly transitions, and can block them
 * when a flying-Pokémon requirement is not met. Teleport hooks call interceptStandardTeleport or
 * interceptDimensionChange, evaluateTeleport picks pass-through, animate or block, and
 * startTransition stores a PendingTeleport and sends a start packet. The client's ready packet
 * reaches onClientReady, which runs the stored teleport with the player in BYPASS so the hooks let
 * it through, then sends a finish or abort packet. tick expires stale entries and invulnerability
 * windows, and the disconnect, death, respawn and stop handlers clear per-player state. All state
 * is held in static concurrent maps keyed by player UUID.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.compat.CobblemonCompat;
import com.brarilia.flytransitions.compat.FlyingRequirementResult;
import com.brarilia.flytransitions.compat.TeleportCompletionHooks;
import com.brarilia.flytransitions.compat.TeleportIntegration;
import com.brarilia.flytransitions.compat.WraithWaystonesContext;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.PlayerTransitionPreferences;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public final class ServerTeleportManager {
    /**
     * Deadline for the client's ready packet, counted from the pending teleport's createdTick; 200
     * ticks is ten seconds at the standard 20 ticks per second.
     */
    private static final int PENDING_TIMEOUT_TICKS = 200;
    /**
     * Minimum gap between requirement messages for one player: a block at tick 100 shows a
     * message, another at tick 139 stays silent, and one at tick 140 shows again.
     */
    private static final int REQUIREMENT_MESSAGE_COOLDOWN_TICKS = 40;
    /**
     * Upper bound on the first invulnerability phase, so protection still ends if the client never
     * reports that the animation finished.
     */
    private static final int PROTECTION_FAILSAFE_TICKS = 12000;
    /**
     * Distance tolerance for isDuplicatePendingTeleport, in blocks; it is squared before being
     * compared with distanceToSqr.
     */
    private static final double DUPLICATE_POSITION_DISTANCE = 0.05D;
    private static final float DUPLICATE_ROTATION_DEGREES = 1.0F;
    /**
     * At most one pending teleport per player; startTransition writes it, and onClientReady, the
     * abort helpers, the lifecycle handlers and tick remove it.
     */
    private static final Map<UUID, PendingTeleport> PENDING = new ConcurrentHashMap<>();
    /**
     * Players whose teleport this manager is executing right now; evaluateTeleport passes them
     * through so the hooked teleport is not intercepted again. Entries are added and removed
     * inside try/finally.
     */
    private static final Set<UUID> BYPASS = ConcurrentHashMap.newKeySet();
    /**
     * Nesting depth of vanilla dimension changes; while a player has an entry, evaluateTeleport
     * passes every teleport through. Two begins followed by one end leave depth 1, so the bypass
     * still holds.
     */
    private static final Map<UUID, Integer> VANILLA_DIMENSION_CHANGE_DEPTH = new ConcurrentHashMap<>();
    /**
     * Class-name prefixes added through registerTeleportSource; resolveSource marks a stack frame
     * starting with one of them as EXTERNAL.
     */
    private static final Set<String> REGISTERED_SOURCES = ConcurrentHashMap.newKeySet();
    /**
     * Server tick at which each player last saw a requirement message, used for the cooldown in
     * sendRequirementMessage.
     */
    private static final Map<UUID, Integer> REQUIREMENT_MESSAGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Per-player invulnerability window: first an awaiting phase that ends at failsafeAtTick, then
     * a grace phase that ends at graceEndsAtTick.
     */
    private static final Map<UUID, TransitionProtection> PROTECTIONS = new ConcurrentHashMap<>();

    private ServerTeleportManager() {
    }

    /**
     * Returns true when the caller must cancel its own teleport, either because an animation
     * started or because the teleport was blocked, and false to let it run. The source is resolved
     * first so EXTERNAL and UNKNOWN callers can be refined from the command context or the stack.
     */
    public static boolean interceptStandardTeleport(ServerPlayer player, ServerLevel level, Vec3 position,
                                                    float yaw, float pitch, Set<RelativeMovement> relativeMovements, TeleportSource source) {
        TeleportSource resolvedSource = resolveSource(source);
        TeleportDecision decision = evaluateTeleport(player, level, resolvedSource);
        return switch (decision) {
            case PASS_THROUGH -> {
                debugEvent("TELEPORT_PASSTHROUGH", player, resolvedSource + " -> " + level.dimension().location() + " " + position);
                yield false;
            }
            case ANIMATE -> {
                debugEvent("TELEPORT_INTERCEPTED", player, resolvedSource + " -> " + level.dimension().location() + " " + position);
                // The current tick becomes createdTick, from which tick measures the ready
                // timeout.
                startTransition(player, PendingTeleport.standard(resolvedSource, level, position, yaw, pitch,
                        relativeMovements, player.server.getTickCount()));
                yield true;
            }
            // Both block decisions also return true, so the teleport is cancelled outright and the
            // player stays where they are.
            case BLOCK_NO_FLYING_POKEMON, BLOCK_NO_AVAILABLE_FLYING_POKEMON -> {
                blockTeleport(player, resolvedSource, decision);
                yield true;
            }
        };
    }

    /**
     * A dimension transition is animated only when WraithWaystonesContext reports a context for
     * it. Any other transition raises the vanilla depth counter, which keeps nested teleports
     * passing through until endVanillaDimensionChange, abort, disconnect or server stop removes
     * the entry.
     */
    public static boolean interceptDimensionChange(ServerPlayer player, DimensionTransition transition) {
        WraithWaystonesContext.Context wraithContext = WraithWaystonesContext.current(player, transition);
        if (wraithContext != null) {
            return interceptWraithWaystoneTeleport(player, transition, wraithContext);
        }
        beginVanillaDimensionChange(player, "changeDimension " + transition.newLevel().dimension().location());
        // A pending animated teleport cannot survive the player leaving the dimension, so it is
        // cancelled and the client is told.
        abortIfPending(player, "vanilla dimension change");
        debugEvent("DIMENSION_CHANGE_PASSTHROUGH", player, transition.newLevel().dimension().location().toString());
        return false;
    }

    private static boolean interceptWraithWaystoneTeleport(ServerPlayer player, DimensionTransition transition,
                                                           WraithWaystonesContext.Context context) {
        // Safety teleports are always instant and take the same bypass path as a vanilla dimension
        // change.
        if (context.safetyTeleport()) {
            beginVanillaDimensionChange(player, "wraith void totem");
            abortIfPending(player, "wraith void totem safety teleport");
            debugEvent("WRAITH_WAYSTONE_INSTANT_SAFETY_TELEPORT", player, "contextId=" + context.contextId());
            return false;
        }

        TeleportDecision decision = evaluateTeleport(player, transition.newLevel(), TeleportSource.WAYSTONE);
        return switch (decision) {
            case PASS_THROUGH -> {
                debugEvent("TELEPORT_PASSTHROUGH", player, "WRAITH " + context.source() + " -> "
                        + transition.newLevel().dimension().location() + " " + transition.pos());
                yield false;
            }
            case ANIMATE -> {
                debugEvent("WRAITH_WAYSTONE_TRANSITION_STARTED", player,
                        context.source() + " contextId=" + context.contextId());
                // The integration record holds the context's source and cooldown ticks with the
                // pending teleport, which TeleportCompletionHooks receives once the teleport
                // succeeds.
                startTransition(player, PendingTeleport.dimensionChange(TeleportSource.WAYSTONE, transition,
                        new TeleportIntegration(TeleportIntegration.WRAITH_WAYSTONES_FABRIC, context.source(), context.cooldownTicks()),
                        player.server.getTickCount()));
                yield true;
            }
            case BLOCK_NO_FLYING_POKEMON, BLOCK_NO_AVAILABLE_FLYING_POKEMON -> {
                blockTeleport(player, TeleportSource.WAYSTONE, decision);
                yield true;
            }
        };
    }

    public static void beginVanillaDimensionChange(ServerPlayer player, String reason) {
        if (player == null) {
            return;
        }
        VANILLA_DIMENSION_CHANGE_DEPTH.merge(player.getUUID(), 1, Integer::sum);
        debugEvent("DIMENSION_CHANGE_BYPASS_BEGIN", player, reason);
    }

    public static void endVanillaDimensionChange(ServerPlayer player, String reason) {
        if (player == null) {
            return;
        }
        // Returning null from computeIfPresent removes the entry, so depth 1 clears the bypass and
        // depth 3 drops to 2. An end without a matching begin changes nothing.
        VANILLA_DIMENSION_CHANGE_DEPTH.computeIfPresent(player.getUUID(), (id, depth) ->
                depth <= 1 ? null : depth - 1);
        debugEvent("DIMENSION_CHANGE_BYPASS_END", player, reason);
    }

    public static boolean beginManualTransition(ServerPlayer player, FlyTeleportTarget target) {
        // Defaults to API, which isSourceEnabledForAnimation allows only within the current
        // dimension.
        return beginManualTransition(player, target, TeleportSource.API);
    }

    public static boolean beginManualTransition(ServerPlayer player, FlyTeleportTarget target, TeleportSource source) {
        // An unknown level key rejects the request before any hook logic runs.
        ServerLevel level = player.server.getLevel(target.levelKey());
        if (level == null) {
            debugEvent("MANUAL_TRANSITION_REJECTED", player, "missing level " + target.levelKey().location());
            return false;
        }
        // An empty relative-movement set makes the coordinates absolute. The result follows
        // interceptStandardTeleport, so false also means the teleport was not animated.
        return interceptStandardTeleport(player, level, target.position(), target.yaw(), target.pitch(), Set.of(), source);
    }

    /**
     * Second half of the handshake: it runs the stored teleport only when the ready packet's id
     * matches the active pending entry.
     */
    public static void onClientReady(ServerPlayer player, UUID transitionId) {
        debugEvent("READY_PACKET_RECEIVED", player, "transitionId=" + transitionId);
        PendingTeleport pendingTeleport = PENDING.get(player.getUUID());
        if (pendingTeleport == null) {
            debugEvent("ABORT_RECOVERY", player, "ready packet received without a pending teleport");
            return;
        }
        // A ready packet from a replaced transition is ignored so it cannot trigger the newer
        // teleport early.
        if (!pendingTeleport.transitionId().equals(transitionId)) {
            debugEvent("STALE_PACKET_IGNORED", player, "ready transitionId=" + transitionId
                    + " active=" + pendingTeleport.transitionId());
            return;
        }
        // The two-argument remove only deletes this exact entry. Removing it before execution
        // keeps tick from timing it out while the teleport runs.
        PENDING.remove(player.getUUID(), pendingTeleport);
        // BYPASS must be set before execute, because the hooked teleport inside it would otherwise
        // be evaluated again and turned into a new transition. The finally clears it even if
        // execute throws.
        BYPASS.add(player.getUUID());
        boolean success;
        try {
            success = pendingTeleport.execute(player);
        } finally {
            BYPASS.remove(player.getUUID());
        }

        if (success) {
            debugEvent("SERVER_TELEPORT_EXECUTED", player, pendingTeleport.targetDimension().location() + " "
                    + pendingTeleport.targetPosition());
            TeleportCompletionHooks.afterSuccessfulTeleport(player, pendingTeleport, player.server.getTickCount());
            // The finish packet repeats the target dimension, position and rotation so the client
            // can end the animation at the real destination.
            PFTNetworkBridge.sendToClient(player, new FinishFlyTransitionPayload(
                    pendingTeleport.transitionId(),
                    ResourceLocation.fromNamespaceAndPath(
                            pendingTeleport.targetDimension().location().getNamespace(),
                            pendingTeleport.targetDimension().location().getPath()
                    ),
                    pendingTeleport.targetPosition(),
                    pendingTeleport.yaw(),
                    pendingTeleport.pitch()
            ));
            debugEvent("FINISH_PACKET_SENT", player, "");
        } else {
            // The entry was already removed from PENDING, so abort sends no second abort packet.
            // It still clears the bypass and dimension depth, runs hook cleanup and starts grace
            // for any protection, because its transition id is null.
            sendAbort(player, pendingTeleport.transitionId(), "teleport execution failed");
            abort(player, "teleport execution failed");
        }
    }

    /**
     * Moves a matching protection from the awaiting phase to the grace phase, keeping the
     * failsafe. For example, at tick 1000 with a 3-second grace the protection ends at tick 1060.
     * A mismatched id leaves the protection as it is.
     */
    public static void onAnimationComplete(ServerPlayer player, UUID transitionId) {
        if (player == null || transitionId == null) {
            return;
        }
        PROTECTIONS.computeIfPresent(player.getUUID(), (uuid, protection) -> {
            if (!protection.transitionId().equals(transitionId)) {
                return protection;
            }
            int graceEndsAt = player.server.getTickCount() + invulnerabilityGraceTicks();
            debugEvent("INVULNERABILITY_GRACE_STARTED", player, "transitionId=" + transitionId
                    + " untilTick=" + graceEndsAt);
            return new TransitionProtection(transitionId, graceEndsAt,
                    protection.failsafeAtTick(), false);
        });
    }

    public static boolean isBypassing(ServerPlayer player) {
        return BYPASS.contains(player.getUUID());
    }

    public static boolean hasPendingTransition(ServerPlayer player) {
        return player != null && PENDING.containsKey(player.getUUID());
    }

    /**
     * Checks the deadline for the current phase and removes the entry once it has passed. It
     * returns false while the config switch is off, even if entries remain.
     */
    public static boolean isTransitionInvulnerable(ServerPlayer player) {
        if (player == null || !ConfigManager.server().enableTransitionInvulnerability) {
            return false;
        }
        TransitionProtection protection = PROTECTIONS.get(player.getUUID());
        if (protection == null) {
            return false;
        }
        int currentTick = player.server.getTickCount();
        // With awaitingAnimationEnd set, a protection started at tick 500 holds until tick 12499
        // and is gone at 12500.
        boolean active = protection.awaitingAnimationEnd()
                ? currentTick < protection.failsafeAtTick()
                : currentTick < protection.graceEndsAtTick();
        if (!active) {
            PROTECTIONS.remove(player.getUUID(), protection);
        }
        return active;
    }

    /**
     * A disconnect drops all per-player state without sending packets, since the client is gone.
     */
    public static void onPlayerDisconnect(ServerPlayer player) {
        PENDING.remove(player.getUUID());
        BYPASS.remove(player.getUUID());
        VANILLA_DIMENSION_CHANGE_DEPTH.remove(player.getUUID());
        REQUIREMENT_MESSAGE_TICKS.remove(player.getUUID());
        PROTECTIONS.remove(player.getUUID());
        TeleportCompletionHooks.onPlayerCleanup(player.getUUID());
        MapTeleportService.onPlayerDisconnect(player);
        MapExplorationTracker.onPlayerDisconnect(player, player.server);
        debugEvent("ABORT_RECOVERY", player, "player disconnected");
    }

    public static void onPlayerDeath(ServerPlayer player) {
        // The protection is removed before abort, so abort's finishProtectionWithGrace finds
        // nothing and no grace window follows death.
        PROTECTIONS.remove(player.getUUID());
        TeleportCompletionHooks.onPlayerCleanup(player.getUUID());
        abort(player, "player died");
    }

    public static void onPlayerRespawn(ServerPlayer player) {
        // As with death, the protection is dropped first so no grace carries over to the new
        // player entity.
        PROTECTIONS.remove(player.getUUID());
        TeleportCompletionHooks.onPlayerCleanup(player.getUUID());
        abort(player, "player respawned or was recreated");
    }

    /**
     * Ids are trimmed before storing. Null or blank ids are ignored, and a repeated id collapses
     * in the set.
     */
    public static void registerTeleportSource(String sourceId) {
        if (sourceId != null && !sourceId.isBlank()) {
            REGISTERED_SOURCES.add(sourceId.trim());
        }
    }

    /**
     * Tells apart only waystone frames on the current stack; everything else is UNKNOWN.
     */
    public static TeleportSource resolveConnectionTeleportSource() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (isWaystoneClass(element.getClassName())) {
                return TeleportSource.WAYSTONE;
            }
        }
        return TeleportSource.UNKNOWN;
    }

    /**
     * Expired protections are pruned first, then each pending entry is checked in this order:
     * player gone, dead, below the world, then timed out. Removing through the iterator is
     * supported by ConcurrentHashMap's weakly consistent iterators.
     */
    public static void tick(MinecraftServer server) {
        MapExplorationTracker.tick(server);
        TeleportCompletionHooks.tick(server);
        int currentTick = server.getTickCount();
        PROTECTIONS.entrySet().removeIf(protectionEntry -> {
            TransitionProtection protection = protectionEntry.getValue();
            return protection.awaitingAnimationEnd()
                    ? currentTick >= protection.failsafeAtTick()
                    : currentTick >= protection.graceEndsAtTick();
        });
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            PendingTeleport pendingTeleport = entry.getValue();
            // A player who is offline or disconnected cannot receive packets, so their entry and
            // related state are dropped without an abort.
            if (player == null || player.hasDisconnected()) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                PROTECTIONS.remove(entry.getKey());
                continue;
            }
            // The death and void cases cancel on the client and start grace for the matching
            // protection, so damage is not applied the moment the animation stops.
            if (player.isDeadOrDying()) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                finishProtectionWithGrace(player, pendingTeleport.transitionId(), "player died before ready");
                sendAbort(player, pendingTeleport.transitionId(), "player died before ready");
                debugEvent("ABORT_RECOVERY", player, "pending teleport cleared because player died");
                continue;
            }
            if (isBelowWorldMinimum(player)) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                finishProtectionWithGrace(player, pendingTeleport.transitionId(), "player below world minimum height");
                sendAbort(player, pendingTeleport.transitionId(), "player below world minimum height");
                debugEvent("ABORT_RECOVERY", player, "pending teleport cleared because player is below world minimum height");
                continue;
            }
            // Timeout example: created at tick 500, the entry is aborted on the tick where the
            // server reaches 700.
            if (currentTick - pendingTeleport.createdTick() >= PENDING_TIMEOUT_TICKS) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                finishProtectionWithGrace(player, pendingTeleport.transitionId(), "ready timeout");
                sendAbort(player, pendingTeleport.transitionId(), "ready timeout");
                debugEvent("ABORT_RECOVERY", player, "pending teleport timed out");
            }
        }
    }

    public static void onServerStopping() {
        PENDING.clear();
        BYPASS.clear();
        VANILLA_DIMENSION_CHANGE_DEPTH.clear();
        REQUIREMENT_MESSAGE_TICKS.clear();
        PROTECTIONS.clear();
    }

    /**
     * Teleports at once, with no animation or requirement check. Any pending animation is
     * cancelled first, and BYPASS keeps the hooks from intercepting this call. Null player, level
     * or position returns false without teleporting.
     */
    public static boolean executeInstantTeleport(ServerPlayer player, ServerLevel level, Vec3 position,
                                                 float yaw, float pitch, Set<RelativeMovement> relativeMovements, String reason) {
        if (player == null || level == null || position == null) {
            return false;
        }
        abortIfPending(player, "instant teleport: " + reason);
        BYPASS.add(player.getUUID());
        try {
            debugEvent("TELEPORT_PASSTHROUGH_INSTANT", player, reason + " -> " + level.dimension().location()
                    + " " + position);
            return player.teleportTo(level, position.x, position.y, position.z, relativeMovements, yaw, pitch);
        } finally {
            BYPASS.remove(player.getUUID());
        }
    }

    /**
     * The order matters: internal and bypass checks run before config and player checks, so this
     * manager's own teleports always pass. The requirement check runs last, so a block message
     * only appears when the teleport would otherwise have been animated.
     */
    private static TeleportDecision evaluateTeleport(ServerPlayer player, ServerLevel targetLevel, TeleportSource source) {
        if (isBypassing(player)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "bypass active");
            return TeleportDecision.PASS_THROUGH;
        }
        // A teleport during a vanilla dimension change passes through and also cancels any pending
        // animation, whose target would no longer be valid.
        if (VANILLA_DIMENSION_CHANGE_DEPTH.containsKey(player.getUUID())) {
            abortIfPending(player, "vanilla dimension change bypass");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "dimension-change bypass active");
            return TeleportDecision.PASS_THROUGH;
        }
        if (!ConfigManager.server().enableMod) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "mod disabled");
            return TeleportDecision.PASS_THROUGH;
        }
        if (!PlayerTransitionPreferences.isAnimationEnabled(player.getUUID())) {
            abortIfPending(player, "player animation preference disabled");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "animation disabled for player");
            return TeleportDecision.PASS_THROUGH;
        }
        if (player.hasDisconnected()) {
            abortIfPending(player, "player disconnected");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player disconnected");
            return TeleportDecision.PASS_THROUGH;
        }
        if (player.isDeadOrDying()) {
            abortIfPending(player, "player dead or dying");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player dead or dying");
            return TeleportDecision.PASS_THROUGH;
        }
        if (isBelowWorldMinimum(player)) {
            abortIfPending(player, "player below world minimum height");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player below world minimum height");
            return TeleportDecision.PASS_THROUGH;
        }
        if (shouldIgnoreCurrentCommand(source)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "ignored command " + ServerCommandContext.currentRootCommand());
            return TeleportDecision.PASS_THROUGH;
        }
        if (!isSourceEnabledForAnimation(player, targetLevel, source)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "source disabled or unsupported " + source);
            return TeleportDecision.PASS_THROUGH;
        }
        TeleportDecision requirementBlock = requirementBlockDecision(player, source);
        if (requirementBlock != TeleportDecision.PASS_THROUGH) {
            return requirementBlock;
        }
        return TeleportDecision.ANIMATE;
    }

    /**
     * A COMMAND-sourced teleport while the root command is flyto passes through, so it is not
     * intercepted a second time.
     */
    private static boolean shouldIgnoreCurrentCommand(TeleportSource source) {
        if (source == TeleportSource.COMMAND && "flyto".equals(ServerCommandContext.currentRootCommand())) {
            debugEvent("DUPLICATE_GENERIC_INTERCEPTION_PREVENTED", null, "flyto root ignored");
            return true;
        }
        if (source != TeleportSource.COMMAND) {
            return false;
        }
        String rootCommand = ServerCommandContext.currentRootCommand();
        if (ConfigManager.server().ignoreSpawnAndHubCommands && isSpawnOrHubCommand(rootCommand)) {
            return true;
        }
        return isConfiguredIgnoredCommand(rootCommand, ConfigManager.server().ignoredTeleportCommands);
    }

    /**
     * A configured entry matches the root exactly, or, when it has no namespace, also matches a
     * namespaced root with the same suffix. Configured "/Home x" becomes "home" and matches both
     * "home" and "essentials:home"; configured "essentials:home" matches only exactly. The root
     * command is compared as given, and only the configured entries are normalized.
     */
    private static boolean isConfiguredIgnoredCommand(String rootCommand, List<String> ignoredCommands) {
        if (rootCommand == null || rootCommand.isBlank() || ignoredCommands == null) {
            return false;
        }
        for (String configuredCommand : ignoredCommands) {
            String ignoredRoot = normalizedRootCommand(configuredCommand);
            if (ignoredRoot.isBlank()) {
                continue;
            }
            if (rootCommand.equals(ignoredRoot)
                    || (!ignoredRoot.contains(":") && rootCommand.endsWith(":" + ignoredRoot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: "  //Warp spot" becomes "warp"; leading slashes are stripped repeatedly with
     * trimming in between, then everything after the first space is dropped and the rest is
     * lowercased.
     */
    private static String normalizedRootCommand(String command) {
        if (command == null) {
            return "";
        }
        String normalized = command.trim();
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1).trim();
        }
        int space = normalized.indexOf(' ');
        if (space >= 0) {
            normalized = normalized.substring(0, space);
        }
        return normalized.toLowerCase(Locale.ROOT);
    }

    private static boolean isSpawnOrHubCommand(String rootCommand) {
        if (rootCommand == null || rootCommand.isBlank()) {
            return false;
        }
        return rootCommand.equals("spawn") || rootCommand.equals("hub")
                || rootCommand.endsWith(":spawn") || rootCommand.endsWith(":hub");
    }

    /**
     * The requirement applies only when CobblemonCompat is available, the config demands it and
     * the source is supported. An INTEGRATION_UNAVAILABLE result lets the teleport continue rather
     * than block it.
     */
    private static TeleportDecision requirementBlockDecision(ServerPlayer player, TeleportSource source) {
        boolean requireCompatiblePokemon = CobblemonCompat.isAvailable()
                && ConfigManager.server().requireFlyingCompatiblePokemon;
        if (!requireCompatiblePokemon || !isRequirementSupportedSource(source)) {
            return TeleportDecision.PASS_THROUGH;
        }
        boolean requireNotFainted = ConfigManager.server().requireFlyingPokemonNotFainted;
        FlyingRequirementResult result = CobblemonCompat.checkFlyingRequirement(player, requireNotFainted);
        return switch (result) {
            case PASS -> TeleportDecision.PASS_THROUGH;
            case NO_COMPATIBLE_POKEMON -> TeleportDecision.BLOCK_NO_FLYING_POKEMON;
            case NO_AVAILABLE_POKEMON -> TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON;
            case INTEGRATION_UNAVAILABLE -> TeleportDecision.PASS_THROUGH;
        };
    }

    /**
     * Dimension-change and unknown sources are never blocked by the requirement.
     */
    private static boolean isRequirementSupportedSource(TeleportSource source) {
        return switch (source) {
            case COMMAND, FLYTO_COMMAND, MAP, EXTERNAL, WAYSTONE, API -> true;
            case DIMENSION_CHANGE, UNKNOWN -> false;
        };
    }

    /**
     * Only FLYTO_COMMAND, and WAYSTONE when its cross-dimension flag is on, may animate across
     * dimensions. DIMENSION_CHANGE and UNKNOWN never animate.
     */
    private static boolean isSourceEnabledForAnimation(ServerPlayer player, ServerLevel targetLevel, TeleportSource source) {
        boolean crossDimension = targetLevel.dimension() != player.serverLevel().dimension();
        return switch (source) {
            case COMMAND -> !crossDimension && ConfigManager.server().enableForCommands;
            case FLYTO_COMMAND -> ConfigManager.server().enableFlyToCommand;
            case EXTERNAL -> !crossDimension && ConfigManager.server().enableForExternalTeleports;
            case WAYSTONE -> ConfigManager.server().enableForWaystones
                    && (!crossDimension || ConfigManager.server().enableForCrossDimensionWaystones);
            case API -> !crossDimension;
            case MAP -> !crossDimension && ConfigManager.server().enableMapTeleport;
            case DIMENSION_CHANGE -> false;
            case UNKNOWN -> false;
        };
    }

    /**
     * Explicit sources are kept as they are; only EXTERNAL and UNKNOWN are refined. A flyto root
     * gives UNKNOWN, which never animates, and any other non-blank root gives COMMAND. Otherwise
     * the stack is walked from the innermost frame, and the first frame matching a waystone,
     * command or registered prefix decides the source.
     */
    private static TeleportSource resolveSource(TeleportSource requestedSource) {
        if (requestedSource != TeleportSource.EXTERNAL && requestedSource != TeleportSource.UNKNOWN) {
            return requestedSource;
        }
        if ("flyto".equals(ServerCommandContext.currentRootCommand())) {
            debugEvent("DUPLICATE_GENERIC_INTERCEPTION_PREVENTED", null, "flyto root skipped during source resolution");
            return TeleportSource.UNKNOWN;
        }
        if (!ServerCommandContext.currentRootCommand().isBlank()) {
            return TeleportSource.COMMAND;
        }

        // Infer the caller from the current stack when no command is executing
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (isWaystoneClass(className)) {
                return TeleportSource.WAYSTONE;
            }
            if (className.startsWith("dev.ftb.mods.ftbessentials.")
                    || className.startsWith("net.minecraft.commands.")
                    || className.startsWith("com.mojang.brigadier.")) {
                return TeleportSource.COMMAND;
            }
            if (isRegisteredExternalSource(className)) {
                return TeleportSource.EXTERNAL;
            }
        }
        return TeleportSource.UNKNOWN;
    }

    /**
     * This is a plain string-prefix match, so a registered id also matches classes whose names
     * merely start with the same characters.
     */
    private static boolean isRegisteredExternalSource(String className) {
        for (String sourceId : REGISTERED_SOURCES) {
            if (className.equals(sourceId) || className.startsWith(sourceId)) {
                return true;
            }
        }
        return false;
    }

    private static void blockTeleport(ServerPlayer player, TeleportSource source, TeleportDecision decision) {
        sendRequirementMessage(player, decision);
        debugEvent(decision == TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON
                        ? "TELEPORT_BLOCKED_NO_AVAILABLE_FLYING_POKEMON"
                        : "TELEPORT_BLOCKED_NO_FLYING_POKEMON",
                player, source.name());
    }

    /**
     * Stamps the tick only when a message is actually shown, so repeated blocks inside the 40-tick
     * cooldown do not extend it.
     */
    private static void sendRequirementMessage(ServerPlayer player, TeleportDecision decision) {
        int currentTick = player.server.getTickCount();
        Integer previousTick = REQUIREMENT_MESSAGE_TICKS.get(player.getUUID());
        if (previousTick != null && currentTick - previousTick < REQUIREMENT_MESSAGE_COOLDOWN_TICKS) {
            return;
        }
        REQUIREMENT_MESSAGE_TICKS.put(player.getUUID(), currentTick);
        String key = decision == TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON
                ? "message.pokemon_fly_transitions.no_available_flying_pokemon"
                : "message.pokemon_fly_transitions.no_flying_pokemon";
        player.displayClientMessage(Component.translatable(key), true);
    }

    /**
     * A near-identical request is ignored, so the existing transition keeps its id and timeout.
     * Any other request replaces the pending entry and sends an abort for the old id before
     * protection begins and the start packet goes out.
     */
    private static void startTransition(ServerPlayer player, PendingTeleport pendingTeleport) {
        PendingTeleport previous = PENDING.get(player.getUUID());
        if (previous != null && isDuplicatePendingTeleport(previous, pendingTeleport)) {
            debugEvent("DUPLICATE_PENDING_TELEPORT_IGNORED", player,
                    pendingTeleport.targetDimension().location() + " " + pendingTeleport.targetPosition());
            return;
        }
        previous = PENDING.put(player.getUUID(), pendingTeleport);
        if (previous != null) {
            debugEvent("ABORT_RECOVERY", player, "replacing previous pending teleport");
            sendAbort(player, previous.transitionId(), "replaced by a newer transition");
        }
        beginProtection(player, pendingTeleport.transitionId());
        debugEvent("PENDING_TELEPORT_STORED", player, "transitionId=" + pendingTeleport.transitionId() + " "
                + pendingTeleport.targetDimension().location() + " " + pendingTeleport.targetPosition());
        PFTNetworkBridge.sendToClient(player, new StartFlyTransitionPayload(
                pendingTeleport.transitionId(),
                ResourceLocation.fromNamespaceAndPath(
                        pendingTeleport.targetDimension().location().getNamespace(),
                        pendingTeleport.targetDimension().location().getPath()
                ),
                pendingTeleport.targetPosition(),
                pendingTeleport.yaw(),
                pendingTeleport.pitch()
        ));
        debugEvent("START_PACKET_SENT", player, "transitionId=" + pendingTeleport.transitionId());
    }

    /**
     * Dimensions must match, positions must be within 0.05 blocks, and rotations within one
     * degree. Yaw is wrapped, so 359.5 against 0.3 gives wrapDegrees(359.2) = -0.8, a duplicate.
     * Pitch is compared without wrapping.
     */
    private static boolean isDuplicatePendingTeleport(PendingTeleport previous, PendingTeleport next) {
        if (!previous.targetDimension().equals(next.targetDimension())) {
            return false;
        }
        double maxDistanceSquared = DUPLICATE_POSITION_DISTANCE * DUPLICATE_POSITION_DISTANCE;
        if (previous.targetPosition().distanceToSqr(next.targetPosition()) > maxDistanceSquared) {
            return false;
        }
        float yawDifference = Math.abs(Mth.wrapDegrees(previous.yaw() - next.yaw()));
        float pitchDifference = Math.abs(previous.pitch() - next.pitch());
        return yawDifference <= DUPLICATE_ROTATION_DEGREES && pitchDifference <= DUPLICATE_ROTATION_DEGREES;
    }

    private static boolean isWaystoneClass(String className) {
        return className.startsWith("net.blay09.mods.waystones.");
    }

    /**
     * Unlike abortIfPending, this always clears the dimension depth, runs hook cleanup and offers
     * grace to any protection (a null id matches any), even when nothing is pending.
     */
    private static void abort(ServerPlayer player, String reason) {
        PendingTeleport pendingTeleport = PENDING.remove(player.getUUID());
        BYPASS.remove(player.getUUID());
        VANILLA_DIMENSION_CHANGE_DEPTH.remove(player.getUUID());
        TeleportCompletionHooks.onPlayerCleanup(player.getUUID());
        finishProtectionWithGrace(player, pendingTeleport == null ? null : pendingTeleport.transitionId(), reason);
        if (pendingTeleport != null) {
            sendAbort(player, pendingTeleport.transitionId(), reason);
        }
        debugEvent("ABORT_RECOVERY", player, reason);
    }

    /**
     * Leaves the dimension depth alone and does nothing beyond clearing BYPASS when no teleport is
     * pending, so evaluateTeleport can call it freely.
     */
    private static void abortIfPending(ServerPlayer player, String reason) {
        PendingTeleport pendingTeleport = PENDING.remove(player.getUUID());
        BYPASS.remove(player.getUUID());
        if (pendingTeleport != null) {
            TeleportCompletionHooks.onPlayerCleanup(player.getUUID());
            finishProtectionWithGrace(player, pendingTeleport.transitionId(), reason);
            sendAbort(player, pendingTeleport.transitionId(), reason);
            debugEvent("ABORT_RECOVERY", player, reason);
        }
    }

    /**
     * True once the player's feet drop below the level's minimum build height, such as while
     * falling into the void.
     */
    private static boolean isBelowWorldMinimum(ServerPlayer player) {
        return player.getY() < player.serverLevel().getMinBuildHeight();
    }

    private static void sendAbort(ServerPlayer player, UUID transitionId, String reason) {
        PFTNetworkBridge.sendToClient(player, new AbortFlyTransitionPayload(transitionId, reason));
    }

    /**
     * The awaiting phase lasts until onAnimationComplete or an abort switches to grace, or until
     * the failsafe passes. graceEndsAtTick is set to the current tick but is not read in this
     * phase. When the feature is off, any existing protection is removed.
     */
    private static void beginProtection(ServerPlayer player, UUID transitionId) {
        if (!ConfigManager.server().enableTransitionInvulnerability) {
            PROTECTIONS.remove(player.getUUID());
            return;
        }
        int currentTick = player.server.getTickCount();
        PROTECTIONS.put(player.getUUID(), new TransitionProtection(
                transitionId,
                currentTick,
                currentTick + PROTECTION_FAILSAFE_TICKS,
                true
        ));
        debugEvent("INVULNERABILITY_STARTED", player, "transitionId=" + transitionId);
    }

    /**
     * A null transitionId matches any protection; otherwise only the matching one switches to
     * grace. The failsafe tick is carried over unchanged.
     */
    private static void finishProtectionWithGrace(ServerPlayer player, UUID transitionId, String reason) {
        if (player == null) {
            return;
        }
        PROTECTIONS.computeIfPresent(player.getUUID(), (uuid, protection) -> {
            if (transitionId != null && !protection.transitionId().equals(transitionId)) {
                return protection;
            }
            int graceEndsAt = player.server.getTickCount() + invulnerabilityGraceTicks();
            debugEvent("INVULNERABILITY_GRACE_STARTED", player, reason + " untilTick=" + graceEndsAt);
            return new TransitionProtection(protection.transitionId(), graceEndsAt,
                    protection.failsafeAtTick(), false);
        });
    }

    private static int invulnerabilityGraceTicks() {
        // The configured seconds are clamped to 0 through 30 and converted to ticks: 45 gives 600
        // ticks. 0 gives a grace that has already expired at the tick it starts, because the
        // checks use a strict less-than.
        return Mth.clamp(ConfigManager.server().invulnerabilityGraceSeconds, 0, 30) * 20;
    }

    /**
     * Logs only when debugLogging is enabled; a null player logs as "unknown" and a null detail as
     * empty.
     */
    private static void debugEvent(String event, ServerPlayer player, String detail) {
        if (ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.info("[debug] {} player={} {}",
                    event,
                    player == null ? "unknown" : player.getGameProfile().getName(),
                    detail == null ? "" : detail);
        }
    }

    /**
     * Both BLOCK values cancel the teleport; they differ only in the translation key and the debug
     * event used.
     */
    private enum TeleportDecision {
        PASS_THROUGH,
        ANIMATE,
        BLOCK_NO_FLYING_POKEMON,
        BLOCK_NO_AVAILABLE_FLYING_POKEMON
    }

    /**
     * Expiry ticks are absolute server tick counts, compared against getTickCount in tick and
     * isTransitionInvulnerable.
     */
    private record TransitionProtection(
            UUID transitionId,
            int graceEndsAtTick,
            int failsafeAtTick,
            boolean awaitingAnimationEnd) {
    }
}
