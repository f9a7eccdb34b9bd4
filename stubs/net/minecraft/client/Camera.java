// Stand-in for Minecraft's Camera: placed at the focused entity's eyes each frame (pulled back when detached).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        // Takes the eye position without interpolating by partialTick, unlike Minecraft, which
        // lerps between ticks.
        setPosition(entity.getEyePosition());
        if (detached) {
            if (thirdPersonReverse) {
                setRotation(yRot + 180.0F, -xRot);
            }
            // Always pulls back 4 blocks, ignoring the level, where Minecraft shortens this when
            // blocks are in the way.
            move(-4.0D);
        }
    }

    private void move(double forward) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        setPosition(position.add(look.scale(forward)));
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
