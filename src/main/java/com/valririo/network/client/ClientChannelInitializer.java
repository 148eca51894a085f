package com.valririo.network.client;

import android.util.Log;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

/**
 * Adds the one shared inbound handler to every new channel. Its context and active flag therefore
 * follow the most recently activated channel.
 */
final class ClientChannelInitializer extends ChannelInitializer {
	
	private NetworkClient client;

	ClientChannelInitializer(NetworkClient client) {
		this.client = client;
	}

    @Override
    protected void initChannel(Channel ch) {
        SocketChannel socketChannel = (SocketChannel) ch;
        Log.d("NetworkClient", "client initChannel..");
        socketChannel.pipeline().addLast(client.inboundHandler);
    }
}
