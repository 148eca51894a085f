/*
 * Starting point for update checks. It builds the check URL from a host property and the app name,
 * then runs the check through a new UpdateHelper and UpdateCheckCallback. The static checking flag
 * is set here before the request starts and cleared by the callback.
 */
package com.valririo.update;

import android.content.Context;

public final class UpdateManager
{
    static boolean checking;
    
    public static void checkForUpdate(Context context, String appName)
    {
        checkForUpdate(context, appName, null);
    }
    
    public static void checkForUpdate(Context context, String appName, UpdateResultListener listener)
    {
        checking = true;
        final String updaterUrl = "http://" + System.getProperty("gobang.update.host", "203.0.113.10") + "/apps/" + appName + "/update.jsp";
        UpdateCheckCallback callback = new UpdateCheckCallback(listener);
        UpdateRequest request = new UpdateRequest(context).setUrl(updaterUrl).setShowDialog(true);
        UpdateHelper helper = new UpdateHelper(request);
        helper.checkUpdate(callback);
    }
    
    public static boolean isChecking()
    {
        return checking;
    }
}
