/*
 * Turns download messages into one notification with id 3. Message what 1 is a progress update:
 * arg1 holds the percent and obj the UpdateInfo. Message what 2 is completion, which reads
 * APK_PATH and APP_NAME from helper.downloadInfo. On completion it either launches the package
 * installer straight away or posts a notification that opens it. The notification builder and
 * manager live on UpdateHelper and are created lazily, so every progress update and the completion
 * step edit the same notification.
 */
package com.valririo.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valririo.gobang.R;

final class UpdateHandler extends Handler
{
    private UpdateHelper helper;

    UpdateHandler(UpdateHelper aHelper)
    {
        helper = aHelper;
    }

    @Override
    public final void handleMessage(Message aMessage)
    {
        super.handleMessage(aMessage);

        switch (aMessage.what)
        {
        case 1:
            // Progress is treated as a percentage against a maximum of 100. Example: arg1 45 gives
            // the text "45%" and a bar at 45 of 100.
            int progress = aMessage.arg1;
            if (helper.context != null)
            {
                String message = new StringBuffer().append(progress).append("%").toString();

                PendingIntent pIntent =
                        PendingIntent.getActivity(helper.context, 0, new Intent(), 0);

                if (helper.notificationManager == null)
                    helper.notificationManager =
                            (NotificationManager) helper.context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                Resources resources = helper.context.getResources();

                // The builder is created on the first progress message only, taking its title from
                // that message's UpdateInfo. Later messages change only the text and the progress.
                if (helper.notificationBuilder == null)
                {
                    helper.notificationBuilder =
                            new NotificationCompat.Builder(helper.context)
                                    .setSmallIcon(helper.context.getApplicationInfo().icon)
                                    .setTicker(resources.getString(R.string.download_start))
                                    .setContentTitle(((UpdateInfo) aMessage.obj).getAppName())
                                    .setContentIntent(pIntent);
                }

                helper.notificationBuilder.setContentText(message);
                helper.notificationBuilder.setProgress(100, progress, false);
                // Using the same id 3 each time replaces the earlier notification instead of
                // stacking new ones. Completion uses the same id.
                helper.notificationManager.notify(3, helper.notificationBuilder.build());
            }
            break;

        case 2:
            // installDirectly is copied from the request's showDialog flag in UpdateHelper. When
            // it is true the installer opens as soon as the download completes.
            if (helper.installDirectly)
            {
                Uri packageUri =
                        Uri.parse("file://" + helper.downloadInfo.get("APK_PATH"));
                if (helper.context != null)
                {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(packageUri,
                            "application/vnd.android.package-archive");
                    // NEW_TASK is required when starting an activity from a context that is not an
                    // Activity.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    helper.context.startActivity(installIntent);

                    // Removes the progress notification once the installer has been launched.
                    if (helper.notificationManager != null)
                        helper.notificationManager.cancel(3);
                }
                else
                    Log.e("UpdateHelper", "The context must not be null.");
            }
            else
            {
                // The builder may already exist from the progress messages. It is reused, and its
                // icon, title, text and ticker are overwritten.
                if (helper.notificationBuilder == null)
                    helper.notificationBuilder = new NotificationCompat.Builder(helper.context);

                Resources resources = helper.context.getResources();
                helper.notificationBuilder.setSmallIcon(helper.context.getApplicationInfo().icon)
                        .setContentTitle(helper.downloadInfo.get("APP_NAME"))
                        .setContentText(resources.getString(R.string.download_notification))
                        .setTicker(resources.getString(R.string.download_notification_ticker));

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(
                        Uri.parse("file://" + helper.downloadInfo.get("APK_PATH")),
                        "application/vnd.android.package-archive");

                // Tapping this notification opens the installer for the downloaded package.
                PendingIntent pIntent =
                        PendingIntent.getActivity(helper.context, 0, installIntent, 0);
                helper.notificationBuilder.setContentIntent(pIntent);
                if (helper.notificationManager == null)
                    helper.notificationManager =
                            (NotificationManager) helper.context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                helper.notificationManager.notify(3, helper.notificationBuilder.build());
            }
            break;
        }
    }
}
