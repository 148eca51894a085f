/*
 * Downloads an update APK in the background: streams the URL in 4 KB chunks into a file named
 * after the app and reports whole-percent progress while the size is known. It then stores the
 * path and app name in the helper's downloadInfo and signals completion.
 */
package com.valririo.update;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the update info into the external storage directory. Progress goes
 * to the helper's handler as what 1 (arg1 = percent), completion as what 2.
 */
final class DownloadTask extends AsyncTask
{
    private UpdateHelper helper;

    DownloadTask(UpdateHelper aHelper)
    {
        helper = aHelper;
    }

    protected final Object doInBackground(Object aObjs[])
    {
        UpdateInfo info = (UpdateInfo) aObjs[0];
        try
        {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            // getContentLength gives -1 when the server sends no length; then no progress messages
            // go out, only completion.
            int length = connection.getContentLength();
            File file = new File(UpdateHelper.externalPath, info.getAppName() + ".apk");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long count = 0;
            int percent = -1;
            for (int n; (n = in.read(buffer)) != -1;)
            {
                out.write(buffer, 0, n);
                count += n;
                // Reports only when the whole percent changes: with length 10000 and reads of
                // 4096, 4096 and 1808 bytes this gives 40, 81 and 100; count is a long so count *
                // 100 cannot overflow.
                if (length > 0 && count * 100 / length != percent)
                {
                    percent = (int) (count * 100 / length);
                    helper.handler.obtainMessage(1, percent, 0, info).sendToTarget();
                }
            }
            out.close();
            in.close();
            // Filled before what 2 is sent so the handler finds them; any exception above skips
            // both, and no completion message goes out.
            helper.downloadInfo.put("APK_PATH", file.getAbsolutePath());
            helper.downloadInfo.put("APP_NAME", info.getAppName());
            helper.handler.sendEmptyMessage(2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
