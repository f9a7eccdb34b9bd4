// Stand-in for Fabric API's ClientPlayNetworking: only the members this mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

public final class ClientPlayNetworking {
}
