/*
 * Tracks whether the registration connection is active, writes outgoing buffers through the saved
 * context, and turns a register reply into a RegCallback call. The active flag and the context are
 * guarded by this object's monitor. channelActive wakes any thread waiting on
 * NetworkClient.connectLock.
 */
package com.valririo.network.client;

import android.util.Log;

import com.valririo.network.common.NetworkCommands;
import com.valririo.network.common.RegData;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

final class ClientInboundHandler extends ChannelInboundHandlerAdapter {

	private boolean active = false;

	private ChannelHandlerContext context;

	private NetworkClient networkClient;

	public ClientInboundHandler(NetworkClient client) {
		this.networkClient = client;
	}

	/**
	 * Returns null when the channel is not active. Callers treat null as "nothing was sent".
	 */
	public final ChannelFuture sendObject(Object obj) {
		ChannelFuture future = null;
		if (isActive()) {
			Log.d("NetworkClient", "write buffer to server");
			future = context.writeAndFlush(obj);
		}
		return future;
	}

	public final synchronized boolean isActive() {
		return active;
	}

	@Override
	public final void channelActive(ChannelHandlerContext ctx) {
		Log.d("NetworkClient", "client channelActive..");
		synchronized (this) {
			active = true;
			this.context = ctx;
		}
		synchronized (networkClient.connectLock) {
			networkClient.connectLock.notifyAll();
		}
	}

	@Override
	public final void channelInactive(ChannelHandlerContext ctx) {
		synchronized (this) {
			active = false;
		}
	}

	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg) {
		Log.d("NetworkClient", "client channelRead..");
		ByteBuf buffer = (ByteBuf) msg;
		try {
			// Reads the command id, then rewinds the reader index so that RegData.deassemble
			// parses the whole message, id included.
			int id = buffer.readInt();
			buffer.resetReaderIndex();
			switch (id) {
			case NetworkCommands.CMD_REGISTER:
				RegData result = RegData.deassemble(buffer);
				if (result == null) {
					break;
				}
				if (result.subCmd == NetworkCommands.SUBCMD_RESULT && result.obj != null) {
					// The reply byte is widened to int for onRegResult. The callback is cleared
					// afterwards, so one request gets at most one result.
					byte resultNumb = (Byte) result.obj;
					Log.d("NetworkClient", "client channelRead.. result:" + resultNumb);
					if (networkClient.resultCallback != null) {
						networkClient.resultCallback.onRegResult(resultNumb);
						networkClient.resultCallback = null;
					}
				}
				break;
			}
		} finally {
			// The buffer is consumed here and not passed on, so it is released here.
			ReferenceCountUtil.release(msg);
		}
	}

	@Override
	public final void exceptionCaught(ChannelHandlerContext ctx, Throwable ex) {
		Log.e("NetworkClient", "client exceptionCaught.." + ex.getMessage());
		// Closing the channel leads to channelInactive, so isActive turns false and later sends
		// return null.
		ctx.close();
	}
}
