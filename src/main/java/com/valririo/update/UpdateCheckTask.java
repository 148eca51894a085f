/*
 * Background task that fetches update info from the first given URL. On the UI thread it then
 * compares that version code with the installed one, shows a download prompt when the fetched one
 * is newer, and records the outcome in the helper's preferences. onPreExecute calls the callback's
 * onCheckStart, and onPostExecute ends with either onCheckFinished or onCheckCancelled. Any
 * failure during the fetch turns into a null result.
 */
package com.valririo.update;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belralor.util.MessageFactory;
import com.valririo.gobang.R;

final class UpdateCheckTask extends AsyncTask
{
    private UpdateHelper helper;

    UpdateCheckTask(UpdateHelper aHelper)
    {
        helper = aHelper;
    }

    /**
     * Returns null for an empty array, a URL that MessageFactory rejects as non-http, or any
     * exception while opening or parsing the stream.
     */
    private static UpdateInfo fetchUpdateInfo(String urls[])
    {
        if (urls.length == 0)
        {
            Log.e("UpdateHelper", " Url parameter must not be null.");
            return null;
        }
        String url = urls[0];
        if (!MessageFactory.isHttpUrl(url))
        {
            Log.e("UpdateHelper", "The URL is invalid.");
            return null;
        }
        try
        {
            return MessageFactory.parseUpdateInfo(MessageFactory.openUrlStream(url));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object aObjs[])
    {
        // UpdateHelper.checkUpdate calls execute with a String[], and the varargs array is that
        // same array, so this cast holds.
        return fetchUpdateInfo((String[]) aObjs);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        UpdateInfo info = (UpdateInfo) result;
        super.onPostExecute(info);
        boolean hasNewVersion = false;
        SharedPreferences.Editor editor = helper.prefs.edit();

        if (helper.context != null && info != null)
        {
            // The fetched version code is a string parsed as an int, and a non-numeric value
            // throws here. Example: fetched "12" against installed 11 counts as a new version;
            // fetched "11" does not.
            int versionCode = Integer.parseInt(info.getVersionCode());
            if (versionCode > helper.getCurrentPackageInfo().versionCode)
            {
                hasNewVersion = true;
                // The prompt can only be closed with its buttons. "Next time" just dismisses it,
                // while "download" goes to UpdateConfirmListener, which checks the network type
                // before downloading.
                AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);

                builder.setTitle(info.getTitle());
                builder.setMessage(info.getMessage());
                builder.setNegativeButton(R.string.update_next_time, new UpdateLaterListener(
                        helper));
                builder.setPositiveButton(R.string.update_download, new UpdateConfirmListener(
                        helper, info));

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                // The latest version keys are written only when a newer version was found.
                // Otherwise only hasNewVersion is reset to false.
                editor.putBoolean("hasNewVersion", true);
                editor.putString("lastestVersionCode", info.getVersionCode());
                editor.putString("lastestVersionName", info.getVersionName());
            }
            else
                editor.putBoolean("hasNewVersion", false);
        }

        // The installed version is recorded on every run, even when the fetch failed. commit
        // writes synchronously.
        editor.putString("currentVersionCode", "" + helper.getCurrentPackageInfo().versionCode);
        editor.putString("currentVersionName", helper.getCurrentPackageInfo().versionName);
        editor.commit();

        // Mapping of outcomes: a newer version finishes with the info, so the listener gets true.
        // An up-to-date result finishes with null, so the listener gets false.
        if (helper.callback != null)
        {
            if (hasNewVersion)
                helper.callback.onCheckFinished(info);
            else if (info == null)
                // The check failed, so the listener is not told the app is up to date.
                helper.callback.onCheckCancelled();
            else
                helper.callback.onCheckFinished(null);

        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // Marks the check as running through the callback before doInBackground starts.
        if (helper.callback != null)
        {
            helper.callback.onCheckStart();
        }
    }
}
