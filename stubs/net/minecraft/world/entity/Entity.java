// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something with a position and rotation in a level. xo/yo/zo and the *RotO fields hold last tick's values. */
public abstract class Entity {
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /**
     * Clamps to [-90, 90] here; Minecraft's setter stores the pitch as given.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves without interpolation: last tick's position and rotation become the new ones too. */
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    public void tick() {
        setOldPosAndRot();
    }

    /**
     * Fixed height here, so eye height is 1.8 × 0.85 = 1.53, not a player's 1.62; Minecraft's
     * takes both from the entity's dimensions.
     */
    public float getBbHeight() { return 1.8F; }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick; }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick; }

    /** Unit vector the entity faces: yaw 0 looks towards +z, pitch 90 straight down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * The class's simple name here; Minecraft's uses the entity type's description.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    public Component getDisplayName() { return getName(); }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean hasPermissions(int level) { return false; }
    public void sendSystemMessage(Component message) { }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, blockPosition(), sound, getSoundSource(), volume, pitch);
    }

    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "', " + x + ", " + y + ", " + z + "]";
    }
}
