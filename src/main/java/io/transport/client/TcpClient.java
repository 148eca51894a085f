/*
 * Opens TCP connections to one fixed server address through a single Netty Bootstrap on an NIO
 * event loop group, with Nagle disabled and keep-alive on. Each connect installs the caller's
 * channel initializer and attaches a ConnectListener, which sends the given first message once
 * connected or reports the failure to the session. The constructor registers a shutdown hook that,
 * at JVM exit, closes the static connections group and then the event loop group.
 */
package io.transport.client;

import io.net.client.event.Event;
import io.transport.client.session.Session;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;

public final class TcpClient {
    final int timeoutMillis;
    private final Bootstrap bootstrap;
    /**
     * Static, so it is shared by every client; the shutdown hook closes whatever channels it
     * holds.
     */
    public static final ChannelGroup connections = new DefaultChannelGroup("NAD-CLIENT-CONNECTIONS",
            GlobalEventExecutor.INSTANCE);
    private final InetSocketAddress address;

    public TcpClient(InetSocketAddress address) {
        // Defaults to a new NIO group per client and a 5000 ms wait for channel closes at
        // shutdown.
        this(address, new NioEventLoopGroup(), 5000);
    }

    private TcpClient(InetSocketAddress address, EventLoopGroup group, int timeoutMillis) {
        this.address = address;
        this.bootstrap = new Bootstrap();
        this.bootstrap.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true);
        this.timeoutMillis = timeoutMillis;
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this, group));
    }

    public final Channel connect(ChannelInitializer<SocketChannel> initializer, Event message, Session session) {
        return doConnect(initializer, message, session);
    }

    private Channel doConnect(ChannelInitializer<SocketChannel> initializer, Event message, Session session) {
        // The bootstrap holds one handler at a time, so setting it and connecting must happen
        // under one lock. Without it, a concurrent call could swap in its own initializer before
        // this connect uses it.
        synchronized (bootstrap) {
            bootstrap.handler(initializer);
            ChannelFuture future = bootstrap.connect(this.address);
            future.addListener(new ConnectListener(this, message, session));
            // Returns at once with the channel of a pending connect; success or failure is
            // reported later through the listener.
            return future.channel();
        }
    }
}
