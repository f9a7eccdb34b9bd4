// Stand-in for the Replay Mod's ReplayClosedCallback: called after a replay has closed.
package com.replaymod.core.events;

import com.replaymod.replay.ReplayHandler;

public interface ReplayClosedCallback {
    Event<ReplayClosedCallback> EVENT = new Event<>();

    void replayClosed(ReplayHandler replayHandler);
}
