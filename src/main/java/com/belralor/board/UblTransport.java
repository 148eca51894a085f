/*
 * Owns a dedicated HandlerThread whose looper runs TransportHandler, along with the state and step
 * that handler updates. restartTimeout keeps at most one timeout message 31 pending, due 3 seconds
 * after the last call.
 */
package com.belralor.board;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class UblTransport
{
	public Handler handler;
	private HandlerThread thread = new HandlerThread("transportthread");
	
	public BoardCommandSender listener;
	
	UblProtocol protocol;
	int state = 0;
	int step = 0;
	
	public UblTransport(UblProtocol p)
	{
		new BtBoardHelper();
		// The thread is started before getLooper so the handler can be bound to a running looper.
		thread.start();
		Looper looper = thread.getLooper();
		handler = new TransportHandler(this,looper) ;
		protocol = p ; 
	}

	public final void cancelTimeout()
	{
		handler.removeMessages(31);
	}
	
	public final void restartTimeout()
	{
		cancelTimeout();
		Message message = handler.obtainMessage(31);
		handler.sendMessageDelayed(message, 3000L);
	}
}
