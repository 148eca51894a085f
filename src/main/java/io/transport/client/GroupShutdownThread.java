/*
 * A Thread whose run only starts a graceful shutdown of the event loop group it was given.
 */
package io.transport.client;

import io.netty.channel.EventLoopGroup;

final class GroupShutdownThread extends Thread {
    private final EventLoopGroup group;

    GroupShutdownThread(final DatagramClient client, final EventLoopGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.shutdownGracefully();
    }
}
