// Stand-in for Cobblemon's RidingProperties: only the members this mod calls.
package com.cobblemon.mod.common.api.riding;

import java.util.EnumMap;
import java.util.Map;

/** The riding behaviours of a form, keyed by style; the value names the behaviour. */
public class RidingProperties {
    private final Map<RidingStyle, String> behaviours = new EnumMap<>(RidingStyle.class);

    public RidingProperties(Map<RidingStyle, String> behaviours) {
        this.behaviours.putAll(behaviours);
    }

    public Map<RidingStyle, String> getBehaviours() {
        return behaviours;
    }
}
