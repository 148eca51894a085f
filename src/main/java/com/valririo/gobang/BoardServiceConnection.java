/*
 * Keeps BTBoardConnectActivity's static service field in step with the bound board service. On
 * connect it stores the service and empties the device list and its adapter. On disconnect it
 * drops the service together with the selected device and address.
 */
package com.valririo.gobang;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.belralor.ublservice.ServiceHolder;

final class BoardServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName className, IBinder localBinder) {
		// Throws ClassCastException if the binder is not a ServiceHolder.
		BTBoardConnectActivity.service = ((ServiceHolder) localBinder).getService();
		// A null service leaves the old device list as it was.
		if (BTBoardConnectActivity.service != null) {
			Log.e("BTBoardConnectActivity", "onServiceConnected.");
			if (BTBoardConnectActivity.devices != null)
				BTBoardConnectActivity.devices.clear();
			if (BTBoardConnectActivity.deviceAdapter != null)
				BTBoardConnectActivity.deviceAdapter.clearItems();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// All three are cleared together so no selection outlives the service it came from.
		BTBoardConnectActivity.service = null;
		BTBoardConnectActivity.selectedDevice = null;
		BTBoardConnectActivity.selectedAddress = null;
	}
}
