// Stand-in for Minecraft's LocalPlayer: follows its server player, moves by the keyboard input and turns by the mouse.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private static final double WALK_SPEED = 0.2D;
    public Input input;
    private final ServerPlayer serverPlayer;
    private double syncedX;
    private double syncedY;
    private double syncedZ;
    private float syncedYRot;
    private float syncedXRot;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.input = new KeyboardInput(minecraft.options);
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        setOldPosAndRot();
        remember();
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /**
     * The server decides what it changed since the last sync (teleports, health); the client reports
     * what it changed itself (mouse look), as the game's movement packets do.
     */
    public void syncWithServer() {
        setOldPosAndRot();
        if (serverPlayer.getX() != syncedX || serverPlayer.getY() != syncedY || serverPlayer.getZ() != syncedZ) {
            setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        }
        if (serverPlayer.getYRot() != syncedYRot || serverPlayer.getXRot() != syncedXRot) {
            setYRot(serverPlayer.getYRot());
            setXRot(serverPlayer.getXRot());
        } else if (getYRot() != syncedYRot || getXRot() != syncedXRot) {
            serverPlayer.setYRot(getYRot());
            serverPlayer.setXRot(getXRot());
        }
        setHealth(serverPlayer.getHealth());
        remember();
    }

    /** Reads the movement keys and walks (no physics: a flat step in the facing direction), reporting the move to the server. */
    public void clientTick() {
        // The game passes isMovingSlowly(), not last tick's shift key, so here slowing starts a
        // tick after shift is pressed.
        input.tick(input.shiftKeyDown, 0.3F);
        if (input.forwardImpulse != 0.0F || input.leftImpulse != 0.0F) {
            double yaw = Math.toRadians(getYRot());
            double dx = input.leftImpulse * Math.cos(yaw) - input.forwardImpulse * Math.sin(yaw);
            double dz = input.forwardImpulse * Math.cos(yaw) + input.leftImpulse * Math.sin(yaw);
            setPos(getX() + dx * WALK_SPEED, getY(), getZ() + dz * WALK_SPEED);
            serverPlayer.setPos(getX(), getY(), getZ());
            remember();
        }
    }

    private void remember() {
        syncedX = serverPlayer.getX();
        syncedY = serverPlayer.getY();
        syncedZ = serverPlayer.getZ();
        syncedYRot = serverPlayer.getYRot();
        syncedXRot = serverPlayer.getXRot();
    }
}
