// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

/** Decides per frame whether an entity is drawn; the HUD frame asks it for each player it shows. */
public class EntityRenderDispatcher {
    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return entity.isAlive();
    }
}
