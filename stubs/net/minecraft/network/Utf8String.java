// Stand-in for Minecraft's Utf8String: a string as a VarInt byte count followed by its UTF-8 bytes, with a
// length limit in characters checked on both write and read.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

public final class Utf8String {

    /** Longest string (in chars) that writeUtf / readUtf and ByteBufCodecs.STRING_UTF8 accept. */
    public static final int MAX_LENGTH = 32767;

    /** One char takes at most 3 UTF-8 bytes. */
    private static final int MAX_BYTES_PER_CHAR = 3;

    private Utf8String() {}

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new EncoderException("String of " + value.length() + " chars exceeds the limit of " + maxLength);
        }
        // Within the char limit the UTF-8 bytes stay within MAX_BYTES_PER_CHAR a char, as read expects.
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int byteCount = VarInt.read(buf);
        int maxBytes = maxLength * MAX_BYTES_PER_CHAR;
        if (byteCount < 0 || byteCount > maxBytes) {
            throw new DecoderException("String byte count " + byteCount + " is outside 0.." + maxBytes);
        }
        if (byteCount > buf.readableBytes()) {
            throw new DecoderException("String needs " + byteCount + " bytes, only "
                    + buf.readableBytes() + " left");
        }
        String value = buf.toString(buf.readerIndex(), byteCount, StandardCharsets.UTF_8);
        buf.skipBytes(byteCount);
        if (value.length() > maxLength) {
            throw new DecoderException("String of " + value.length() + " chars exceeds the limit of " + maxLength);
        }
        return value;
    }
}
