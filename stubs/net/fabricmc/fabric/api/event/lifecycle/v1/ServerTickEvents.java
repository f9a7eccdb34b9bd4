// Stand-in for Fabric API's ServerTickEvents: only the members this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

public final class ServerTickEvents {
}
