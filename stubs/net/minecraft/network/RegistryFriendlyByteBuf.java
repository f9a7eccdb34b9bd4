// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members this mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
