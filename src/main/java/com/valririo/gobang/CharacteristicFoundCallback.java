/*
 * Handles readiness changes for the automatic connect that ConnectFirstFindRunnable starts. When
 * the connection is ready, it takes the scanned entry whose address matches selectedAddress as
 * selectedDevice. When it is not ready, it disconnects and clears the selection. In both cases
 * scanning stops.
 */
package com.valririo.gobang;

import android.util.Log;

import com.belralor.ublservice.GattEventListener;

final class CharacteristicFoundCallback implements GattEventListener {

	@Override
	public void onReadyChanged(final boolean connected) {
		if (connected) {
			// If several entries share the address, the last match wins. If none match,
			// selectedDevice keeps its earlier value.
			for (BluetoothDeviceInfo info : BTBoardConnectActivity.devices) {
				if (info.address.equals(BTBoardConnectActivity.selectedAddress))
					BTBoardConnectActivity.selectedDevice = info;
			}
		} else {
			if (BTBoardConnectActivity.selectedAddress != null)
				BTBoardConnectActivity.service.disconnectDevice(BTBoardConnectActivity.selectedAddress);
			BTBoardConnectActivity.selectedDevice = null;
			BTBoardConnectActivity.selectedAddress = null;
		}
		Log.e("BTBoardConnectActivity", "onDeviceCharacteristicFound stopScanDevice");
		// Requires service to be set, because nothing checks it before this call.
		BTBoardConnectActivity.service.stopScan();
	}

	@Override
	public void onResult(int code, String message, int first, int second, int[] values) {
		
	}

	CharacteristicFoundCallback() {
		super();
	}

}
