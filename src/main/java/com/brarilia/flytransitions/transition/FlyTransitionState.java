/*
 * Holds the per-transition data for one fly transition. Source position, camera snapshot, timings,
 * offsets, trajectory profile name and seed are fixed at construction, while setDestination can
 * replace the destination later. setPhase moves the state to a new phase and resets phaseTicks,
 * and tickPhase advances both the phase and total counters. tickWait keeps a separate count that
 * phase changes leave alone, and three boolean flags record packet and visibility progress.
 */
package com.brarilia.flytransitions.transition;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class FlyTransitionState {
    private final UUID transitionId;
    /**
     * Not final: setDestination overwrites this and the position, yaw and pitch fields below it as
     * one group.
     */
    private ResourceLocation destinationDimensionId;
    private final Vec3 sourcePosition;
    private Vec3 destinationPosition;
    private float destinationYaw;
    private float destinationPitch;
    private final CameraSnapshot snapshot;
    private final FlyTransitionTimings timings;
    private final float cameraDistanceOffset;
    private final float cameraAngleOffset;
    private final float shadowSpeedMultiplier;
    private final String trajectoryProfileName;
    private final long transitionSeed;
    /**
     * A new state begins at START_CAMERA_PULLBACK rather than IDLE, so it is already in its first
     * active phase once constructed.
     */
    private FlyTransitionPhase phase = FlyTransitionPhase.START_CAMERA_PULLBACK;
    /**
     * Ticks spent in the current phase; setPhase zeroes it, while totalTransitionTicks keeps
     * counting across phase changes.
     */
    private int phaseTicks = 0;
    private int totalTransitionTicks = 0;
    /**
     * Changed only by tickWait and never reset anywhere in this class.
     */
    private int waitTicks = 0;
    /**
     * The two packet flags and playerHidden all start false and change only through their setters;
     * a phase change leaves them as they are.
     */
    private boolean readyPacketSent = false;
    private boolean finishPacketReceived = false;
    private boolean playerHidden = false;

    public FlyTransitionState(
            UUID transitionId,
            ResourceLocation destinationDimensionId,
            Vec3 sourcePosition,
            Vec3 destinationPosition,
            float destinationYaw,
            float destinationPitch,
            CameraSnapshot snapshot,
            FlyTransitionTimings timings,
            float cameraDistanceOffset,
            float cameraAngleOffset,
            float shadowSpeedMultiplier,
            String trajectoryProfileName,
            long transitionSeed) {
        this.transitionId = transitionId;
        this.destinationDimensionId = destinationDimensionId;
        this.sourcePosition = sourcePosition;
        this.destinationPosition = destinationPosition;
        this.destinationYaw = destinationYaw;
        this.destinationPitch = destinationPitch;
        this.snapshot = snapshot;
        this.timings = timings;
        this.cameraDistanceOffset = cameraDistanceOffset;
        this.cameraAngleOffset = cameraAngleOffset;
        this.shadowSpeedMultiplier = shadowSpeedMultiplier;
        this.trajectoryProfileName = trajectoryProfileName;
        this.transitionSeed = transitionSeed;
    }

    public UUID transitionId() {
        return transitionId;
    }

    public ResourceLocation destinationDimensionId() {
        return destinationDimensionId;
    }

    public Vec3 sourcePosition() {
        return sourcePosition;
    }

    public Vec3 destinationPosition() {
        return destinationPosition;
    }

    public float destinationYaw() {
        return destinationYaw;
    }

    public float destinationPitch() {
        return destinationPitch;
    }

    /**
     * Overwrites the dimension, position, yaw and pitch together; sourcePosition and the camera
     * snapshot keep their constructed values.
     */
    public void setDestination(ResourceLocation destinationDimensionId, Vec3 destinationPosition, float destinationYaw, float destinationPitch) {
        this.destinationDimensionId = destinationDimensionId;
        this.destinationPosition = destinationPosition;
        this.destinationYaw = destinationYaw;
        this.destinationPitch = destinationPitch;
    }

    public CameraSnapshot snapshot() {
        return snapshot;
    }

    public FlyTransitionTimings timings() {
        return timings;
    }

    public float cameraDistanceOffset() {
        return cameraDistanceOffset;
    }

    public float cameraAngleOffset() {
        return cameraAngleOffset;
    }

    public float shadowSpeedMultiplier() {
        return shadowSpeedMultiplier;
    }

    public String trajectoryProfileName() {
        return trajectoryProfileName;
    }

    public long transitionSeed() {
        return transitionSeed;
    }

    public FlyTransitionPhase phase() {
        return phase;
    }

    /**
     * Resets phaseTicks even when the new phase equals the current one, so setting the same phase
     * again restarts its clock; totalTransitionTicks and waitTicks are kept.
     */
    public void setPhase(FlyTransitionPhase phase) {
        this.phase = phase;
        this.phaseTicks = 0;
    }

    public int phaseTicks() {
        return phaseTicks;
    }

    /**
     * Adds one to both counters per call: three calls, then setPhase, then two more calls give
     * phaseTicks 2 and totalTransitionTicks 5.
     */
    public void tickPhase() {
        this.phaseTicks++;
        this.totalTransitionTicks++;
    }

    public int totalTransitionTicks() {
        return totalTransitionTicks;
    }

    public int waitTicks() {
        return waitTicks;
    }

    /**
     * Counted apart from phaseTicks, and never reset by setPhase, so a chunk wait can be compared
     * with the controller's destination timeout without being cleared by a phase change.
     */
    public void tickWait() {
        this.waitTicks++;
    }

    public boolean readyPacketSent() {
        return readyPacketSent;
    }

    public void setReadyPacketSent(boolean readyPacketSent) {
        this.readyPacketSent = readyPacketSent;
    }

    public boolean finishPacketReceived() {
        return finishPacketReceived;
    }

    public void setFinishPacketReceived(boolean finishPacketReceived) {
        this.finishPacketReceived = finishPacketReceived;
    }

    public boolean playerHidden() {
        return playerHidden;
    }

    public void setPlayerHidden(boolean playerHidden) {
        this.playerHidden = playerHidden;
    }
}
