/*
 * Runs when a TCP connect attempt completes. On success it writes and flushes the prepared message
 * as the channel's first write. On failure it prints the cause and passes the session an event
 * built by MessageFactory from null and 6, so the session's listeners hear of the failure.
 */
package io.transport.client;

import com.belralor.util.MessageFactory;
import io.net.client.event.Event;
import io.transport.client.session.Session;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

final class ConnectListener implements ChannelFutureListener {
    private final Event message;
    private final Session session;

    ConnectListener(TcpClient client, Event message, Session session) {
        this.message = message;
        this.session = session;
    }

    @Override
    public void operationComplete(ChannelFuture channelFuture) {
        if (channelFuture.isSuccess()) {
            channelFuture.channel().writeAndFlush(message);
        } else {
            channelFuture.cause().printStackTrace();
            session.accept(MessageFactory.buildMessage(null, 6));
        }
    }
}
