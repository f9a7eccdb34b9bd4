// Stand-in for a mod loader's transforming class loader: loads game, mod and example classes child-first from the
// class path and passes each through the Mixin transformer, so the mod's mixins are woven into the game stand-ins.
package launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class LaunchClassLoader extends ClassLoader {
    private static final List<String> PARENT_PACKAGES = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
            "launch.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.");
    static LaunchClassLoader instance;
    private static IMixinTransformer sharedTransformer;

    private final IMixinTransformer transformer;

    private LaunchClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("launch", parent);
        this.transformer = transformer;
    }

    /**
     * Starts Mixin with the given configs (client side, since game and client share one process) and returns the
     * loader that weaves them. Mixin starts once a process: a later call returns a fresh loader (a new game) that
     * weaves the configs of the first call.
     */
    public static synchronized LaunchClassLoader boot(List<String> mixinConfigs) throws ReflectiveOperationException {
        if (sharedTransformer != null) {
            instance = new LaunchClassLoader(LaunchClassLoader.class.getClassLoader(), sharedTransformer);
            return instance;
        }
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        sharedTransformer = MixinLaunchService.transformerFactory.createTransformer();
        instance = new LaunchClassLoader(LaunchClassLoader.class.getClassLoader(), sharedTransformer);
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
                    return getParent().loadClass(name);
                }
                loaded = findClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                return getParent().loadClass(name);
            }
            byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
