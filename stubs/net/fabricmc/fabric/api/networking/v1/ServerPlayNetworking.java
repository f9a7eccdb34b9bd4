// Stand-in for Fabric API's ServerPlayNetworking: only the members this mod calls.
package net.fabricmc.fabric.api.networking.v1;

public final class ServerPlayNetworking {
}
