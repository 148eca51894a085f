/*
 * Registered by TcpClient as a JVM shutdown hook. It closes every channel in the shared
 * connections group, waits up to the client's timeout for those closes, then shuts the event loop
 * group down gracefully. If the wait is interrupted, the error is printed and the group is still
 * shut down.
 */
package io.transport.client;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroupFuture;

final class ShutdownHook extends Thread {
    private TcpClient client;
    private final EventLoopGroup group;

    ShutdownHook(final TcpClient client, final EventLoopGroup group) {
        this.client = client;
        this.group = group;
    }

    @Override
    public void run() {
        ChannelGroupFuture future = TcpClient.connections.close();
        try {
            future.await(client.timeoutMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        group.shutdownGracefully();
    }
}
