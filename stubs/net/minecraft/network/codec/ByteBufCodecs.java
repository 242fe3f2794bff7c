// Stand-in for Minecraft's ByteBufCodecs: the ready-made codecs for plain values on any netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.Utf8String;

public final class ByteBufCodecs {

    private ByteBufCodecs() {}

    /** One byte, 1 for true and 0 for false. */
    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** A VarInt byte count, then the UTF-8 bytes; the same coding as FriendlyByteBuf.writeUtf. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> Utf8String.write(buf, value, Utf8String.MAX_LENGTH),
            buf -> Utf8String.read(buf, Utf8String.MAX_LENGTH));
}
