package com.belralor.util;

/**
 * Receives events from a connected board.
 */
public interface DeviceCallback {
    /**
     * The controller receives implementations through MessageFactory.setCallback.
     */
    public void onNameWriteResult(int result);
    public void onKey(int key);
    public void onConnectionChanged(String address, int state);
    public void onDataReceived(byte[] data);    
}
