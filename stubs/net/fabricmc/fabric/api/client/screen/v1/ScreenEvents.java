// Stand-in for Fabric API's ScreenEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

public final class ScreenEvents {
}
