// Stand-in for Fabric API's ClientTickEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public final class ClientTickEvents {
}
