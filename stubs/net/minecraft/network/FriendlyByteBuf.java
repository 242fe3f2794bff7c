// Stand-in for Minecraft's FriendlyByteBuf: a growing netty heap buffer with the game's VarInt, UTF-8
// string and ResourceLocation codings.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {

    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    // ── Game codings ──

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeUtf(String value) {
        Utf8String.write(this, value, Utf8String.MAX_LENGTH);
        return this;
    }

    public String readUtf() {
        return Utf8String.read(this, Utf8String.MAX_LENGTH);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    /** Throws ResourceLocationException when the string read is not a valid id. */
    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }
}
