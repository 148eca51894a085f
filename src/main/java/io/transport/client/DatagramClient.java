/*
 * Opens UDP channels on a shared bootstrap and announces them to the server with a one-byte
 * connect datagram. Callers create a channel first, then call bind with it and the session. The
 * server address is resolved again at each bind.
 */
package io.transport.client;

import io.transport.client.session.Session;
import io.net.client.handlers.netty.AddressResolver;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * The UDP side of a session: opens datagram channels and binds them to the server's session.
 */
public final class DatagramClient {
    private final InetSocketAddress serverAddress;
    private final Bootstrap bootstrap;

    public DatagramClient(InetSocketAddress address, InetSocketAddress serverAddress, EventLoopGroup group) {
        this.serverAddress = serverAddress;
        // Without a group, a new NIO group is made and a GroupShutdownThread shutdown hook is
        // registered for it.
        if (group == null) {
            group = new NioEventLoopGroup();
            Runtime.getRuntime().addShutdownHook(new GroupShutdownThread(this, group));
        }
        this.bootstrap = new Bootstrap().group(group).channel(NioDatagramChannel.class)
                .handler(new ChannelInboundHandlerAdapter());
    }

    public DatagramChannel createDatagramChannel() throws InterruptedException {
        // Port 0 lets the system pick a free local port; sync blocks until the channel is bound
        // and rethrows a bind failure.
        return (DatagramChannel) bootstrap.bind(0).sync().channel();
    }

    /**
     * Sends the connect event (type 2) to the server from the channel.
     */
    public void bind(Session session, DatagramChannel channel) throws UnknownHostException, InterruptedException {
        InetSocketAddress to = AddressResolver.resolve(serverAddress);
        // await waits for the write to finish but does not throw on failure; a failed send is left
        // to FailureListener.
        channel.writeAndFlush(new DatagramPacket(Unpooled.wrappedBuffer(new byte[] {2}), to))
                .addListener(new FailureListener(this, session)).await();
    }

    public InetSocketAddress getServerAddress() {
        return serverAddress;
    }
}
