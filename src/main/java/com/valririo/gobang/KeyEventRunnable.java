/*
 * On the UI thread, passes a board key to MainActivity.pendingResult as the message type with a
 * null payload, if a receiver is set.
 */
package com.valririo.gobang;

import android.util.Log;

final class KeyEventRunnable implements Runnable {
	private int key;

	KeyEventRunnable(BtEventCallback callback, int key) {
		this.key = key;
	}
	@Override
	public void run() {
		Log.e("onDeviceKey:", "key value:" +key);
		if (MainActivity.pendingResult != null) {
			Log.e("mBtKeyCaller:", "key value:" +key);
			MainActivity.pendingResult.onMessage(key, null);
			Log.e("mBtKeyCaller:", "finished:" +key);
		}
	}
}
