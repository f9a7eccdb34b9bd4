/*
 * Hides an entity only when it is the local player's own entity, matched by UUID, and
 * ClientFlyTransitionController currently asks for the local player to be hidden.
 */
package com.brarilia.flytransitions.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerVisibilityHandler {
    private PlayerVisibilityHandler() {
    }

    public static boolean shouldHide(AbstractClientPlayer player) {
        return shouldHideEntity(player);
    }

    public static boolean shouldHideEntity(Entity entity) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null
                && entity != null
                && entity.getUUID().equals(minecraft.player.getUUID())
                && ClientFlyTransitionController.shouldHideLocalPlayer();
    }
}
