/*
 * Runs `ChessMqttClient` against the broker at the URI in the `gobang.mqtt.uri` system property. A
 * separate Paho client publishes on the topics, and the tests check what the app does in response.
 * Setup counts the client's "Subscribed!" log lines to know when both topics are subscribed, so
 * nothing is published before that. Paho works on background threads and hands results to the main
 * looper, so every wait goes through `waitFor`.
 */
package com.valririo.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valririo.NotificationHelper;
import com.valririo.gobang.Host;
import com.valririo.gobang.MainActivity;
import com.valririo.update.UpdateManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ChessMqttClientTest {

    private Application app;
    /**
     * Plain Paho client used only to send test messages; it is disconnected after each test.
     */
    private MqttClient publisher;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.mqtt(app);
        // Waits until one subscription line appears for each topic, since a message published
        // before that would be lost.
        new ChessMqttClient(app, "gobang");
        waitFor(() -> subscriptions("updateTopic") == 1 && subscriptions("bulletinTopic") == 1);
        publisher = new MqttClient(System.getProperty("gobang.mqtt.uri"), "publisher",
                new MemoryPersistence());
        publisher.connect();
    }

    @After
    public void disconnect() throws Exception {
        publisher.disconnect();
    }

    @Test
    public void bulletinForAllShowsItsNotificationAndOneForAnotherAppNone() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A bulletin of type `chess` is for another app and shows nothing. The one of type `all`
        // that follows shows one notification.
        publisher.publish("bulletinTopic", "type=chess;title=Other;content=Not ours".getBytes(), 0, false);
        publisher.publish("bulletinTopic",
                "type=all;title=Hello;content=Test bulletin;url=example.com/news".getBytes(), 0, false);
        waitFor(() -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Test bulletin", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://example.com/news",
                shadowOf(shown.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void eachNotificationOpensWithItsOwnExtras() {
        Intent open = new Intent(app, MainActivity.class);
        // Both intents target the same activity and differ only in their extra. Each notification
        // must still open with its own value, 1 or 2, matched here by the notification text.
        NotificationHelper.showNotification(app, "first", new Intent(open).putExtra("n", 1), "A");
        NotificationHelper.showNotification(app, "second", new Intent(open).putExtra("n", 2), "B");
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        for (Notification shown : notifications.getAllNotifications()) {
            assertEquals("first".equals(shown.extras.getString(Notification.EXTRA_TEXT)) ? 1 : 2,
                    shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("n", 0));
        }
    }

    @Test
    public void aReplacedClientNoLongerShowsBulletins() throws Exception {
        new ChessMqttClient(app, "gobang");
        // The second client's subscription adds to the log, so the count reaches two.
        waitFor(() -> subscriptions("bulletinTopic") == 2);
        publisher.publish("bulletinTopic", "type=gobang;content=Once".getBytes(), 0, false);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        // A single bulletin yields exactly one notification, so the replaced client shows none of
        // its own.
        assertEquals(1, notifications.size());
    }

    @Test
    public void updateNoticeStartsTheUpdateCheck() throws Exception {
        Host.update();
        Field checking = UpdateManager.class.getDeclaredField("checking"); // per process: starts false
        checking.setAccessible(true);
        // Clears the static `checking` flag, so a check left running earlier in the same process
        // doesn't block this one.
        checking.setBoolean(null, false);
        publisher.publish("updateTopic", "gobang".getBytes(), 0, false);
        SharedPreferences updater = app.getSharedPreferences("Updater", Context.MODE_PRIVATE);
        // The test passes once the key appears, and fails on the 30 s timeout in `waitFor` if it
        // never does.
        waitFor(() -> updater.contains("currentVersionCode")); // written as each check ends
    }

    private static long subscriptions(String topic) {
        // Counts the log lines with this tag that report a subscription to `topic`.
        return ShadowLog.getLogsForTag("ChessMqttClient").stream()
                .filter(log -> log.msg.equals("Subscribed! -- " + topic)).count();
    }

    /** Paho works on its own threads and reports through the main looper: idle it until done. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 30 s and idles the main looper on each round, so callbacks
        // posted by Paho's threads get to run.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
