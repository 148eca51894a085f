/*
 * Holds the state that one update check and its download share: context, check URL, callback,
 * preferences, notification objects and a download info map, plus the handler that reads them.
 * checkUpdate stores a callback and starts an UpdateCheckTask on the URL. The task, its dialog
 * listeners and UpdateHandler all reach back into these package-visible fields.
 */
package com.valririo.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;

public final class UpdateHelper
{
    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    static final String externalPath = Environment.getExternalStorageDirectory().getPath();

    HashMap<String, String> downloadInfo = new HashMap<String, String>();

    /**
     * Created during construction, so it uses the Looper of the thread that builds the helper.
     */
    Handler handler = new UpdateHandler(this);

    UpdateCheckCallback callback;

    Context context;

    private String url;

    boolean installDirectly;

    NotificationCompat.Builder notificationBuilder;

    NotificationManager notificationManager;

    SharedPreferences prefs;

    UpdateHelper(UpdateRequest request)
    {
        context = request.context;
        url = request.url;
        // The request's showDialog value decides whether UpdateHandler installs directly on
        // completion.
        installDirectly = request.showDialog;

        // Update results are kept in the private "Updater" preferences file, which UpdateCheckTask
        // writes.
        prefs = context.getSharedPreferences("Updater", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when context is null or the package cannot be found. Otherwise returns the
     * installed package's info with no extra flags.
     */
    final PackageInfo getCurrentPackageInfo()
    {
        if (context != null)
        {
            try
            {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                return packageManager.getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void checkUpdate(UpdateCheckCallback callback)
    {
        // A null argument keeps any callback stored earlier instead of clearing it.
        if (callback != null)
            this.callback = callback;

        if (context == null)
            Log.e("UpdateHelper", "The context must not be null.");
        else
            new UpdateCheckTask(this).execute(new String[] { url });
    }
}
