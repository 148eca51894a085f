/*
 * Receives board events and reposts each one onto MainActivity's UI thread through runOnUiThread,
 * wrapped in its own runnable: name-write results, connection changes, key presses and data
 * messages.
 */
package com.valririo.gobang;

import android.util.Log;

import com.belralor.util.DeviceCallback;

final class BtEventCallback implements DeviceCallback {
	final MainActivity activity;

	BtEventCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNameWriteResult(int rc) {
		// The code goes into a static field rather than into the runnable, so a later result can
		// overwrite it before ReadBoardModeRunnable reads it.
		MainActivity.resultCode = rc;
		activity.runOnUiThread(new ReadBoardModeRunnable(this));
	}

	@Override
	public void onConnectionChanged(String address, int state) {
		Log.e("MainActivity", "hhjk onConnectionChanged before run: "  + address + " , state : " + state);
		activity.runOnUiThread(new ConnectionChangedRunnable(this, address, state));
	}

	@Override
	public void onKey(int key) {
		activity.runOnUiThread(new KeyEventRunnable(this, key));
	}

	@Override
	public void onDataReceived(byte[] msg) {
		activity.runOnUiThread(new CommandMessageRunnable(this, msg));
	}
}
