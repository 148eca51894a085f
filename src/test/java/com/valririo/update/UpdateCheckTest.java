/*
 * Drives the update check through MainActivity under Robolectric, with the server's reported
 * version code taken from a system property. A menu check at the installed version must show the
 * up-to-date toast, and at version 2 the new-version dialog. An unreachable update host must show
 * no toast. Accepting the offered download, then the mobile-network warning, must end in an
 * install intent whose file matches the served package byte for byte.
 */
package com.valririo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.valririo.gobang.Host;
import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Starts the app with the stand-in serving the given versionCode; the launch check ends. */
    private static MainActivity start(String versionCode) throws Exception {
        // Set before startAll, so the check run at launch already sees this version.
        System.setProperty("updateserver.versionCode", versionCode);
        Host.startAll(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the launch check to end keeps its toast or dialog from being mistaken for
        // the menu check's.
        waitFor(() -> !UpdateManager.isChecking());
        return activity;
    }

    @After
    public void tearDown() {
        // Cleared after each test so one test's version code does not reach the next.
        System.clearProperty("updateserver.versionCode");
    }

    @Test
    public void menuCheckShowsUpToDateForTheSameVersionAndTheDialogForANewerOne() throws Exception {
        MainActivity activity = start("1");
        // Position 3 of the main menu list starts a check.
        activity.onItemClick(null, null, 3, 0);
        waitFor(() -> activity.getString(R.string.app_up_to_date).equals(ShadowToast.getTextOfLatestToast()));
        // Only the property changes between the two checks; the second one must see version 2 and
        // offer "New version 1.1".
        System.setProperty("updateserver.versionCode", "2");
        activity.onItemClick(null, null, 3, 0);
        waitFor(() -> "New version 1.1".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
    }

    @Test
    public void menuCheckWithTheServerUnreachableDoesNotSayUpToDate() throws Exception {
        MainActivity activity = start("1");
        // The socket is closed as the try ends, leaving a port with no listener, so the check's
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gobang.update.host", "127.0.0.1:" + closed.getLocalPort());
        }
        activity.onItemClick(null, null, 3, 0);
        waitFor(() -> !UpdateManager.isChecking());
        Host.update();
        // Only the absence of any toast is asserted, so the failure is not reported as up to date.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadEndsInTheInstallRequestWithTheFileInPlace() throws Exception {
        // At version 2 the launch check itself opens the update dialog, so no menu click is
        // needed.
        MainActivity activity = start("2");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.1", title(update));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, which opens the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's network is mobile, so the warning comes first
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.download_warning_title), title(warning));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download runs in the background, so this waits until the install activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/updateserver/gobang.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    private static String title(AlertDialog dialog) {
        // A null dialog gives null, so waitFor keeps polling instead of throwing; String.valueOf
        // turns the CharSequence title into a String for equals.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The check and the download run on background threads and report through the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper so that results posted from background threads are
        // delivered; the test fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
