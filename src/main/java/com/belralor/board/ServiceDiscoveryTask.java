/*
 * Runs on the service's handler after discovery and fills the service's shared characteristic
 * fields from the board's GATT service, so later sends and the change callbacks in UblGattCallback
 * can match against them. Each lookup is stored through a setter, then read back through the
 * getter for its null check. Each later lookup depends on the earlier ones succeeding.
 * Notification setup is interleaved, so RX notifications may already be on when a later lookup
 * fails.
 */
package com.belralor.board;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.belralor.ublservice.UBLService;

/**
 * Looks up name, RX, key, battery and TX characteristics in that order. The first missing one
 * reports onReadyChanged(false) and stops; true is reported only when all five are found.
 */
final class ServiceDiscoveryTask implements Runnable
{
	/**
	 * Gives access to the service, whose fields this task both reads and overwrites.
	 */
	private UblGattCallback callback;
	/**
	 * The connection passed to onServicesDiscovered; used only when the service's own gatt lacks
	 * the board service.
	 */
	private final BluetoothGatt gatt;
	
	ServiceDiscoveryTask(UblGattCallback cb, BluetoothGatt gatt) 
	{
		callback = cb;
		this.gatt = gatt;
	}

	@Override
	public final void run()
	{
		
		// Holds the service's monitor for the whole lookup, including the 300 ms delays.
		synchronized(callback.service)
		{
				// service.gatt must be set before this runs.
				BluetoothGattService rblService = callback.service.gatt.getService(UBLService.SERVICE_UUID);
				
				// Null here means the service's gatt, which may differ from the discovering one,
				// does not expose the board service.
				if(rblService == null)
				{
					Log.e(UBLService.TAG, "rblService not found!");
					// Falls back to the gatt from the callback and adopts it when the service is
					// found there.
					rblService = gatt.getService(UBLService.SERVICE_UUID);  
					if(rblService == null)
						Log.e(UBLService.TAG, "rblService not found2!");
					else
					{
						Log.e(UBLService.TAG, "rblService founded!");
						// Later reads and writes go through service.gatt, so adopting this
						// connection keeps them on the gatt that actually has the service.
						callback.service.gatt = gatt;
					}
				}
				
				// Null only when both gatt lookups failed.
				if(rblService != null) 
				{
					// Logs every characteristic UUID the service exposes; it has no effect on the
					// lookups.
					for(BluetoothGattCharacteristic temp : rblService.getCharacteristics())
					{
						Log.e(UBLService.TAG, " a =  uuid : " + temp.getUuid());
					}		
					
					UBLService.setNameCharacteristic(callback.service, rblService.getCharacteristic(UBLService.CHAR_FFF1_UUID));
					if(UBLService.getNameCharacteristic(callback.service) == null) 
					{
						Log.e(UBLService.TAG, "RBL name Characteristic not found!");
						if(UBLService.getListener(callback.service) != null)
							UBLService.getListener(callback.service).onReadyChanged(false);
					} else 
					{
						UBLService.setRxCharacteristic(callback.service, rblService.getCharacteristic(UBLService.CHAR_FFF4_UUID));
						
						if(UBLService.getRxCharacteristic(callback.service) == null) 
						{
							Log.e(UBLService.TAG, "RBL RX Characteristic not found!");
							if(UBLService.getListener(callback.service) != null)
								UBLService.getListener(callback.service).onReadyChanged(false);
						} else 
						{
							// Notifications are enabled for RX, key and battery, each followed by
							// a 300 ms delay. TX is only looked up.
							callback.service.enableNotification(UBLService.getRxCharacteristic(callback.service), true);
							// The notification setup ends in a descriptor write, whose callback
							// clears busy in UblGattCallback; this waits on that before the next
							// lookup.
							callback.service.waitWhileBusy(300);
							UBLService.setKeyCharacteristic(callback.service, rblService.getCharacteristic(UBLService.CHAR_FFF2_UUID));
							if(UBLService.getKeyCharacteristic(callback.service) == null) 
							{
								Log.e(UBLService.TAG, "RBL KEY Characteristic not found!");
								if(UBLService.getListener(callback.service) != null)
									UBLService.getListener(callback.service).onReadyChanged(false);
							} else 
							{
								callback.service.enableNotification(UBLService.getKeyCharacteristic(callback.service), true);
								callback.service.waitWhileBusy(300);
								UBLService.setBatteryCharacteristic(callback.service, rblService.getCharacteristic(UBLService.CHAR_FFF5_UUID));
								if(UBLService.getBatteryCharacteristic(callback.service) == null) 
								{
									 Log.e(UBLService.TAG, "RBL BAT Characteristic not found!");
									if(UBLService.getListener(callback.service) != null)
										UBLService.getListener(callback.service).onReadyChanged(false);
								} else 
								{
									callback.service.enableNotification(UBLService.getBatteryCharacteristic(callback.service), true);
									callback.service.waitWhileBusy(300);
									
									UBLService.setWriteCharacteristic(callback.service, rblService.getCharacteristic(UBLService.CHAR_FFF3_UUID));
									// Reached only when name, RX, key and battery were all found
									// and their notifications requested.
									if(UBLService.getWriteCharacteristic(callback.service) == null) 
									{
										// The listener is told before the error is logged, unlike
										// the earlier branches.
										if(UBLService.getListener(callback.service) != null)
											UBLService.getListener(callback.service).onReadyChanged(false);
										Log.e(UBLService.TAG, "RBL RX Characteristic not found!");
									} else 
									{
										// The single success path: all five characteristics are
										// set on the service.
										if(UBLService.getListener(callback.service) != null)
											UBLService.getListener(callback.service).onReadyChanged(true);
									}
								}
							}
						}
					}
				} else 
				{
					// Reached when neither the service's gatt nor the discovering gatt has the
					// board service.
					Log.e(UBLService.TAG, "RBL service not found!");
					if(UBLService.getListener(callback.service) != null) 
					{
						Log.e(UBLService.TAG, "mIUBLServiceDeviceListener not null!");
						UBLService.getListener(callback.service).onReadyChanged(false);
					}
				}
		}
	}
}
