/*
 * Holds validated login credentials and server addresses, and serializes them into a Netty buffer.
 * The constructor copies values from a LoginPacketBuilder only after that builder's validate call
 * passes, so a built packet has non-null username, password, connectionKey and serverAddress.
 * encode writes the three credentials as length-prefixed UTF-8 strings in a fixed order, then
 * optionally appends a target host and port. The static encodeString and decodeString helpers
 * define the field layout, and getPipeline reaches a context's channel pipeline.
 */
package io.app.protocol;

import io.app.client.channel.BufferResult;
import io.net.client.communication.ChannelContext;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelPipeline;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

public class LoginPacket {

    private final String username;
    private final String password;
    private final String connectionKey;
    private final InetSocketAddress serverAddress;
    private final InetSocketAddress udpServerAddress;

    protected LoginPacket(LoginPacketBuilder builder) {
        // Must run before the fields are copied, because validate may derive serverAddress from
        // host and port and throws IllegalArgumentException for missing values.
        builder.validate();
        username = builder.username;
        password = builder.password;
        connectionKey = builder.connectionKey;
        serverAddress = builder.serverAddress;
        udpServerAddress = builder.udpServerAddress;
    }

    public static ByteBuf encodeString(String content, Charset charset) {

        try {
            // Each field is a two-byte big-endian length followed by the bytes; for example "ab"
            // in UTF-8 gives 00 02 61 62. A null charset falls back to UTF-8.
            ByteBuf dataBuf = Unpooled.copiedBuffer(
                    content,
                    charset == null ? CharsetUtil.UTF_8 : charset);

            int bufLen = dataBuf.readableBytes();

            ByteBuf lengthBuf = Unpooled.buffer(2);
            // writeShort keeps only the low 16 bits of the byte count.
            lengthBuf.writeShort(bufLen);

            return Unpooled.wrappedBuffer(lengthBuf, dataBuf);
        } catch (Exception e) {
            // Any failure during encoding is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    public static ChannelPipeline getPipeline(ChannelContext ctx) {

        return ctx != null ? ctx.getChannel().pipeline() : null;
    }

    public static String decodeString(final ByteBuf holder,
                                      int contentLen,
                                      Charset charset) {

        Charset leCharset = charset == null ? CharsetUtil.UTF_8 : charset;

        try {

            // readSlice advances the reader index by contentLen, so successive calls read
            // consecutive fields; it throws if fewer than contentLen bytes are readable.
            return holder.readSlice(contentLen).toString(leCharset);
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }

    public final BufferResult<ByteBuf> encode(InetSocketAddress toAddress) {

        ByteBuf buf = null;

        // Field order is username, password, connectionKey, and a reader must consume them in that
        // order.
        for (final String content : new String[]{username, password, connectionKey}) {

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

        // The address block is added only when toAddress is given: the host name as a
        // length-prefixed string, then the port as a four-byte int, so port 8080 becomes 00 00 1F
        // 90.
        if (toAddress != null) {

            // getHostName may trigger a reverse lookup when the address was created from a literal
            // IP.
            final String toHost = toAddress.getHostName();
            final int toPort = toAddress.getPort();

            final ByteBuf addressPartOne = encodeString(toHost, CharsetUtil.UTF_8);
            final ByteBuf addressPartTwo = Unpooled.buffer(4);

            addressPartTwo.writeInt(toPort);

            final ByteBuf addressBuf = Unpooled.wrappedBuffer(
                    addressPartOne,
                    addressPartTwo);

            buf = Unpooled.wrappedBuffer(
                    buf,
                    addressBuf
            );
        }

        return new BufferResult<>(buf);
    }

    public final InetSocketAddress getServerAddress() {

        return serverAddress;
    }

    public final InetSocketAddress getUdpServerAddress() {

        return udpServerAddress;
    }
}
