// Stand-in for FML's ModList: only the members this mod calls.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loadedIds = new LinkedHashSet<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loadedIds.contains(modId);
    }

    public Collection<ModContainer> getContainers() {
        return containers.values();
    }

    /** Launcher side: ids of every mod present (including ones with no container here). */
    public void addLoadedMods(Collection<String> modIds) {
        loadedIds.addAll(modIds);
    }

    /** Launcher side: a mod whose classes this loader constructs. */
    public void addContainer(ModContainer container) {
        containers.put(container.getModId(), container);
        loadedIds.add(container.getModId());
    }
}
