package io.net.client.communication;

import io.netty.channel.Channel;

/**
 * The TCP write handler of a session: writes to its channel.
 */
public class ChannelContext implements ResourceHandler {
    private final Channel channel;

    public ChannelContext(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public void sendMessage(Object message) {
        channel.writeAndFlush(message);
    }

    @Override
    public void close() {
        channel.close();
    }
}
