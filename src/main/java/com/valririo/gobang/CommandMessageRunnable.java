/*
 * On the UI thread, dispatches a received board message to MainActivity.pendingResult by its first
 * two bytes. '#P' goes as type 8 and '#I' as type 1; any other message is only logged.
 */
package com.valririo.gobang;

import android.util.Log;

import java.util.Arrays;

final class CommandMessageRunnable implements Runnable {
	private byte[] data;

	CommandMessageRunnable(BtEventCallback callback, byte[] data) {
		this.data = data; 
	}
	@Override
	public void run() {
		if (MainActivity.pendingResult != null && data != null) {
			// Logging reads data[0] to data[2], so a message shorter than three bytes throws here.
			Log.e("onComMsg:", "com value:" + "msg[0]" + data[0]
					+ "msg[1]" + data[1] + "msg[2]" + data[2]);
			if (data[0] == '#') {
				if (data[1] == 'P') { 
					MainActivity.pendingResult.onMessage(8, data);
				}
				if(data[1] == 'I')
				{
					MainActivity.pendingResult.onMessage(1, data);
				}
			}
			Log.e("onComMsg:", "finished:" + Arrays.toString(data));
		}
	}
}
