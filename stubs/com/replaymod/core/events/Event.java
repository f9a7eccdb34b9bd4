// Stand-in for the Replay Mod's callback event: the listeners registered for one callback type.
package com.replaymod.core.events;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    public List<T> listeners() { return listeners; }
}
