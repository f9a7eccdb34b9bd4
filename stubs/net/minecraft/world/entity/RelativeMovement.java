// Stand-in for Minecraft's RelativeMovement: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Set;

/** Which parts of a teleport the client applies as offsets to its current position and rotation. */
public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT;

    public static final Set<RelativeMovement> ALL = Set.of(values());
    public static final Set<RelativeMovement> ROTATION = Set.of(Y_ROT, X_ROT);
}
