// Stand-in for Waystones' WarpPlateBlockEntity: a warp plate that reports the entities it marks for a cooldown.
package net.blay09.mods.waystones.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WarpPlateBlockEntity extends BlockEntity {
    public WarpPlateBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Only prints, while Waystones records the cooldown.
     */
    public void markEntityForCooldown(Entity entity) {
        System.out.println("[waystones] warp plate at " + worldPosition.toShortString() + ": cooldown for " + entity.getName().getString());
    }
}
