/*
 * Collects scan hits during automatic connection into BTBoardConnectActivity.devices and skips
 * addresses already listed. It keeps each device's name, address and UUIDs, but not its signal or
 * bond state. ConnectFirstFindRunnable then searches this list by name.
 */
package com.valririo.gobang;

import android.os.ParcelUuid;
import android.util.Log;

import com.belralor.ublservice.DeviceFoundListener;

final class ScanResultCallback implements DeviceFoundListener {
	@Override
	public void onDeviceFound(String address, String name,
			final int rssi, final int bondState, final byte[] scanRecord, final ParcelUuid[] uuids) {
		Log.e("BTBoardConnectActivity", "first onDeviceFound" + "address : " + address);
		boolean found = false;

		BluetoothDeviceInfo item = new BluetoothDeviceInfo();
		item.address = address;
		item.name = name;
		item.uuids = uuids;
		for (BluetoothDeviceInfo mDevice : BTBoardConnectActivity.devices) {
			// Every stored address must be non-null, or this comparison throws.
			if (mDevice.address.equals(item.address)) {
				found = true;
				break;
			}
		}
		if (!found)
			BTBoardConnectActivity.devices.add(item);
	}
}
