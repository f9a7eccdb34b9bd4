package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides JourneyMap's server permissions while enableMapTeleport is on. canTeleport then
 * answers true for every player, and the permissions object built for a player has its
 * teleportEnabled property set to true. With the setting off, both methods behave as JourneyMap
 * defines them. Both injections use require = 0, so they are skipped when the target is absent.
 */
@Mixin(targets = "journeymap/common/util/PermissionsManager", remap = false)
abstract class NeoForgeJourneyMapPermissionsMixin {

    @Inject(method = "canTeleport(Lnet/minecraft/server/level/ServerPlayer;)Z",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void cobblemonFlyTransitions$allowMapTeleportButton(ServerPlayer player,
                                                               CallbackInfoReturnable<Boolean> callbackInfo) {
        if (ConfigManager.server().enableMapTeleport) {
            callbackInfo.setReturnValue(true);
        }
    }

    @Inject(method = "buildPermissions(Lnet/minecraft/server/level/ServerPlayer;)Ljourneymap/common/properties/GlobalProperties;",
            at = @At("RETURN"), require = 0)
    private void cobblemonFlyTransitions$enableMapTeleportForClient(ServerPlayer player,
                                                                   CallbackInfoReturnable<Object> callbackInfo) {
        // The built permissions object is changed only when the feature is on and a non-null
        // object was built.
        if (!ConfigManager.server().enableMapTeleport) return;
        Object permissions = callbackInfo.getReturnValue();
        if (permissions == null) return;
        try {
            // JourneyMap's types are reached only by name. The code reads the public
            // teleportEnabled field and calls set(Boolean) on its value, so it depends on that
            // property shape.
            Field teleportEnabled = permissions.getClass().getField("teleportEnabled");
            Object booleanField = teleportEnabled.get(permissions);
            Method set = booleanField.getClass().getMethod("set", Boolean.class);
            set.invoke(booleanField, true);
        } catch (ReflectiveOperationException ignored) {
            // Permissions are left unchanged when the property layout differs.
        }
    }
}
