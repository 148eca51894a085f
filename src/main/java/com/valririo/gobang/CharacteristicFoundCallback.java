package com.valririo.gobang;

import android.util.Log;

import com.belralor.ublservice.DeviceConnectionListener;

/**
 * Unlike ConnectResultCallback, this leaves the activity open.
 */
final class CharacteristicFoundCallback implements DeviceConnectionListener {

	@Override
	public void onDeviceCharacteristicFound(final boolean connected) {
		if (connected) {
			for (BluetoothDeviceInfo info : BTBoardConnectActivity.devices) {
				if (info.address.equals(BTBoardConnectActivity.selectedAddress))
					BTBoardConnectActivity.selectedDevice = info;
			}
		} else {
			// On failure, both the device and the address are cleared.
			if (BTBoardConnectActivity.selectedAddress != null)
				BTBoardConnectActivity.service.disconnectDevice(BTBoardConnectActivity.selectedAddress);
			BTBoardConnectActivity.selectedDevice = null;
			BTBoardConnectActivity.selectedAddress = null;
		}
		Log.e("BTBoardConnectActivity", "onDeviceCharacteristicFound stopScanDevice");
		// Runs on both outcomes, so service must be non-null.
		BTBoardConnectActivity.service.stopScanDevice();
	}

	@Override
	public void onDeviceEvent(int code, String message, int first, int second, int[] values) {
		
	}

	CharacteristicFoundCallback() {
		super();
	}

}
