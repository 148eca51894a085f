package com.valririo.update;

/**
 * Receives true when a finished check found a newer version, otherwise false.
 */
public interface UpdateResultListener
{
    public void onResult(boolean hasNewVersion);
}
