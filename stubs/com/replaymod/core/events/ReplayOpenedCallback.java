// Stand-in for the Replay Mod's ReplayOpenedCallback: called when a replay is opened.
package com.replaymod.core.events;

import com.replaymod.replay.ReplayHandler;

public interface ReplayOpenedCallback {
    Event<ReplayOpenedCallback> EVENT = new Event<>();

    void replayOpened(ReplayHandler replayHandler);
}
