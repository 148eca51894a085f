/*
 * Receives GATT results for a device address and changes in device readiness.
 */
package com.belralor.ublservice;

 public abstract interface GattEventListener
{
  public abstract void onResult(int event, String address, int arg1, int arg2, int[] data);
  
  public abstract void onReadyChanged(boolean device_ready);
}
