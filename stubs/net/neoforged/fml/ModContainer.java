// Stand-in for FML's ModContainer: one mod's id, its mod event bus, its extension points; constructs the @Mod class.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(supplier -> point.cast(supplier.get()));
    }

    /** Constructs the mod's @Mod class as FML does: constructor parameters may be IEventBus, ModContainer and Dist. */
    public Object constructMod(Class<?> modClass) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = eventBus;
            } else if (types[i] == ModContainer.class) {
                args[i] = this;
            } else if (types[i] == Dist.class) {
                args[i] = FMLEnvironment.dist;
            } else {
                throw new IllegalArgumentException("Unsupported @Mod constructor parameter " + types[i].getName());
            }
        }
        ModLoadingContext context = ModLoadingContext.get();
        ModContainer previous = context.getActiveContainer();
        context.setActiveContainer(this);
        try {
            // An exception thrown by the mod's constructor reaches the caller wrapped in
            // InvocationTargetException, whereas NeoForge's loader reports it as a mod loading
            // error.
            return constructor.newInstance(args);
        } finally {
            context.setActiveContainer(previous);
        }
    }
}
