package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.belralor.ublservice.UBLService;

/**
 * Looks up name, RX, key, battery and TX characteristics in that order. The first missing one
 * reports onServicesReady(false) and stops; true is reported only when all five are found.
 */
final class ServiceDiscoveryTask implements Runnable
{
	private UblGattCallback callback;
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
				// service.bluetoothGatt must be set before this runs.
				BluetoothGattService rblService = callback.service.bluetoothGatt.getService(UBLService.SERVICE_UUID);
				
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
						callback.service.bluetoothGatt = gatt;
					}
				}
				
				if(rblService != null) 
				{
					for(BluetoothGattCharacteristic temp : rblService.getCharacteristics())
					{
						Log.e(UBLService.TAG, " a =  uuid : " + temp.getUuid());
					}		
					
					UBLService.setNameCharacteristic(callback.service, rblService.getCharacteristic(UBLService.NAME_CHARACTERISTIC_UUID));
					if(UBLService.getNameCharacteristic(callback.service) == null) 
					{
						Log.e(UBLService.TAG, "RBL name Characteristic not found!");
						if(UBLService.getDeviceListener(callback.service) != null)
							UBLService.getDeviceListener(callback.service).onServicesReady(false);
					} else 
					{
						UBLService.setRxCharacteristic(callback.service, rblService.getCharacteristic(UBLService.RX_CHARACTERISTIC_UUID));
						
						if(UBLService.getRxCharacteristic(callback.service) == null) 
						{
							Log.e(UBLService.TAG, "RBL RX Characteristic not found!");
							if(UBLService.getDeviceListener(callback.service) != null)
								UBLService.getDeviceListener(callback.service).onServicesReady(false);
						} else 
						{
							// Notifications are enabled for RX, key and battery, each followed by
							// a 300 ms delay. TX is only looked up.
							callback.service.setCharacteristicNotification(UBLService.getRxCharacteristic(callback.service), true);
							callback.service.delay(300);
							UBLService.setKeyCharacteristic(callback.service, rblService.getCharacteristic(UBLService.KEY_CHARACTERISTIC_UUID));
							if(UBLService.getKeyCharacteristic(callback.service) == null) 
							{
								Log.e(UBLService.TAG, "RBL KEY Characteristic not found!");
								if(UBLService.getDeviceListener(callback.service) != null)
									UBLService.getDeviceListener(callback.service).onServicesReady(false);
							} else 
							{
								callback.service.setCharacteristicNotification(UBLService.getKeyCharacteristic(callback.service), true);
								callback.service.delay(300);
								UBLService.setBatteryCharacteristic(callback.service, rblService.getCharacteristic(UBLService.BAT_CHARACTERISTIC_UUID));
								if(UBLService.getBatteryCharacteristic(callback.service) == null) 
								{
									 Log.e(UBLService.TAG, "RBL BAT Characteristic not found!");
									if(UBLService.getDeviceListener(callback.service) != null)
										UBLService.getDeviceListener(callback.service).onServicesReady(false);
								} else 
								{
									callback.service.setCharacteristicNotification(UBLService.getBatteryCharacteristic(callback.service), true);
									callback.service.delay(300);
									
									UBLService.setTxCharacteristic(callback.service, rblService.getCharacteristic(UBLService.TX_CHARACTERISTIC_UUID));
									if(UBLService.getTxCharacteristic(callback.service) == null) 
									{
										if(UBLService.getDeviceListener(callback.service) != null)
											UBLService.getDeviceListener(callback.service).onServicesReady(false);
										Log.e(UBLService.TAG, "RBL RX Characteristic not found!");
									} else 
									{
										if(UBLService.getDeviceListener(callback.service) != null)
											UBLService.getDeviceListener(callback.service).onServicesReady(true);
									}
								}
							}
						}
					}
				} else 
				{
					Log.e(UBLService.TAG, "RBL service not found!");
					if(UBLService.getDeviceListener(callback.service) != null) 
					{
						Log.e(UBLService.TAG, "mIUBLServiceDeviceListener not null!");
						UBLService.getDeviceListener(callback.service).onServicesReady(false);
					}
				}
		}
	}
}
