/*
 * Tests the main menu activity under Robolectric, with Host.startAll run before each test. start
 * builds a MainActivity through resume, and idle moves the main looper's clock on. shown finds a
 * showing dialog by class and text, so that other dialogs open at the same time are passed over.
 * The tests cover the buttons, the animated banner and the sliding menu, the first-run dialog
 * across restarts, the double-back exit, the banner's web link, and the share and about rows.
 */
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.AboutDialog;
import com.valririo.SlideHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    @Before
    public void setUp() {
        // Runs before each test, so that the activity's setup finds the settings, servers and
        // bound services it uses.
        Host.startAll(RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out and have sizes.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long ms) {
        // Advances only the main looper's clock; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown dialog of that class whose text view holds text (the update check may show its own). */
    private static <T extends Dialog> T shown(Class<T> type, int textId, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView view = d.findViewById(textId);
            // view is null for a dialog without that id, so that dialog is skipped before its text
            // is read.
            if (type.isInstance(d) && d.isShowing() && view != null && text.equals(view.getText().toString())) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static int bannerPixel(View banner) {
        Bitmap bitmap = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(bitmap));
        // The centre pixel alone is sampled, which is enough to tell two frames apart.
        return bitmap.getPixel(banner.getWidth() / 2, banner.getHeight() / 2);
    }

    @Test
    public void menuShowsButtonsBannerAndSlideMenu() {
        MainActivity a = start();
        assertEquals(a.getString(R.string.bt_state_please_connect), text(a, R.id.btn_connect_bt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_local_play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_network_play).getVisibility());
        // The banner plays the raw GIF: its two frames show 500 ms apart.
        View banner = a.findViewById(R.id.webpage);
        assertTrue(banner.getHeight() > 0);
        int first = bannerPixel(banner);
        // 600 ms passes the 500 ms frame change, so the centre pixel must change; it must also be
        // non-zero, so a blank draw does not pass.
        idle(600);
        assertTrue(first != 0 && first != bannerPixel(banner));
        View menu = (View) a.findViewById(R.id.optionMenu).getParent();
        // Child 1 of the slide holder is the content that moves, and its left edge measures the
        // slide.
        View content = ((ViewGroup) a.findViewById(R.id.slideHolder)).getChildAt(1);
        // Six rows are expected; shareAndAboutRows uses rows 4 and 5.
        assertEquals(6, ((ListView) a.findViewById(R.id.optionMenu)).getAdapter().getCount());
        // The menu sits on the right: opening slides the content left by the menu's width.
        a.findViewById(R.id.toggleSlide).performClick();
        // 2000 ms lets the slide finish before positions are read.
        idle(2000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(-menu.getWidth(), content.getLeft());
        a.findViewById(R.id.toggleSlide).performClick();
        idle(2000);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0, content.getLeft());
        // Switched to the left, opening slides the content right.
        ((SlideHolder) a.findViewById(R.id.slideHolder)).switchSide(1);
        a.findViewById(R.id.toggleSlide).performClick();
        idle(2000);
        assertEquals(menu.getWidth(), content.getLeft());
    }

    @Test
    public void firstRunDialogShowsUntilOkPressed() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.first_time_run);
        // The first start is finished without OK being pressed, yet its dialog must have been
        // shown.
        start().finish();
        assertNotNull(shown(AlertDialog.class, android.R.id.message, message));
        // reset clears the shown list, so the next lookup sees only dialogs from the next start.
        ShadowDialog.reset();
        start();
        AlertDialog dialog = shown(AlertDialog.class, android.R.id.message, message);
        assertNotNull("shown again while OK was not pressed", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the OK click posted before the next start checks again.
        idle(100);
        ShadowDialog.reset();
        start();
        assertNull(shown(AlertDialog.class, android.R.id.message, message));
    }

    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void doubleBackExitsOnlyWithinTwoSeconds() {
        MainActivity a = start();
        String label = text(a, R.id.btn_connect_bt);
        back(a);
        // The first back only shows a toast and leaves the activity open.
        assertEquals(a.getString(R.string.click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After 2 s the count is cleared and the board label is left as it was.
        idle(2100);
        assertEquals(label, text(a, R.id.btn_connect_bt));
        ShadowToast.reset();
        back(a);
        assertFalse(a.isFinishing());
        // One toast after the reset shows that the second back toasted anew rather than exiting.
        assertEquals(1, ShadowToast.shownToastCount());
        // The third back comes 1000 ms after the second, inside the window, so it finishes the
        // activity.
        idle(1000);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerClickOpensWebPage() {
        MainActivity a = start();
        a.findViewById(R.id.webpage).performClick();
        // The shadow records the started intent, and no activity is launched.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(a.getString(R.string.about_webpage_content)), started.getData());
    }

    @Test
    public void shareAndAboutRows() {
        MainActivity a = start();
        ListView rows = a.findViewById(R.id.optionMenu);
        // A null view with position and id 4 clicks the share row.
        rows.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.share_info), share.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 5, 5);
        // The about title must equal the menu label followed by a space and 1.0.
        AboutDialog about = shown(AboutDialog.class, R.id.aboutTitle, a.getString(R.string.menuAbout) + " 1.0");
        assertNotNull(about);
        about.findViewById(R.id.okButton).performClick();
        // The dialog's OK button closes it.
        assertFalse(about.isShowing());
    }
}
