/*
 * Turns each scan hit whose name starts with "YiHu" into a BluetoothDeviceInfo and passes it to
 * BTBoardConnectActivity.addOrUpdateDevice. Devices with any other name, or a null name, are only
 * logged.
 */
package com.valririo.gobang;

import android.os.ParcelUuid;
import android.util.Log;

import com.belralor.ublservice.DeviceFoundListener;

final class DeviceFoundCallback implements DeviceFoundListener {
	@Override
	public void onDeviceFound(String address, String name,
			final int rssi, final int bondState, final byte[] scanRecord, final ParcelUuid[] uuids) {
		Log.e("onDeviceFound", "Device name:" + name + "address : "
				+ address);
		if (name != null && name.startsWith("YiHu")) {
			Log.e("onDeviceFound", "startsWith Yihu.");
			BluetoothDeviceInfo mDevice = new BluetoothDeviceInfo();
			mDevice.address = address;
			mDevice.name = name;
			mDevice.rssi = rssi;
			mDevice.bondState = bondState;
			mDevice.scanRecord = scanRecord;
			mDevice.uuids = uuids;
			// Requires BTBoardConnectActivity.instance to be set for as long as scanning reports
			// devices.
			BTBoardConnectActivity.instance.addOrUpdateDevice(mDevice);
		}
	}
}
