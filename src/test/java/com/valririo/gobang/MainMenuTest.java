package com.valririo.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.AboutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        Host.startAll(RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsButtonsBannerAndSlideMenu() {
        MainActivity a = start();
        assertEquals(a.getString(R.string.bt_state_please_connect), text(a, R.id.btn_connect_bt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_local_play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_network_play).getVisibility());
        // The banner measures to the decoded GIF; without a movie it would be 0 high.
        assertTrue(a.findViewById(R.id.webpage).getHeight() > 0);
        View menu = (View) a.findViewById(R.id.optionMenu).getParent();
        assertEquals(6, ((ListView) a.findViewById(R.id.optionMenu)).getAdapter().getCount());
        a.findViewById(R.id.toggleSlide).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        a.findViewById(R.id.toggleSlide).performClick();
        idle(2000);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void firstRunDialogShowsUntilOkPressed() {
        MainActivity a = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.first_time_run), shadowOf(dialog).getMessage().toString());
        a.finish();
        ShadowAlertDialog.reset();
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("shown again while OK was not pressed", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doubleBackExitsOnlyWithinTwoSeconds() {
        MainActivity a = start();
        String label = text(a, R.id.btn_connect_bt);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(a.getString(R.string.click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After 2 s the count is cleared and the board label is left as it was.
        idle(2100);
        assertEquals(label, text(a, R.id.btn_connect_bt));
        ShadowToast.reset();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        idle(1000);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerClickOpensWebPage() {
        MainActivity a = start();
        a.findViewById(R.id.webpage).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(a.getString(R.string.about_webpage_content)), started.getData());
    }

    @Test
    public void shareAndAboutRows() {
        MainActivity a = start();
        ListView rows = a.findViewById(R.id.optionMenu);
        rows.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.share_info), share.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 5, 5);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        assertEquals(a.getString(R.string.menuAbout) + " 1.0",
                ((TextView) about.findViewById(R.id.aboutTitle)).getText().toString());
        about.findViewById(R.id.okButton).performClick();
        assertFalse(about.isShowing());
    }
}
