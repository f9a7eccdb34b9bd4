// Stand-in for Wraith Waystones' PlayerEntityMixinAccess: the teleport cooldown the mod adds to every player
// (Minecraft's Player stand-in implements it, as the mod's own mixin makes the player do).
package wraith.fwaystones.access;

public interface PlayerEntityMixinAccess {
    int fabricWaystones$getTeleportCooldown();

    void fabricWaystones$setTeleportCooldown(int cooldown);
}
