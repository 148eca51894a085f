/*
 * Turns GATT events for the board connection into UBLService listener results. A connection change
 * is reported as result 1; once connected, it also starts service discovery and stops scanning,
 * and the discovery result is handed to the main handler. Notifications are matched against the
 * service's characteristics: received bytes become result 4, battery becomes result 5 and key
 * becomes result 2, while write and name changes are only logged. Writes to the name
 * characteristic report result 6 with 1 on success or 0 on failure.
 */
package com.belralor.board;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.belralor.ublservice.UBLService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every read, write and descriptor callback ends with clearBusy, on failure as well as
 * success. A change is a notification from the board, not the end of an operation, so it leaves
 * busy as it is.
 */
public final class UblGattCallback extends BluetoothGattCallback 
{
	/**
	 * Supplies the characteristics, listener, gatt and main handler that the callbacks use.
	 */
	UBLService service;
	public UblGattCallback(UBLService svc)
	{ 
		service = svc ; 
	} 
	
	@Override
	public final void onCharacteristicChanged(BluetoothGatt bluetoothgatt, BluetoothGattCharacteristic bluetoothgattcharacteristic) 
	{
		Log.e(UBLService.TAG, (new StringBuilder("onCharacteristicChanged ( characteristic : ")).append(bluetoothgattcharacteristic).append(")").toString());
		int i=1;
		int temp[]=null;
		Integer tp = null;
		// Characteristics are compared with equals against the ones the service holds, so a
		// notification matching none of the five is ignored.
		if(bluetoothgattcharacteristic.equals(UBLService.getRxCharacteristic(service)))
		{
			// getIntValue returns null past the end, which stops the loop. i starts at 1, so a
			// 3-byte value is read at offsets 0, 1 and 2.
			tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for(; tp!=null; tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i++))
			{
				Log.e(UBLService.TAG, (new StringBuilder("temp: ")).append(tp).toString());
				list.add(tp);
			}
			// Copied into an int array in arrival order, each value 0 to 255. For example, bytes
			// 0x01 0xFF give {1, 255}.
			temp = new int[list.size()];
			Iterator<Integer> iterator = list.iterator();
			i=0;
			while(iterator.hasNext())
			{
				temp[i++] = iterator.next().intValue();
			}
			if(UBLService.getListener(service)!=null)
				UBLService.getListener(service).onResult(4, null, 0, 0, temp);
		} else
		if(bluetoothgattcharacteristic.equals(UBLService.getBatteryCharacteristic(service)))
		{
			tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for(; tp!=null; tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i++))
			{
				Log.e(UBLService.TAG, (new StringBuilder("bat: ")).append(tp).toString());
				list.add(tp);
			}
			temp = new int[list.size()];
			Iterator<Integer> iterator = list.iterator();
			i=0;
			while(iterator.hasNext())
			{
				temp[i++] = iterator.next().intValue();
			}
			// After the copy loop, i equals the byte count, so temp[i-1] is the last byte. For
			// example, bytes {90, 85} report 85; an empty value reports nothing.
			if(UBLService.getListener(service)!=null && i>0)
				UBLService.getListener(service).onResult(5, null, temp[i-1], 0, null);
		} else
		if(bluetoothgattcharacteristic.equals(UBLService.getKeyCharacteristic(service)))
		{
			// Only the first byte of a key notification is passed on, as the value argument of
			// result 2.
			bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			if(UBLService.getListener(service)!=null)
				UBLService.getListener(service).onResult(2, null, bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue(), 0, null);
		} else
		if(bluetoothgattcharacteristic.equals(UBLService.getWriteCharacteristic(service)))
		{
			tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			Log.e(UBLService.TAG, (new StringBuilder("mTxCharc = ")).append(tp).toString());
		} else
		if(bluetoothgattcharacteristic.equals(UBLService.getNameCharacteristic(service)))
		{
			tp = bluetoothgattcharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			Log.e(UBLService.TAG, (new StringBuilder("mNameCharc = ")).append(tp).toString());
		}
	}
	@Override
	public final void onCharacteristicRead(BluetoothGatt bluetoothgatt, BluetoothGattCharacteristic bluetoothgattcharacteristic, int i)
	{
		// Other statuses than success are not logged.
		if(i == BluetoothGatt.GATT_SUCCESS)
			Log.d(UBLService.TAG, (new StringBuilder("onCharacteristicRead ( characteristic :")).append(bluetoothgattcharacteristic).append(" ,status, : ").append(i).append(")").toString());
		UBLService.clearBusy(service);
	}
	@Override
	public final void onCharacteristicWrite(BluetoothGatt bluetoothgatt, BluetoothGattCharacteristic bluetoothgattcharacteristic, int i)
	{
		if(i == BluetoothGatt.GATT_SUCCESS)
		{
			Log.e(UBLService.TAG, (new StringBuilder("onCharacteristicWrite ( characteristic :")).append(bluetoothgattcharacteristic).append(" ,status : ").append(i).append(")").toString());
			// Only the name characteristic produces a result: 6 with value 1 on success and 6 with
			// value 0 on any other status. Other writes only release busy.
			if(bluetoothgattcharacteristic.equals(UBLService.getNameCharacteristic(service)) && UBLService.getListener(service)!=null)
				UBLService.getListener(service).onResult(6, null, 1, 0, null);
		} else
		if(bluetoothgattcharacteristic.equals(UBLService.getNameCharacteristic(service)) && UBLService.getListener(service)!=null)
			UBLService.getListener(service).onResult(6, null, 0, 0, null);
		UBLService.clearBusy(service);
	}
	@Override
	public final void onConnectionStateChange(BluetoothGatt bluetoothgatt, int i, int newState)
	{
		BluetoothDevice bluetoothdevice = bluetoothgatt.getDevice();
		Log.d(UBLService.TAG, (new StringBuilder("onConnectionStateChange (device : ")).append(bluetoothdevice).append(", status : ").append(i).append(" , newState :  ").append(newState)
				.append(")").toString());
		
		
		// Reported for every change, disconnection included, before any discovery starts; the raw
		// newState is the value.
		if(UBLService.getListener(service)!=null)
			UBLService.getListener(service).onResult(1, bluetoothdevice.getAddress(), newState, 0, null);
		else
			Log.e(UBLService.TAG, "xyz: mIUBLServiceDeviceListener is null");
		// Discovery needs the service's gatt to be set, and scanning is stopped here only after a
		// connection.
		if(newState == BluetoothProfile.STATE_CONNECTED && service.gatt != null)
		{
			service.gatt.discoverServices();
			service.stopScan();
		}
	}
	@Override
	public final void onDescriptorRead(BluetoothGatt bluetoothgatt, BluetoothGattDescriptor bluetoothgattdescriptor, int i)
	{
		Log.d(UBLService.TAG, (new StringBuilder("onDescriptorRead (device : ")).append(bluetoothgattdescriptor).append(" , status :  ").append(i).append(")").toString());
		UBLService.clearBusy(service);
	}
	@Override
	public final void onDescriptorWrite(BluetoothGatt bluetoothgatt, BluetoothGattDescriptor bluetoothgattdescriptor, int i)
	{
		Log.d(UBLService.TAG, (new StringBuilder("onDescriptorWrite (arg0 : ")).append(bluetoothgattdescriptor).append(" , status :  ").append(i).append(")").toString());
		UBLService.clearBusy(service);
	}
	@Override
	public final void onReadRemoteRssi(BluetoothGatt bluetoothgatt, int i, int j)
	{
	}
	@Override
	public final void onServicesDiscovered(BluetoothGatt bluetoothgatt, int status)
	{
		// The status is not checked. The gatt is handed to ServiceDiscoveryTask, which runs on the
		// main handler's thread instead of this callback's thread.
		UBLService.getMainHandler(service).post(new ServiceDiscoveryTask(this, bluetoothgatt));
	}

}
