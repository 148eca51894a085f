/*
 * Keeps a stack of activity controllers, each paired with the request that started it, and drives
 * it from the launch activity through the listed steps. settle moves the main looper on in 50 ms
 * slices. In each slice it opens an activity the top one has started, pops finished ones and hands
 * their results down, and prints new toast text. view searches showing dialogs before the top
 * activity. shot draws the top window with each showing dialog centred over a dimmed layer.
 */
package com.valririo.gobang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app the way Android would, with Robolectric as the host. It prepares what the
 * platform and this machine provide (Host.startAll: settings, stand-ins, services bound, Bluetooth
 * on), launches the launcher activity, and writes a PNG of the screen. Run it with
 * {@code mvn -Pstart test}. The user's own input may be given as {@code -Dstart.steps=...}, a
 * comma-separated list of: {@code click:ID}, {@code item:LIST_ID:POSITION}, {@code text:ID:VALUE}, {@code tap:ID:X:Y},
 * {@code back}, {@code dialog:ok|cancel|neutral}, {@code wait:MS}; a screenshot follows each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Controllers of the open activities, with the newest on top; open pushes here and onto
     * startedWith together, and settle pops both together.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Holds the request behind each controller at the same depth; its requestCode decides whether
     * a result is handed back when that activity finishes.
     */
    private final Deque<ShadowActivity.IntentForResult> startedWith = new ArrayDeque<>();
    private Application app;
    private File out;
    /**
     * Text of the last toast printed, so a toast still reported on later 50 ms slices is printed
     * only once.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        out = new File(System.getProperty("start.out", "target/screens"));
        out.mkdirs();
        Host.startAll(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1 marks the launch as not made for a result; this entry is also the bottom
        // of the stack, which settle never pops.
        open(new ShadowActivity.IntentForResult(launch, -1, null));
        settle(Integer.getInteger("start.wait", 2000));
        shot("00-start");
        // The empty default splits into one empty string, which the isEmpty check skips, so only
        // the start screen is saved.
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(",")) {
            if (!step.isEmpty()) {
                // Fields are split on every colon, so text:name:a:b sets the field to a alone.
                perform(step.split(":"));
                settle(500);
                // Steps are numbered from 01, and each run of characters other than letters,
                // digits and underscore becomes one underscore: click:btn_local_play is saved as
                // 01-click_btn_local_play.
                shot(String.format("%02d-%s", ++n, step.replaceAll("[^A-Za-z0-9_]+", "_")));
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void open(ShadowActivity.IntentForResult started) throws Exception {
        Intent intent = started.intent;
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Only intents that resolve to an activity of this package are built; intents for other
        // apps are printed and dropped, and the current activity stays on top.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            System.out.println("start: the app asked the system for " + intent);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        System.out.println("start: activity " + type.getName());
        // setup takes the activity through create, start, resume and visible, so it is laid out
        // before the next shot.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        startedWith.push(started);
    }

    private void perform(String[] step) throws Exception {
        System.out.println("start: step " + String.join(":", step));
        Activity activity = top();
        switch (step[0]) {
            case "click":
                view(step[1]).performClick();
                break;
            case "item":
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(step[1]);
                int position = Integer.parseInt(step[2]);
                // The row view is found relative to the first visible row: with rows from 3 shown,
                // position 5 passes child 2, and a row out of view passes null.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                        list.getItemIdAtPosition(position));
                break;
            case "text":
                ((TextView) view(step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            case "tap":
                View v = view(step[1]);
                float x = Float.parseFloat(step[2]);
                float y = Float.parseFloat(step[3]);
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Both events share down time t and the up event comes 50 ms later, so the view
                // sees one short press at x, y in its own coordinates.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "dialog":
                Dialog dialog = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    // Keeps the showing dialog that comes latest in the shown list.
                    dialog = shown.isShowing() ? shown : dialog;
                }
                // ok picks the positive button, cancel the negative one, and any other word the
                // neutral one.
                int which = "ok".equals(step[1]) ? android.app.AlertDialog.BUTTON_POSITIVE
                        : "cancel".equals(step[1]) ? android.app.AlertDialog.BUTTON_NEGATIVE
                        : android.app.AlertDialog.BUTTON_NEUTRAL;
                ((android.app.AlertDialog) dialog).getButton(which).performClick();
                break;
            case "wait":
                settle(Integer.parseInt(step[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? dialog.findViewById(id) : null;
            // A later showing dialog overrides an earlier match, and the activity is searched only
            // when no showing dialog holds the id.
            v = found != null ? found : v;
        }
        v = v != null ? v : top().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top());
        }
        return v;
    }

    /** Lets the main looper and the app's own threads run for about ms, following activity changes. */
    private void settle(int ms) throws Exception {
        // Runs ms/50 slices, rounded down: 520 gives 10 slices, and less than 50 gives none.
        for (int i = 0; i < ms / 50; i++) {
            // The real sleep lets the app's own threads run while the main looper's clock moves
            // the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // One started activity is taken per slice, so a second start is opened on the next
            // slice.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                open(next);
            }
            // Stops above the bottom entry, and pops several finished activities in a row within
            // one slice.
            while (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                ShadowActivity.IntentForResult started = startedWith.pop();
                ShadowActivity finished = shadowOf(done.get());
                // Only requests made with a code of 0 or more get a result delivered to the
                // activity below.
                if (started.requestCode >= 0) {
                    shadowOf(top()).receiveResult(started.intent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                done.pause().stop().destroy();
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("start: toast \"" + toast + "\"");
                lastToast = toast;
            }
        }
    }

    private void shot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View d = dialog.getWindow().getDecorView();
                // Each showing dialog first dims everything drawn so far with black at alpha 0x80
                // of 0xFF, then is drawn over it.
                canvas.drawARGB(0x80, 0, 0, 0);
                int save = canvas.save();
                // Centres the dialog: on a 1080-wide screen, a 900-wide dialog gets its left edge
                // at 90.
                canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        // Each shot is written under its own name and also as screenshot.png in the parent folder,
        // which holds the latest screen.
        for (File f : new File[] {new File(out, name + ".png"), new File(out, "../screenshot.png")}) {
            try (FileOutputStream stream = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        System.out.println("start: screenshot " + new File(out, name + ".png") + " (" + top().getClass().getSimpleName() + ")");
    }
}
