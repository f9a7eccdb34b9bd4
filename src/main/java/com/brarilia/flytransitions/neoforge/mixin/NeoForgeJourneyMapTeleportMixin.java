/*
 * Takes over JourneyMap's server teleport packet and routes it into MapTeleportService under the
 * tag "journeymap". X, Z and the dimension name are read from JourneyMap's location object through
 * reflection. When the feature is off or the target is in another dimension, the original handler
 * runs. A reflection or runtime failure cancels the packet and shows an action-bar message
 * instead.
 */
package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.teleport.MapTeleportService;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts JourneyMap's server-side teleport packet and routes it through
 * this mod's fly-in transition.
 */
@Mixin(targets = "journeymap/common/network/handler/PacketHandler", remap = false)
abstract class NeoForgeJourneyMapTeleportMixin {

    @Inject(
            method = "handleTeleportPacket(Lnet/minecraft/server/level/ServerPlayer;Ljourneymap/common/network/model/Location;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void cobblemonFlyTransitions$handleJourneyMapTeleport(ServerPlayer player,
                                                                 @Coerce Object location,
                                                                 CallbackInfo callbackInfo) {
        // Null arguments fall through to JourneyMap's original handler.
        if (player == null || location == null) return;

        try {
            // Flooring gives block coordinates toward negative infinity, so -12.3 becomes -13,
            // where a plain cast would give -12. A non-numeric result becomes NaN, and casting NaN
            // to int gives 0.
            int x = (int) Math.floor(readDouble(location, "getX"));
            int z = (int) Math.floor(readDouble(location, "getZ"));
            String dimensionId = readString(location, "getDim");
            ResourceKey<Level> dimension = MapTeleportService.dimensionFromString(dimensionId);

            if (!ConfigManager.server().enableMapTeleport) {
                return;
            }

            // A target in another dimension is left to JourneyMap. A null dimension goes on to the
            // service.
            if (dimension != null && !dimension.equals(player.serverLevel().dimension())) {
                return;
            }

            // The original handler is cancelled first, so JourneyMap's own teleport never runs
            // alongside the transition.
            callbackInfo.cancel();
            MapTeleportService.request(player, x, z, dimension, "journeymap");
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            callbackInfo.cancel();
            // Passing true shows the message in the action bar, not in chat.
            player.displayClientMessage(
                    Component.translatable("message.pokemon_fly_transitions.map_teleport.unsupported_integration"),
                    true);
        }
    }

    /**
     * This finds only a public method with no arguments. A result that is not a Number turns into
     * NaN.
     */
    private static double readDouble(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        Object value = method.invoke(target);
        return value instanceof Number number ? number.doubleValue() : Double.NaN;
    }

    private static String readString(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        Object value = method.invoke(target);
        return value instanceof String string ? string : null;
    }
}
