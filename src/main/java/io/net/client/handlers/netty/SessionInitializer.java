package io.net.client.handlers.netty;

import io.transport.client.session.Session;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

/**
 * The TCP codec of a session: frames of a 2-byte big-endian length, then an event type byte and
 * the body; events read go to the session.
 */
public final class SessionInitializer extends ChannelInitializer<SocketChannel> {
    private final Session session;

    public SessionInitializer(Session session) {
        this.session = session;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        ch.pipeline().addLast("framer", new LengthFieldBasedFrameDecoder(65535, 0, 2, 0, 2))
                .addLast("prepender", new LengthFieldPrepender(2))
                .addLast("codec", new EventCodec(session, false));
    }
}
