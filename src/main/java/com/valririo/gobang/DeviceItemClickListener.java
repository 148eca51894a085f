/*
 * Starts a connection to the device tapped in the list. It stops any scan, resets the scan
 * counters, records the tapped address and connects with ConnectResultCallback as the listener,
 * which later finishes the activity.
 */
package com.valririo.gobang;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class DeviceItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> av, View view, int index, long id) {
		if (BTBoardConnectActivity.scanning) {
			Log.e("BTBoardConnectActivity", "item stopScanDevice");
			BTBoardConnectActivity.service.stopScan();
		}
		BTBoardConnectActivity.scanning = false;
		BTBoardConnectActivity.scanCountdown = 0;
		BTBoardConnectActivity.lastDeviceCount = 0;

		// With an empty list the tap is ignored, although the scan has already been stopped and
		// reset above.
		if (BTBoardConnectActivity.devices == null || BTBoardConnectActivity.devices.isEmpty())
			return;

		// The index goes straight into devices, so the list must still line up with the adapter's
		// rows when the tap arrives.
		if (index >= 0) {
			BTBoardConnectActivity.selectedAddress = BTBoardConnectActivity.devices.get(index).address;
			BTBoardConnectActivity.service.setListener(BTBoardConnectActivity.connectResultCallback);
			Log.e("BTBoardConnectActivity", "call connectDevice");
			BTBoardConnectActivity.service.connect(BTBoardConnectActivity.selectedAddress, false);
		}
	}

	DeviceItemClickListener(BTBoardConnectActivity activity) {
		super();
	}

}
