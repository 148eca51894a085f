/*
 * Gives each new socket channel of NetworkClient a pipeline whose only stage is the client's
 * single shared inbound handler.
 */
package com.valririo.network.client;

import android.util.Log;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

final class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
	
	private NetworkClient client;

	ClientChannelInitializer(NetworkClient client) {
		this.client = client;
	}

    @Override
    protected void initChannel(SocketChannel ch) {
        Log.d("NetworkClient", "client initChannel..");
        ch.pipeline().addLast(client.inboundHandler);
    }
}
