/*
 * Callback that receives one discovered Bluetooth device's address, name, signal strength, bond
 * state, raw scan record and service UUIDs.
 */
package com.belralor.ublservice;

import android.os.ParcelUuid;

/**
 * Installed with UBLService.setScanListener.
 */
public  abstract interface DeviceFoundListener
{
  public abstract void onDeviceFound(String address, String name,
                                     int rssi, int bondState,
                                     byte[] scanRecord,
                                     ParcelUuid[] uuids) ;
}
