package com.belralor.ublservice;

import android.os.ParcelUuid;

/**
 * Installed with UBLService.setScanListener.
 */
public  abstract interface DeviceFoundListener
{
  public abstract void onDeviceFound(String name, String address,
                                     int rssi, int uuids,
                                     byte[] scanRecord,
                                     ParcelUuid[] uuid) ;
}
