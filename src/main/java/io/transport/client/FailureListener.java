/*
 * Watches a channel operation and, only when it fails, dispatches to the session the same event
 * built from null and 6 that ConnectListener uses. Success is ignored.
 */
package io.transport.client;

import com.belralor.util.MessageFactory;
import io.transport.client.session.Session;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

final class FailureListener implements ChannelFutureListener {
    private final Session session;

    FailureListener(DatagramClient client, Session session) {
        this.session = session;
    }

    @Override
    public void operationComplete(ChannelFuture channelFuture) {
        if (channelFuture.isSuccess() == false) {
            session.accept(MessageFactory.buildMessage(null, 6));
        }
    }
}
