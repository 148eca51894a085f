/*
 * Singleton that owns the registration connection. Its constructor starts a HandlerThread and
 * queues MSG_INIT on ClientMessageHandler, so the connection is made off the caller's thread.
 * register stores the callback and queues the request. The result arrives later through
 * RegCallback. Its package-private fields are shared with ClientMessageHandler and
 * ClientInboundHandler.
 */
package com.valririo.network.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.valririo.network.common.NetworkCommands;
import com.valririo.network.common.RegData;

import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;

public final class NetworkClient {

	private static NetworkClient instance = null;

	ChannelFuture connectFuture;

	private Handler handler;

	EventLoopGroup eventLoopGroup;

	ClientInboundHandler inboundHandler;

	private NetworkClient() {
		handlerThread = new HandlerThread("networkClient");
		handlerThread.start();
		handler = new ClientMessageHandler(this, handlerThread.getLooper());
		inboundHandler = new ClientInboundHandler(this);
		handler.sendEmptyMessage(ClientMessageHandler.MSG_INIT);

	}

	public static NetworkClient getInstance() {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	private HandlerThread handlerThread;

	Object connectLock = new Object();

	RegCallback resultCallback;

	/**
	 * Returns true once the request is queued, not once it succeeds. A new call replaces any
	 * pending callback.
	 */
	public final boolean register(RegData.UserInfo userInfo, RegCallback callback) {
		boolean result = true;
		if (instance == null) {
			result = false;
		} else {
			resultCallback = callback;
			// CMD_REGISTER is the id ClientInboundHandler matches on incoming replies.
			RegData send = new RegData(NetworkCommands.CMD_REGISTER, NetworkCommands.SUBCMD_REQUEST, userInfo);
			Message msg = Message.obtain(handler,
					ClientMessageHandler.MSG_DATA_REG, send);
			handler.sendMessage(msg);
		}
		return result;
	}

}
