/*
 * Holds an immutable description of a teleport waiting to be carried out, in one of two forms. A
 * standard teleport stores a target level, position, rotation and relative-movement flags; a
 * dimension change wraps a vanilla DimensionTransition and can carry a TeleportIntegration. Each
 * instance gets a random transition id and records its source and the server tick it was created.
 * execute applies whichever form it holds to a player.
 */
package com.brarilia.flytransitions.teleport;

import com.brarilia.flytransitions.compat.TeleportIntegration;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public final class PendingTeleport {
    private final UUID transitionId;
    private final TeleportSource source;
    private final ResourceKey<Level> targetDimension;
    private final Vec3 targetPosition;
    private final float yaw;
    private final float pitch;
    private final Set<RelativeMovement> relativeMovements;
    /**
     * Null for standard teleports; whether it is set decides which path execute takes.
     */
    private final DimensionTransition dimensionTransition;
    /**
     * Null unless the four-argument dimensionChange factory was given one.
     */
    private final TeleportIntegration integration;
    private final int createdTick;

    private PendingTeleport(
        UUID transitionId,
        TeleportSource source,
        ResourceKey<Level> targetDimension,
        Vec3 targetPosition,
        float yaw,
        float pitch,
        Set<RelativeMovement> relativeMovements,
        DimensionTransition dimensionTransition,
        TeleportIntegration integration,
        int createdTick
    ) {
        this.transitionId = transitionId;
        this.source = source;
        this.targetDimension = targetDimension;
        this.targetPosition = targetPosition;
        this.yaw = yaw;
        this.pitch = pitch;
        // Copying into an immutable set keeps later changes to the caller's set out of this
        // teleport; Set.copyOf throws on a null set or null elements.
        this.relativeMovements = Set.copyOf(relativeMovements);
        this.dimensionTransition = dimensionTransition;
        this.integration = integration;
        this.createdTick = createdTick;
    }

    public static PendingTeleport standard(TeleportSource source, ServerLevel level, Vec3 position, float yaw, float pitch, Set<RelativeMovement> relativeMovements, int createdTick) {
        // Stores only the level's dimension key, not the level itself, and leaves the transition
        // and integration null.
        return new PendingTeleport(UUID.randomUUID(), source, level.dimension(), position, yaw, pitch, relativeMovements, null, null, createdTick);
    }

    public static PendingTeleport dimensionChange(TeleportSource source, DimensionTransition transition, int createdTick) {
        return dimensionChange(source, transition, null, createdTick);
    }

    public static PendingTeleport dimensionChange(TeleportSource source, DimensionTransition transition, TeleportIntegration integration, int createdTick) {
        // The target fields are copied out of the transition for the accessors, while execute
        // still uses the transition itself, so the relative-movement set stays empty.
        return new PendingTeleport(UUID.randomUUID(), source, transition.newLevel().dimension(), transition.pos(), transition.yRot(), transition.xRot(), Set.of(), transition, integration, createdTick);
    }

    public UUID transitionId() {
        return transitionId;
    }

    public TeleportSource source() {
        return source;
    }

    public ResourceKey<Level> targetDimension() {
        return targetDimension;
    }

    public Vec3 targetPosition() {
        return targetPosition;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public int createdTick() {
        return createdTick;
    }

    public TeleportIntegration integration() {
        return integration;
    }

    /**
     * The dimension-change path succeeds when changeDimension returns a non-null entity. The
     * standard path looks up the level again at run time, so it fails if that dimension is missing
     * at that point.
     */
    public boolean execute(ServerPlayer player) {
        if (dimensionTransition != null) {
            return player.changeDimension(dimensionTransition) != null;
        }
        ServerLevel level = player.server.getLevel(targetDimension);
        return level != null && player.teleportTo(level, targetPosition.x, targetPosition.y, targetPosition.z, relativeMovements, yaw, pitch);
    }
}
