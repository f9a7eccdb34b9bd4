// Stand-in for Fabric API's PayloadTypeRegistry: only the members this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** One registry per direction; keeps each payload type's codec and encodes/decodes through it. */
public class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private final String name;
    private final Map<ResourceLocation, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    /**
     * Returns nothing here, whereas Fabric's register returns the payload's TypeAndCodec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered (" + name + ")");
        }
    }

    public boolean isRegistered(ResourceLocation id) {
        return codecs.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    private StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(ResourceLocation id) {
        StreamCodec<? super B, ? extends CustomPacketPayload> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered (" + name + ")");
        }
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec;
    }

    /**
     * Fabric's public registry has no encode or decode; here each call works on a fresh in-memory
     * buffer, not on a connection.
     */
    public byte[] encode(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec(payload.type().id()).encode(buf, payload);
        return buf.toByteArray();
    }

    public CustomPacketPayload decode(ResourceLocation id, byte[] data) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(data);
        CustomPacketPayload payload = codec(id).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than expected, found " + buf.readableBytes() + " bytes extra");
        }
        return payload;
    }
}
