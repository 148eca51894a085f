/*
 * Tests the board link end to end under Robolectric. The main menu opens the scan screen, the scan
 * lists FakeBoard by name, and picking it connects through UBLService; the game screen's moves,
 * presses, keys and info then reach the board and come back. setUp clears the static fields that
 * the activities, BtBoardController and UblProtocol keep between tests and reruns Host.startAll,
 * and tearDown ends a link that is still open. Because replies arrive on other threads, settle
 * mixes short real sleeps with idling the main looper and each live transportthread looper. The
 * helpers open the scan, connect, start a local game, and wait for replies by counting board.sent
 * entries.
 */
package com.valririo.gobang.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import board.FakeBoard;

import com.valririo.gobang.BTBoardConnectActivity;
import com.valririo.gobang.Host;
import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;
import com.belralor.ublservice.UBLService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import com.belralor.board.BtBoardController;
import com.belralor.board.UblProtocol;

/** Jobs 13-18: the app through the real UBLService to the stand-in board and back. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
    /**
     * Fetched after Host.startAll has installed it, so each test reads the board it just set up.
     */
    private FakeBoard board;

    @Before
    public void setUp() {
        BTBoardConnectActivity.service = null;
        BTBoardConnectActivity.selectedDevice = null;
        BTBoardConnectActivity.selectedAddress = null;
        BTBoardConnectActivity.devices.clear();
        MainActivity.boardInterface = null;
        // Static fields keep their values across tests in one JVM, so each is reset before the
        // services start: no service, selection or link, reconnectState 10, and zero counters.
        MainActivity.reconnectState = 10;
        BtBoardController.checkCount = 0;
        BtBoardController.posCounter = 0;
        UblProtocol.senderLow = UblProtocol.senderHigh = 0;
        Host.startAll(RuntimeEnvironment.getApplication());
        board = FakeBoard.get();
    }

    /**
     * Ends the board link a test leaves, as the board going away would, so that its heartbeat
     * thread stops and does not reach into the next test's Bluetooth shadows.
     */
    @After
    public void tearDown() {
        if (MainActivity.boardInterface != null) {
            // The link sits in the interface's private delegate field and is read reflectively.
            BtBoardController link = ReflectionHelpers.getField(MainActivity.boardInterface, "delegate");
            // The link's callback is driven directly with FakeBoard's address, so no board traffic
            // is needed to end it.
            link.callback.onResult(1, FakeBoard.ADDRESS, 0, 0, null);
        }
    }

    /** Lets about ms pass: the main looper, the transport threads, and the app's own threads. */
    static void settle(int ms) throws InterruptedException {
        // Works in steps of 50 ms: 300 gives 6 rounds and 1200 gives 24. Each round sleeps 20 ms
        // of real time but moves the main clock 50 ms.
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only loopers on live threads named transportthread are idled; ended threads are
                // skipped.
                if ("transportthread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private static String button(Activity main) {
        return ((TextView) main.findViewById(R.id.btn_connect_bt)).getText().toString();
    }

    /** The scan screen, opened by the menu's connect button. */
    private static BTBoardConnectActivity openScan(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.btn_connect_bt).performClick();
        settle(100);
        // The click must have started the scan screen for a result, and its recorded intent builds
        // that screen.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BTBoardConnectActivity.class, intent).setup().get();
    }

    /** Job 13 from the main menu's connect button; returns the menu. */
    private ActivityController<MainActivity> connect() throws InterruptedException {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        BTBoardConnectActivity scan = openScan(menu.get());
        // After 1200 ms of scanning, FakeBoard must be row 0 of the list.
        scan.findViewById(R.id.start_scan_btn).performClick();
        settle(1200);
        ListView list = scan.findViewById(R.id.refresh_listview);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.big_name);
        assertEquals(FakeBoard.NAME, name.getText().toString());
        list.performItemClick(null, 0, 0);
        // Polls up to 30 rounds of 100 ms, about 3 s, for the scan screen to finish after the
        // pick.
        for (int i = 0; i < 30 && !scan.isFinishing(); i++) {
            settle(100);
        }
        assertTrue(scan.isFinishing());
        // The scan's result code and intent are passed to the menu here, as a finishing activity's
        // result would be.
        shadowOf(menu.get()).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        settle(300);
        return menu;
    }

    /** Opens a local game from the menu. */
    private AIGameScreenActivity play(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.btn_local_play).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AIGameScreenActivity game = Robolectric.buildActivity(AIGameScreenActivity.class, intent).setup().get();
        settle(500);
        return game;
    }

    /** Plays (7, 7) and waits for the computer's reply (its own thread) to light too. */
    private void moveAndReply(AIGameScreenActivity game) throws InterruptedException {
        // Waits for two more 'L' entries than there are now: the player's move and the computer's
        // reply.
        int lights = board.sent('L').size() + 2;
        game.chessboard.queueMove(7, 7);
        // Gives up after 100 rounds of 100 ms, about 10 s, without failing; callers check the
        // count themselves.
        for (int i = 0; i < 100 && board.sent('L').size() < lights; i++) {
            settle(100);
        }
    }

    @Test
    public void boardToScreenMapping() {
        // Board (0, 0) maps to screen (2, 16) at size 15, and screen (15, 15) maps to board (12,
        // 12) at size 13.
        assertArrayEquals(new int[] {2, 16}, MainActivity.boardToScreenPoint(0, 0, 15));
        assertArrayEquals(new int[] {12, 12}, MainActivity.screenToBoardPoint(15, 15, 13));
        // Points outside the range give null: screen (1, 9) at size 15, and board column 15 at
        // size 15.
        assertNull(MainActivity.screenToBoardPoint(1, 9, 15));
        assertNull(MainActivity.boardToScreenPoint(15, 0, 15));
    }

    @Test
    public void scanAndConnect() throws InterruptedException {
        MainActivity main = connect().get();
        assertEquals(main.getString(R.string.bt_state_connected), button(main));
        // Exactly one 'C' entry is expected after connecting.
        assertEquals(1, board.sent('C').size());
    }

    @Test
    public void scanAgainRestartsTheCountdown() throws InterruptedException {
        BTBoardConnectActivity scan = openScan(Robolectric.buildActivity(MainActivity.class).setup().get());
        scan.findViewById(R.id.start_scan_btn).performClick();
        settle(1200);
        // The second click comes 1200 ms into the first scan. After 3000 ms more, scanCountdown
        // must still be 6 or more, so the countdown restarted rather than running on.
        scan.findViewById(R.id.start_scan_btn).performClick();
        settle(3000);
        assertTrue(BTBoardConnectActivity.scanCountdown >= 6);
    }

    @Test
    public void failedConnectAfterAnEarlierOne() throws InterruptedException {
        MainActivity main = connect().get();
        BTBoardConnectActivity scan = openScan(main);
        // The service reports that the next board lacks the board's characteristics.
        UBLService.getListener(BTBoardConnectActivity.service).onReadyChanged(false);
        assertNull(shadowOf(scan).getResultIntent().getStringExtra("BtBoardName"));
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The button reads disconnected even though an earlier connect succeeded.
        assertEquals(main.getString(R.string.bt_state_disconnected), button(main));
    }

    @Test
    public void scanScreenBelowApi18Closes() {
        // deviceListView is static, so it is cleared before building a screen that closes early.
        BTBoardConnectActivity.deviceListView = null;
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 17 only for this build and is restored in finally, so later tests see
        // the real level even if setup throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
        try {
            Robolectric.buildActivity(BTBoardConnectActivity.class).setup().destroy();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void reconnectAtStart() throws InterruptedException {
        // The first menu connects and is destroyed; the name it saved under btDeviceName is what
        // the new menu reconnects with.
        connect().pause().stop().destroy();
        assertEquals(FakeBoard.NAME, RuntimeEnvironment.getApplication()
                .getSharedPreferences("btDeviceName", 0).getString("name", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 4000 ms gives 80 rounds for the reconnect to finish.
        settle(4000);
        assertEquals(main.getString(R.string.bt_state_connected), button(main));
    }

    @Test
    public void boardMirrorsTheGame() throws InterruptedException {
        AIGameScreenActivity game = play(connect().get());
        assertEquals(1, board.sent('M').size());
        assertTrue(board.sent('B').size() >= 1);
        int before = board.sent('L').size();
        moveAndReply(game);
        List<byte[]> lit = board.sent('L');
        // Exactly two new 'L' entries, and bytes 8 and 9 of the first new one both equal 9.
        assertEquals(before + 2, lit.size());
        assertEquals(9, lit.get(before)[8]);
        assertEquals(9, lit.get(before)[9]);
    }

    @Test
    public void pressPlaysAMove() throws InterruptedException {
        AIGameScreenActivity game = play(connect().get());
        // Board press (10, 12) must become the first history position, x 7 and y 5.
        board.press(10, 12);
        settle(300);
        assertEquals(7, game.chessboard.history.positions.get(0).getX());
        assertEquals(5, game.chessboard.history.positions.get(0).getY());
        int pings = board.sent('I').size();
        board.press(1, 1);
        settle(300);
        // Press (1, 1) is expected to add one 'F' entry and one more 'I' entry.
        assertEquals(1, board.sent('F').size());
        assertEquals(pings + 1, board.sent('I').size());
        // Two identical position lists in a row: the third 'F' entry's third-last byte is 2, and
        // its byte 5 differs from the second entry's.
        MainActivity.boardInterface.sendPositionList(new int[] {3}, new int[] {3}, new int[] {1}, 2);
        MainActivity.boardInterface.sendPositionList(new int[] {3}, new int[] {3}, new int[] {1}, 2);
        settle(300);
        List<byte[]> blinks = board.sent('F');
        assertEquals(2, blinks.get(2)[blinks.get(2).length - 3]);
        assertNotEquals(blinks.get(1)[5], blinks.get(2)[5]);
    }

    @Test
    public void keysAndInfo() throws InterruptedException {
        AIGameScreenActivity game = play(connect().get());
        moveAndReply(game);
        board.key(2);
        settle(300);
        // key(2) is expected to set mode 1; pressing it again later sets mode 2 and adds one 'B'
        // entry.
        assertEquals(1, MainActivity.boardInterface.getMode());
        int single = board.sent('S').size();
        // info adds one 'S' entry.
        board.info();
        settle(300);
        assertEquals(single + 1, board.sent('S').size());
        board.key(5);
        settle(300);
        // key(5) empties the move history.
        assertEquals(0, game.chessboard.history.positions.size());
        int full = board.sent('B').size();
        board.key(2);
        settle(300);
        assertEquals(2, MainActivity.boardInterface.getMode());
        assertEquals(full + 1, board.sent('B').size());
    }

    @Test
    public void linkCheckAndDisconnect() throws InterruptedException {
        MainActivity main = connect().get();
        play(main);
        assertEquals(1, board.sent('M').size());
        // checkCount stays 0 while the board answers as expected.
        assertEquals(0, BtBoardController.checkCount);
        board.lose();
        // Within 100 ms of lose, the interface is null and the button reads disconnected.
        settle(100);
        assertNull(MainActivity.boardInterface);
        assertEquals(main.getString(R.string.bt_state_disconnected), button(main));
    }

    @Test
    public void failedLinkCheckDisconnects() throws InterruptedException {
        MainActivity main = connect().get();
        // Set before the game starts, so checkCount reaches at least 11 during play.
        board.honest = false;
        play(main);
        assertTrue(BtBoardController.checkCount >= 11);
        // After the failed checks, an info from the board must leave no interface and a
        // disconnected button.
        board.info();
        settle(300);
        assertNull(MainActivity.boardInterface);
        assertEquals(main.getString(R.string.bt_state_disconnected), button(main));
    }
}
