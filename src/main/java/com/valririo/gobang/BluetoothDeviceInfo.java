/*
 * Serializable record of one scanned Bluetooth device: its address, name, signal strength,
 * advertisement data, UUIDs and bond state.
 */
package com.valririo.gobang;

import android.os.ParcelUuid;

import java.io.Serializable;

public final class BluetoothDeviceInfo implements Serializable {
	public String address;
	public String name;
	public int rssi;
	public byte[] scanRecord;
	public ParcelUuid[] uuids;
	public int bondState;
}
