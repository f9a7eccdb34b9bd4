// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import wraith.fwaystones.access.PlayerEntityMixinAccess;

/** Implements Wraith Waystones' cooldown access, as that mod's mixin makes every player do; it counts down each tick. */
public abstract class Player extends LivingEntity implements PlayerEntityMixinAccess {
    private final GameProfile gameProfile;
    private int teleportCooldown;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        absMoveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public void tick() {
        super.tick();
        if (teleportCooldown > 0) {
            teleportCooldown--;
        }
    }

    @Override
    public int fabricWaystones$getTeleportCooldown() { return teleportCooldown; }

    @Override
    public void fabricWaystones$setTeleportCooldown(int cooldown) { teleportCooldown = cooldown; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public float getEyeHeight() { return 1.62F; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    /** Shows a message in chat or, with actionBar, above the hotbar. */
    public void displayClientMessage(Component message, boolean actionBar) { }
}
