// Stand-in for Minecraft's KeyMapping: a named key binding whose down state the host sets.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private boolean isDown;

    /**
     * Ignores defaultKey and category; Minecraft binds and groups by them.
     */
    public KeyMapping(String name, int defaultKey, String category) {
        ALL.put(name, this);
    }

    /** Host action: presses or releases the binding with this name (e.g. "key.forward"). */
    public static boolean set(String name, boolean down) {
        KeyMapping mapping = ALL.get(name);
        if (mapping == null) {
            return false;
        }
        mapping.setDown(down);
        return true;
    }

    public static void releaseAll() {
        ALL.values().forEach(mapping -> mapping.setDown(false));
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }
}
