package io.app.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.CharsetUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BufferCodec {

    private static final Logger LOG = LoggerFactory.getLogger(BufferCodec.class);

    /**
     * Uses the same 2-byte length-prefix layout as LoginPacket.encodeString, but any exception,
     * such as a null content, yields an empty field (length 0) instead of propagating.
     */
    private static ByteBuf encodeString(String content, Charset charset) {

        ByteBuf result = null;

        try {

            ByteBuf dataBuf = Unpooled.copiedBuffer(
                    content,
                    charset == null ? CharsetUtil.UTF_8 : charset);

            int bufLen = dataBuf.readableBytes();

            ByteBuf lengthBuf = Unpooled.buffer(2);
            lengthBuf.writeShort(bufLen);

            result = Unpooled.wrappedBuffer(lengthBuf, dataBuf);
        } catch (Exception e) {

            // encoding failed; an empty field keeps the later fields in place
            result = Unpooled.wrappedBuffer(new byte[2]);
        }

        return result;
    }

    public static ByteBuf encodeStrings(String... contents) {

        ByteBuf buf = null;

        // A string that fails to encode becomes an empty field, so every later field keeps its
        // place. With no arguments, null is returned.
        for (final String content : contents) {

            final Charset charset = CharsetUtil.UTF_8;

            if (buf == null) {

                buf = encodeString(content, charset);
            } else {

                final ByteBuf stringBuf = encodeString(content, charset);

                if (stringBuf != null) {

                    buf = Unpooled.wrappedBuffer(buf, stringBuf);
                }
            }
        }

        return buf;
    }

    /**
     * Always UTF-8. contentLen is not read from the buffer, so the caller must read the 2-byte
     * prefix first.
     */
    public static String decodeString(ByteBuf wrappedBuffer, int contentLen) {

        return decodeStringWithCharset(wrappedBuffer, contentLen, CharsetUtil.UTF_8);
    }

    private static String decodeStringWithCharset(final ByteBuf holder,
                                                  int contentLen,
                                                  Charset charset) {

        Charset leCharset = charset == null ? CharsetUtil.UTF_8 : charset;
        String result = null;

        try {

            // Consumes exactly contentLen bytes. Too few readable bytes yields null rather than an
            // exception.
            result = holder.readSlice(contentLen).toString(leCharset);
        } catch (Exception e) {

            // decoding failed; null is returned
        }

        return result;
    }
}
