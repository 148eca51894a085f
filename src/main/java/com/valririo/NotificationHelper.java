/*
 * Posts auto-cancelling notifications with the app icon, a title and a text, optionally opening an
 * Intent when tapped. A static counter gives each call a fresh id, so a new notification is added
 * rather than replacing the previous one.
 */
package com.valririo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper {
    /**
     * Restarts at 0 in each new process, so ids from an earlier run are used again.
     */
    private static int notificationId = 0;

    public static void showNotification(Context context, String text, Intent intentOnClick, int titleId) {
        showNotification(context, text, intentOnClick, context.getString(titleId));
    }

    public static void showNotification(Context context, String text, Intent intentOnClick, String title) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long ms = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true).setContentTitle(title).setContentText(text)
                .setTicker(title + " " + text).setWhen(ms)
                .setSmallIcon(context.getApplicationInfo().icon);
        if (intentOnClick != null) {
            // The id as request code gives each notification its own PendingIntent; one left under
            // the same id from an earlier process takes this Intent's extras.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intentOnClick,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification n = builder.build();
        nm.notify(notificationId, n);
        // Incremented after notify, so the first notification gets id 0, the next one 1, and so
        // on.
        notificationId++;
    }
}
