// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

/** Decides per frame whether an entity is drawn; the example's session (example/example/Session.java) owns one and asks it, after each tick, whether the local player is drawn. */
public class EntityRenderDispatcher {
    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        // Only aliveness counts; the game tests distance and the frustum, and still draws dying
        // entities.
        return entity.isAlive();
    }
}
