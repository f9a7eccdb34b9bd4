// Stand-in for the Replay Mod's ReplayHandler: the replay open on the client, with the callbacks around it.
package com.replaymod.replay;

import com.replaymod.core.events.ReplayClosedCallback;
import com.replaymod.core.events.ReplayClosingCallback;
import com.replaymod.core.events.ReplayOpenedCallback;

public class ReplayHandler {
    /** The open replay; null when none is. */
    private static ReplayHandler current;

    /** Opens a replay (closing one already open). */
    public static ReplayHandler open() {
        if (current != null) {
            current.endReplay();
        }
        current = new ReplayHandler();
        ReplayOpenedCallback.EVENT.listeners().forEach(listener -> listener.replayOpened(current));
        return current;
    }

    public static ReplayHandler getCurrent() { return current; }

    public void endReplay() {
        ReplayClosingCallback.EVENT.listeners().forEach(listener -> listener.replayClosing(this));
        current = null;
        ReplayClosedCallback.EVENT.listeners().forEach(listener -> listener.replayClosed(this));
    }
}
