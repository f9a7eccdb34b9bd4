// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members this mod calls (no registry access is needed here).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * The game's constructor takes a buffer and registry access; this one takes neither.
     */
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(byte[] bytes) {
        super(bytes);
    }
}
