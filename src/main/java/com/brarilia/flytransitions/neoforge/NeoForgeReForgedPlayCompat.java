/*
 * Hooks optional replay mod callbacks into ReplayCompatibility without a compile-time dependency.
 * initialize records whether either replay mod is loaded and, if so, tries each known callback
 * interface by name. For each one it reads a static event holder field, builds a dynamic proxy
 * implementing the interface and calls the first one-argument register-style method it finds. When
 * the replay mod invokes a proxy, handleCallback maps the callback class name to the matching
 * ReplayCompatibility method.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.client.ReplayCompatibility;
import com.brarilia.flytransitions.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import net.neoforged.fml.ModList;

final class NeoForgeReForgedPlayCompat {
    /**
     * Each callback is listed under both the replaymod and reforgedplaymod package names. Missing
     * classes are skipped, so whichever set the loaded mod ships gets registered.
     */
    private static final List<String> CALLBACK_CLASSES = List.of(
            "com.replaymod.core.events.ReplayOpenedCallback",
            "com.replaymod.core.events.ReplayClosingCallback",
            "com.replaymod.core.events.ReplayClosedCallback",
            "com.replaymod.render.events.ReplayRenderCallback$Pre",
            "com.replaymod.render.events.ReplayRenderCallback$Post",
            "com.reforgedplaymod.core.events.ReplayOpenedCallback",
            "com.reforgedplaymod.core.events.ReplayClosingCallback",
            "com.reforgedplaymod.core.events.ReplayClosedCallback",
            "com.reforgedplaymod.render.events.ReplayRenderCallback$Pre",
            "com.reforgedplaymod.render.events.ReplayRenderCallback$Post");

    private NeoForgeReForgedPlayCompat() {
    }

    static void initialize() {
        // The presence flag is passed to ReplayCompatibility even when it is false, before the
        // early return.
        boolean present = ModList.get().isLoaded("reforgedplaymod") || ModList.get().isLoaded("replaymod");
        ReplayCompatibility.setIntegrationPresent(present);
        if (!present) {
            return;
        }

        for (String callbackClass : CALLBACK_CLASSES) {
            registerCallback(callbackClass);
        }
        debug("initialized optional ReForgedPlay compatibility");
    }

    private static void registerCallback(String className) {
        try {
            // Passing false loads the class without running its static initializer. Reading a
            // static field through getField below does initialize it.
            Class<?> callbackType = Class.forName(className, false, NeoForgeReForgedPlayCompat.class.getClassLoader());
            Object event = eventObject(callbackType);
            // A null result means none of the candidate field names exists, or the field found
            // holds null; in both cases nothing is registered for this class.
            if (event == null) {
                return;
            }

            // The handler ignores the invoked method's identity and arguments. Every call
            // dispatched to the proxy, including hashCode, equals and toString, runs
            // handleCallback for this class name.
            Object listener = Proxy.newProxyInstance(
                    callbackType.getClassLoader(),
                    new Class<?>[]{callbackType},
                    (proxy, method, args) -> {
                        handleCallback(className);
                        // A proxy method with a primitive return type cannot return null, so
                        // defaultValue supplies a non-null value for the primitives it lists.
                        return defaultValue(method.getReturnType());
                    });

            // Tries instance methods on the event object first, then methods on the callback
            // interface itself invoked with a null receiver. The debug line is logged only when
            // one of them found a register-style method.
            if (invokeRegister(event, listener) || invokeRegister(callbackType, listener)) {
                debug("registered " + className);
            }
        } catch (ClassNotFoundException ignored) {
            // Not every listed callback class exists in the loaded mod.
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            // Failures such as InvocationTargetException or a mismatched parameter type are logged
            // by exception class name only, and only when debug logging is on. The loop in
            // initialize continues with the next class.
            debug("could not register " + className + ": " + exception.getClass().getSimpleName());
        }
    }

    private static Object eventObject(Class<?> callbackType) throws ReflectiveOperationException {
        // Tries the names in this order and returns the value of the first public field found,
        // even when that value is null.
        for (String fieldName : List.of("EVENT", "EVENT_BUS", "REGISTER")) {
            try {
                Field field = callbackType.getField(fieldName);
                return field.get(null);
            } catch (NoSuchFieldException ignored) {
                // Try the next candidate field name.
            }
        }
        return null;
    }

    private static boolean invokeRegister(Object target, Object listener) throws ReflectiveOperationException {
        for (String methodName : List.of("register", "add", "subscribe")) {
            // For a Class target it scans that type's public methods; otherwise it scans the
            // runtime class of the event object. Names are tried in the order register, add,
            // subscribe. Within a name, the first one-parameter method in getMethods order wins,
            // and that order is not sorted by the JDK.
            for (Method method : target instanceof Class<?> type ? type.getMethods() : target.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == 1) {
                    method.invoke(target instanceof Class<?> ? null : target, listener);
                    return true;
                }
            }
        }
        return false;
    }

    private static void handleCallback(String className) {
        // Matches on a substring of the class name, so the replaymod and reforgedplaymod variants
        // of a callback reach the same ReplayCompatibility method. The full class name is passed
        // through for identification.
        if (className.contains("ReplayOpenedCallback")) {
            ReplayCompatibility.onReplayOpened(className);
        } else if (className.contains("ReplayClosingCallback")) {
            ReplayCompatibility.onReplayClosing(className);
        } else if (className.contains("ReplayClosedCallback")) {
            ReplayCompatibility.onReplayClosed(className);
        } else if (className.contains("ReplayRenderCallback$Pre")) {
            ReplayCompatibility.onReplayRenderStart(className);
        } else if (className.contains("ReplayRenderCallback$Post")) {
            ReplayCompatibility.onReplayRenderEnd(className);
        }
    }

    /**
     * Chooses the proxy's return value: null for void and any reference type, false for boolean,
     * and a zero for the other primitives.
     */
    private static Object defaultValue(Class<?> returnType) {
        if (returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) {
            return false;
        }
        if (returnType == int.class || returnType == short.class || returnType == byte.class || returnType == char.class) {
            return 0;
        }
        if (returnType == long.class) {
            return 0L;
        }
        if (returnType == float.class) {
            return 0.0F;
        }
        if (returnType == double.class) {
            return 0.0D;
        }
        return null;
    }

    private static void debug(String detail) {
        // Logs only when the client or the server config has debugLogging on. Both are read on
        // every call, so a config change applies to the next message.
        if (ConfigManager.client().debugLogging || ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.info("[debug] REFORGEDPLAY_COMPAT {}", detail == null ? "" : detail);
        }
    }
}
