package com.belralor.util;

/**
 * Receives events from a connected board.
 */
public interface DeviceCallback {
    /**
     * The controller receives implementations through MessageFactory.setCallback.
     */
    public void onError(int state);
    public void onStatusChanged(int status);
    public void onAddressChanged(String address, int port);
    public void onDataReceived(byte[] data);    
}
