// Stand-in for Waystones' WarpPlateBlockEntity: a warp plate that remembers the entities it must not warp straight back.
package net.blay09.mods.waystones.block.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WarpPlateBlockEntity extends BlockEntity {
    private final Set<UUID> cooldowns = new HashSet<>();

    public WarpPlateBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void markEntityForCooldown(Entity entity) {
        cooldowns.add(entity.getUUID());
        System.out.println("[waystones] warp plate at " + worldPosition.toShortString() + ": cooldown for " + entity.getName().getString());
    }
}
