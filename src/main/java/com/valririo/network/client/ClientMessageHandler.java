package com.valririo.network.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valririo.network.common.RegData;
import com.valririo.network.common.StatisticsData;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Runs network steps in queue order on the NetworkClient thread, blocking that thread while
 * connecting or waiting for the channel.
 */
final class ClientMessageHandler extends Handler {

	static final int MSG_INIT = 0;

	static final int MSG_DATA_REG = 1;

	static final int MSG_DATA_LOGIN = 2;

	static final int MSG_DATA_QUIT = 3;

	private NetworkClient networkClient;

	public ClientMessageHandler(NetworkClient client, Looper looper) {
		super(looper);
		this.networkClient = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_INIT: {
			networkClient.eventLoopGroup = new NioEventLoopGroup();
			String address = System.getProperty("gobang.reg.host", "203.0.113.1");
			int port = Integer.getInteger("gobang.reg.port", 18092);
			try {
				Bootstrap bootstrap = new Bootstrap()
						.group(networkClient.eventLoopGroup)
						.channel(NioSocketChannel.class)
						.option(ChannelOption.TCP_NODELAY, true)
						.option(ChannelOption.SO_KEEPALIVE, true);
				bootstrap.handler(new ClientChannelInitializer(networkClient));
				// sync() blocks until the connect completes. If it fails, the event loop is shut
				// down, connectFuture stays null and later registrations are answered with
				// RESULT_ERROR_NO_CONNECT.
				networkClient.connectFuture = bootstrap.connect(address, port).sync();
			} catch (Exception e) {
				e.printStackTrace();
				networkClient.eventLoopGroup.shutdownGracefully();
			}
		}
			break;
		case MSG_DATA_REG: {
			// If the channel is connected but not yet active, block until channelActive calls
			// notifyAll on connectLock. The check is repeated under the lock, so that call cannot
			// come between the check and the wait.
			if (!networkClient.inboundHandler.isActive()) {
				synchronized (networkClient.connectLock) {
					try {
						if (!networkClient.inboundHandler.isActive() && networkClient.connectFuture != null
								&& networkClient.connectFuture.channel().isOpen()) {
							networkClient.connectLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// On interrupt the registration is answered with -1 and nothing is sent.
						if (networkClient.resultCallback != null) {
							networkClient.resultCallback.onRegResult(RegData.RESULT_UNKNOWN);
							networkClient.resultCallback = null;
						}
						break;
					}
				}
			}
			RegData regData = (RegData) msg.obj;
			ByteBuf buffer = regData.assemble();
			// sendObject writes nothing if the channel never connected or has gone inactive; the
			// registration is then answered with RESULT_ERROR_NO_CONNECT.
			if (networkClient.inboundHandler.sendObject(buffer) == null
					&& networkClient.resultCallback != null) {
				networkClient.resultCallback.onRegResult(RegData.RESULT_ERROR_NO_CONNECT);
				networkClient.resultCallback = null;
			}
		}
			break;
		case MSG_DATA_LOGIN: {
			// Waits as MSG_DATA_REG does; with no connection sendObject writes nothing.
			if (!networkClient.inboundHandler.isActive()) {
				synchronized (networkClient.connectLock) {
					try {
						if (!networkClient.inboundHandler.isActive() && networkClient.connectFuture != null
								&& networkClient.connectFuture.channel().isOpen()) {
							networkClient.connectLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Login has no callback, so an interrupt just drops the send.
						break;
					}
				}
			}
			StatisticsData loginData = (StatisticsData) msg.obj;
			ByteBuf buffer = loginData.assemble();
			networkClient.inboundHandler.sendObject(buffer);
		}
			break;
		case MSG_DATA_QUIT: {
			try {
				// Blocks until the channel has closed, then shuts the event loop down.
				networkClient.connectFuture.channel().closeFuture().sync();
				networkClient.eventLoopGroup.shutdownGracefully();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		}
	}
}
