/*
 * Tracks a running check in the shared UpdateManager.checking flag: start sets it, and finish or
 * cancel clears it. Only finish notifies the optional listener, with true exactly when the result
 * is non-null.
 */
package com.valririo.update;

public class UpdateCheckCallback
{
    final UpdateResultListener listener;
    
    UpdateCheckCallback(UpdateResultListener aListener)
    {
        listener = aListener;
    }
    
    public void onCheckStart()
    {
        UpdateManager.checking = true;
    }

    public void onCheckFinished(UpdateInfo result)
    {
        UpdateManager.checking = false;
        
        if (listener != null)
        {
            if (result != null)
                listener.onResult(true);
            else
                listener.onResult(false);
        }
    }

    public void onCheckCancelled()
    {
        UpdateManager.checking = false;
    }
}
