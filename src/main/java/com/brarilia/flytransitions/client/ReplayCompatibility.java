/*
 * Detects replay playback or export so that fly-transition visuals can be suppressed. Suppression
 * holds while a flag set by the onReplay* callbacks is on, or while reflective probing finds an
 * active replay handler, a replay camera view, or a replay camera entity as the local player.
 * Every entry point returns early while integrationPresent is false, so
 * setIntegrationPresent(true) must come first. clientTick compares each result with the last one
 * and calls ClientFlyTransitionController.clearForReplaySuppression when suppression turns on or
 * off.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;

public final class ReplayCompatibility {
    /**
     * Tried in order; the first class that yields a handler wins, and classes that are absent are
     * skipped.
     */
    private static final List<String> REPLAY_HANDLER_CLASSES = List.of(
            "com.replaymod.replay.ReplayHandler",
            "com.replaymod.replay.ReplayModReplay",
            "com.reforgedplaymod.replay.ReplayHandler",
            "reforgedplaymod.replay.ReplayHandler"
    );
    /**
     * Checked against the local player's class to detect a replay camera standing in for the
     * player.
     */
    private static final List<String> CAMERA_ENTITY_CLASS_NAMES = List.of(
            "com.replaymod.replay.camera.CameraEntity",
            "com.reforgedplaymod.replay.camera.CameraEntity",
            "reforgedplaymod.replay.camera.CameraEntity"
    );

    private static boolean integrationPresent;
    /**
     * Set from replay open until onReplayClosed; closing alone keeps it set.
     */
    private static boolean lifecycleSuppressed;
    /**
     * Set only between onReplayRenderStart and onReplayRenderEnd.
     */
    private static boolean exportSuppressed;
    /**
     * Result from the previous clientTick, used to detect changes.
     */
    private static boolean lastSuppressed;
    /**
     * Number of further reflection failures to skip logging before the next one is logged.
     */
    private static int reflectionFailureCooldown;

    private ReplayCompatibility() {
    }

    public static void setIntegrationPresent(boolean present) {
        integrationPresent = present;
        debug("integration present=" + present);
    }

    public static boolean isIntegrationPresent() {
        return integrationPresent;
    }

    public static void onReplayOpened(String reason) {
        if (!integrationPresent) {
            return;
        }
        lifecycleSuppressed = true;
        debug("replay suppression activated: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    /**
     * Keeps suppression on; only onReplayClosed clears the lifecycle flag.
     */
    public static void onReplayClosing(String reason) {
        if (!integrationPresent) {
            return;
        }
        lifecycleSuppressed = true;
        debug("replay suppression closing: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayClosed(String reason) {
        if (!integrationPresent) {
            return;
        }
        // lastSuppressed is reset along with both flags, because visuals are already cleared here;
        // the next tick then fires no extra "cleared" call if probing also reports false.
        lifecycleSuppressed = false;
        exportSuppressed = false;
        lastSuppressed = false;
        debug("replay suppression cleared: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayRenderStart(String reason) {
        if (!integrationPresent) {
            return;
        }
        exportSuppressed = true;
        debug("replay render/export suppression activated: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayRenderEnd(String reason) {
        if (!integrationPresent) {
            return;
        }
        // Only the export flag is cleared, so lifecycle suppression from an open replay stays in
        // force.
        exportSuppressed = false;
        debug("replay render/export suppression cleared: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void clientTick() {
        if (!integrationPresent) {
            return;
        }

        boolean suppressed = isSuppressed();
        // Fires only on changes. For example, false then true then true calls
        // clearForReplaySuppression once, on the second tick.
        if (suppressed && !lastSuppressed) {
            debug("replay suppression activated by runtime detection");
            ClientFlyTransitionController.clearForReplaySuppression("replay runtime detection");
        } else if (!suppressed && lastSuppressed) {
            debug("replay suppression cleared by runtime detection");
            ClientFlyTransitionController.clearForReplaySuppression("replay runtime clear");
        }
        lastSuppressed = suppressed;
    }

    public static boolean shouldSuppressCftVisuals() {
        return integrationPresent && isSuppressed();
    }

    /**
     * Returns true when the packet should be dropped and logs its name.
     */
    public static boolean shouldIgnoreTransitionPacket(String packetName) {
        boolean suppressed = shouldSuppressCftVisuals();
        if (suppressed) {
            debug("ignored replay transition packet: " + packetName);
        }
        return suppressed;
    }

    private static boolean isSuppressed() {
        // The two flags are checked first, so the reflective probes below run only when neither is
        // set.
        return lifecycleSuppressed
                || exportSuppressed
                || hasReplayHandler()
                || isReplayCameraView()
                || isReplayCameraEntity();
    }

    private static boolean isReplayCameraEntity() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return false;
        }
        Class<?> playerClass = minecraft.player.getClass();
        for (String className : CAMERA_ENTITY_CLASS_NAMES) {
            try {
                // Loaded without initialization through the player's own class loader, so the
                // replay mod's classes resolve where the player class does.
                Class<?> cameraClass = Class.forName(className, false, playerClass.getClassLoader());
                if (cameraClass.isAssignableFrom(playerClass)) {
                    return true;
                }
            } catch (ClassNotFoundException ignored) {
            } catch (RuntimeException exception) {
                debugReflectionFailure("camera entity check", exception);
            }
        }
        // Fallback when no listed class matches: the simple name is "CameraEntity" and the full
        // name contains "replay" in any case.
        return playerClass.getSimpleName().equals("CameraEntity")
                && playerClass.getName().toLowerCase(Locale.ROOT).contains("replay");
    }

    /**
     * A found handler counts as active if isActive or isCameraView returns true, or if its class
     * is simply named ReplayHandler. A missing method yields null, which counts as false.
     */
    private static boolean hasReplayHandler() {
        Object handler = replayHandler();
        if (handler == null) {
            return false;
        }
        Boolean active = invokeBoolean(handler, "isActive");
        Boolean cameraView = invokeBoolean(handler, "isCameraView");
        return Boolean.TRUE.equals(active)
                || Boolean.TRUE.equals(cameraView)
                || handler.getClass().getSimpleName().equals("ReplayHandler");
    }

    private static boolean isReplayCameraView() {
        Object handler = replayHandler();
        if (handler == null) {
            return false;
        }
        Boolean cameraView = invokeBoolean(handler, "isCameraView");
        return cameraView != null && cameraView;
    }

    /**
     * Asks each listed class for a static getReplayHandler and unwraps an Optional result. For
     * classes named ReplayHandler it falls back to a static field named current.
     */
    private static Object replayHandler() {
        for (String className : REPLAY_HANDLER_CLASSES) {
            try {
                Class<?> type = Class.forName(className, false, ReplayCompatibility.class.getClassLoader());
                Object handler = invokeStaticNoArg(type, "getReplayHandler");
                handler = unwrapOptional(handler);
                if (handler == null && type.getSimpleName().equals("ReplayHandler")) {
                    handler = staticField(type, "current");
                }
                if (handler != null) {
                    return handler;
                }
            } catch (ClassNotFoundException ignored) {
            } catch (RuntimeException exception) {
                debugReflectionFailure("replay handler lookup " + className, exception);
            }
        }
        return null;
    }

    private static Object unwrapOptional(Object value) {
        if (value instanceof Optional<?> optional) {
            return optional.orElse(null);
        }
        return value;
    }

    /**
     * Returns null when the method is missing, not static, or throws, so callers cannot tell these
     * cases apart. getMethod finds only public methods.
     */
    private static Object invokeStaticNoArg(Class<?> type, String methodName) {
        try {
            Method method = type.getMethod(methodName);
            if (!Modifier.isStatic(method.getModifiers())) {
                return null;
            }
            return method.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static Object staticField(Class<?> type, String fieldName) {
        try {
            // getDeclaredField also finds non-public fields, which is why setAccessible follows.
            Field field = type.getDeclaredField(fieldName);
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static Boolean invokeBoolean(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            Object value = method.invoke(target);
            // A return value that is not a Boolean is reported as null, the same as a failure.
            return value instanceof Boolean bool ? bool : null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return null;
        }
    }

    /**
     * The cooldown is shared by all operations. Starting at 0, a failure is logged and the counter
     * is set to 200; the next 200 failures only count down, and the one after that is logged.
     */
    private static void debugReflectionFailure(String operation, RuntimeException exception) {
        if (reflectionFailureCooldown > 0) {
            reflectionFailureCooldown--;
            return;
        }
        reflectionFailureCooldown = 200;
        debug(operation + " failed: " + exception.getClass().getSimpleName());
    }

    private static void debug(String detail) {
        // Logging happens if either the client or the server config enables debug logging.
        if (ConfigManager.client().debugLogging || ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.info("[debug] REFORGEDPLAY_COMPAT {}", detail == null ? "" : detail);
        }
    }
}
