/*
 * Sends each message as one datagram addressed to the fixed server address, and closes by closing
 * the channel.
 */
package io.net.client.communication;

import io.netty.buffer.ByteBuf;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

/**
 * The UDP write handler of a session: sends buffers to the server address.
 */
public class DatagramWriter implements ResourceHandler {
    private final InetSocketAddress serverAddress;
    private final DatagramChannel channel;

    public DatagramWriter(InetSocketAddress serverAddress, DatagramChannel channel) {
        this.serverAddress = serverAddress;
        this.channel = channel;
    }

    @Override
    public void sendMessage(Object message) {
        // Only ByteBuf messages can go this way; any other type throws ClassCastException here.
        channel.writeAndFlush(new DatagramPacket((ByteBuf) message, serverAddress));
    }

    @Override
    public void close() {
        channel.close();
    }
}
