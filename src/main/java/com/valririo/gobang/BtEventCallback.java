package com.valririo.gobang;

import android.util.Log;

import com.belralor.util.DeviceCallback;

/**
 * Each event is handed to runOnUiThread, so the runnables may touch views.
 */
final class BtEventCallback implements DeviceCallback {
	final MainActivity activity;

	BtEventCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int rc) {
		// Stored statically before posting, so a second result arriving before the runnable runs
		// overwrites the first.
		MainActivity.resultCode = rc;
		activity.runOnUiThread(new ReadBoardModeRunnable(this));
	}

	@Override
	public void onAddressChanged(String cmd, int resultCode) {
		Log.e("MainActivity", "hhjk onConnectionChanged before run: "  + cmd + " , state : " + resultCode);
		activity.runOnUiThread(new ConnectionChangedRunnable(this, cmd, resultCode));
	}

	@Override
	public void onStatusChanged(int key) {
		activity.runOnUiThread(new KeyEventRunnable(this, key));
	}

	@Override
	public void onDataReceived(byte[] msg) {
		activity.runOnUiThread(new CommandMessageRunnable(this, msg));
	}
}
