/*
 * Netty duplex handler named codec in each session pipeline: each inbound frame becomes one
 * session event, each written event becomes one outbound frame, and a channel close becomes a
 * disconnect event (34). The objects flag is fixed at construction, so changing protocol means
 * replacing the handler, as ObjectProtocol does.
 */
package io.net.client.handlers.netty;

import com.belralor.util.MessageFactory;
import io.transport.client.session.Session;
import io.app.client.channel.BufferResult;
import io.net.client.event.Event;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.serialization.ObjectDecoderInputStream;
import io.netty.handler.codec.serialization.ObjectEncoderOutputStream;
import io.netty.util.ReferenceCountUtil;

/**
 * Turns frames into session events and events into frames: a type byte, 01 (protocol version)
 * after a login (8) or reconnect (3), then the body. In the binary protocol the body is raw bytes;
 * in the object protocol (after START) it is a Java object as Netty's ObjectEncoder writes it. A
 * network message (29) read from the server becomes data in (28).
 */
public final class EventCodec extends ChannelDuplexHandler {
    private final Session session;
    private final boolean objects;

    public EventCodec(Session session, boolean objects) {
        this.session = session;
        this.objects = objects;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Released in finally whatever happens, so anything kept must be decoded or copied first.
        ByteBuf frame = (ByteBuf) msg;
        try {
            int type = frame.readUnsignedByte();
            Object source = null;
            if (objects && frame.isReadable()) {
                source = new ObjectDecoderInputStream(new ByteBufInputStream(frame),
                        EventCodec.class.getClassLoader()).readObject();
            } else if (frame.isReadable()) {
                // Copied because the frame is released below; an empty body leaves source null.
                source = frame.copy();
            }
            // A type 29 frame with body bytes becomes a type 28 event with those bytes; other
            // types keep their number.
            session.accept(MessageFactory.buildMessage(source, type == 29 ? 28 : type));
        } finally {
            ReferenceCountUtil.release(frame);
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        Event message = (Event) msg;
        ByteBuf out = ctx.alloc().buffer();
        out.writeByte(message.getType());
        // A login with a 3-byte body goes out as 08 01 and then the three bytes; other types have
        // no version byte.
        if (message.getType() == 8 || message.getType() == 3) {
            out.writeByte(1);
        }
        Object source = message.getSource();
        if (source instanceof BufferResult) {
            source = ((BufferResult<?>) source).getBuffer();
        }
        if (source instanceof ByteBuf) {
            out.writeBytes((ByteBuf) source);
            // A ByteBuf source is owned here and released once it has been copied into the frame.
            ReferenceCountUtil.release(source);
        } else if (source != null) {
            ObjectEncoderOutputStream stream = new ObjectEncoderOutputStream(new ByteBufOutputStream(out));
            stream.writeObject(source);
            stream.flush();
        }
        // Not flushed here; ChannelContext sends through writeAndFlush.
        ctx.write(out, promise);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        session.accept(MessageFactory.buildMessage(null, 34));
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Closing fires channelInactive, which reports the disconnect event.
        ctx.close();
    }
}
