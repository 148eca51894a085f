/*
 * Receives BLE scan results and logs each device; only while the service has a scan listener does
 * it record the device in the service's scanResults by address and pass it to that listener.
 */
package com.belralor.board;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.belralor.ublservice.UBLService;

public final class BleScanCallback implements BluetoothAdapter.LeScanCallback
{

	private UBLService service;
	
	public BleScanCallback(UBLService svc)
	{
		service = svc;
	}
	
	@Override
	public final void  onLeScan (BluetoothDevice device, int rssi, byte[]     scanRecord)
	{
		Log.d(UBLService.TAG, (new StringBuilder("onScanResult (device : ")).append(device.getName()).append(")").toString());
		if(UBLService.getScanListener(service) != null)
		{
			Log.d(UBLService.TAG, (new StringBuilder("mIScanDeviceListener (device : ")).append(device.getName()).append(")").toString());
			// Stored before the listener is told, so the device can be found by address during
			// onDeviceFound; a repeat address replaces the earlier entry.
			service.scanResults.put(device.getAddress(), device);
			UBLService.getScanListener(service).onDeviceFound(device.getAddress(), device.getName(), rssi, device.getBondState(), scanRecord, device.getUuids());
		}
	}
}
