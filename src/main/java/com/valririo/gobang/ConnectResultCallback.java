/*
 * Handles the readiness result of a connect started by tapping a device in the list, then closes
 * BTBoardConnectActivity with RESULT_OK. On success it stops any scan and sets selectedDevice to
 * the scanned entry with the matching address. On failure it disconnects and clears the selection.
 * In both cases it resets the scan state and puts the selected device's name, if any, into the
 * result intent as BtBoardName.
 */
package com.valririo.gobang;

import android.app.Activity;
import android.util.Log;

import com.belralor.ublservice.GattEventListener;

final class ConnectResultCallback implements GattEventListener {

	@Override
	public void onReadyChanged(final boolean connected) {
		if (connected) {
			if (BTBoardConnectActivity.scanning) {
				Log.e("BTBoardConnectActivity", "after found stopScanDevice");
				BTBoardConnectActivity.service.stopScan();
			}
			Log.e("BTBoardConnectActivity", "onDeviceCharacteristicFound.");
			// If no scanned entry matches selectedAddress, selectedDevice keeps whatever value it
			// had before.
			for (BluetoothDeviceInfo info : BTBoardConnectActivity.devices) {
				if (info.address.equals(BTBoardConnectActivity.selectedAddress))
					BTBoardConnectActivity.selectedDevice = info;
			}
		} else {
			Log.e("BTBoardConnectActivity", "disconnectDevice.");
			if (BTBoardConnectActivity.selectedAddress != null)
				BTBoardConnectActivity.service.disconnectDevice(BTBoardConnectActivity.selectedAddress);
			// An earlier device and its name must not pass for this failed attempt.
			BTBoardConnectActivity.selectedDevice = null;
			BTBoardConnectActivity.intent.removeExtra("BtBoardName");
			BTBoardConnectActivity.selectedAddress = null;

		}
		// With the countdown at zero, ConnectFirstFindRunnable and ScanTimeoutRunnable take their
		// stop branch on their next run.
		BTBoardConnectActivity.scanning = false;
		BTBoardConnectActivity.scanCountdown = 0;
		BTBoardConnectActivity.lastDeviceCount = 0;
		if (BTBoardConnectActivity.selectedDevice != null && BTBoardConnectActivity.selectedDevice.name != null) {
			BTBoardConnectActivity.intent.putExtra("BtBoardName", BTBoardConnectActivity.selectedDevice.name);
			Log.e("BTBoardConnectActivity",	"send name:" + BTBoardConnectActivity.selectedDevice.name);
		}
		// With no live instance, the result stays only in the static intent and nothing is
		// finished.
		if(BTBoardConnectActivity.instance!=null)
		{
			BTBoardConnectActivity.instance.setResult(Activity.RESULT_OK, BTBoardConnectActivity.intent);
			BTBoardConnectActivity.instance.finish();
		}
	}

	public ConnectResultCallback() {
		super();
	}

	@Override
	public void onResult(int code, String message, int first, int second, int[] values) {
		
	}

}
