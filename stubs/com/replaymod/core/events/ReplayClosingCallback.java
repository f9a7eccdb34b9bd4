// Stand-in for the Replay Mod's ReplayClosingCallback: called when a replay starts closing.
package com.replaymod.core.events;

import com.replaymod.replay.ReplayHandler;

public interface ReplayClosingCallback {
    Event<ReplayClosingCallback> EVENT = new Event<>();

    void replayClosing(ReplayHandler replayHandler);
}
