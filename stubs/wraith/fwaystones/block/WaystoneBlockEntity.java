// Stand-in for Wraith Waystones' WaystoneBlockEntity: the waystone a player teleports from.
package wraith.fwaystones.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import wraith.fwaystones.access.PlayerEntityMixinAccess;
import wraith.fwaystones.util.TeleportSources;

public class WaystoneBlockEntity extends BlockEntity {
    private static final int TELEPORT_COOLDOWN = 100;
    private static final SoundEvent TELEPORT_SOUND = SoundEvent.createVariableRangeEvent(
            ResourceLocation.withDefaultNamespace("entity.enderman.teleport"));

    public WaystoneBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Teleports the player unless its cooldown is running (a void totem ignores the cooldown and sets none); plays
     * the sound at the origin and at the destination. False when refused.
     */
    public boolean doTeleport(ServerPlayer player, ServerLevel world, DimensionTransition target, TeleportSources source, boolean takeCost) {
        PlayerEntityMixinAccess access = (PlayerEntityMixinAccess) player;
        if (source != TeleportSources.VOID_TOTEM) {
            if (access.fabricWaystones$getTeleportCooldown() > 0) {
                return false;
            }
            access.fabricWaystones$setTeleportCooldown(TELEPORT_COOLDOWN);
        }
        player.level().playSound(null, player.blockPosition(), TELEPORT_SOUND, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.changeDimension(target);
        world.playSound(null, BlockPos.containing(target.pos()), TELEPORT_SOUND, SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }
}
