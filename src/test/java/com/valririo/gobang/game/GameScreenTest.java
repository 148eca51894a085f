/*
 * Plays the local game screen through its real views under Robolectric and checks the board, the
 * turn icon, the game state and the dialogs. `start` stores settings and builds
 * `AIGameScreenActivity`, `tap` sends a touch pair at a grid point's pixel coordinates, and `play`
 * adds a click on Confirm. A tap only marks a pending move, and the stone joins the history once
 * Confirm is clicked. The computer answers on its own thread, so tests that play against it call
 * `awaitStones`, which sleeps and idles the main looper until the history reaches the expected
 * size.
 */
package com.valririo.gobang.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valririo.gobang.Host;
import com.valririo.gobang.R;
import com.valririo.gobang.chessboard.Chessboard;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.model.Stone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The local game through AIGameScreenActivity as the app joins it: taps, Confirm, the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Application context used to read and write the stored `GameSettings` before and after each
     * activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The activity built by the latest `start` call; the helpers act on it, so calling `start`
     * again switches them to the new screen.
     */
    private AIGameScreenActivity game;

    /**
     * Runs before every test, ahead of any activity being built.
     */
    @Before
    public void host() {
        Host.game(RuntimeEnvironment.getApplication());
    }

    /** Starts the game screen with the stored settings changed as given (computer: 0 none, 1 white, 2 black). */
    private Chessboard start(int computer, int boardSize) {
        // Reads the stored settings first, so fields not set here keep their stored values.
        GameSettings settings = new GameSettings(app);
        settings.computerWhite = computer == 1;
        settings.computerBlack = computer == 2;
        // Playing black forces `moveFirst` off; otherwise it keeps its stored value, because `&=`
        // can only clear it.
        settings.moveFirst &= computer != 2;
        settings.boardSize = boardSize;
        settings.saveToPreferences(app);
        game = Robolectric.buildActivity(AIGameScreenActivity.class).setup().get();
        // Idles the looper so work posted during setup has run, such as the computer's opening
        // stone when it plays black.
        idle();
        return game.chessboard;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int col, int row) {
        // The grid is indexed row first, so `grid[row][col]` holds the point for column `col`.
        Position p = game.chessboard.grid[row][col];
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point's own pixel coordinates, so the board
        // reads them as a single tap on that point.
        game.chessboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        game.chessboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
    }

    private void play(int col, int row) {
        tap(col, row);
        game.findViewById(R.id.confirm_set).performClick();
        idle();
    }

    /** Lets the computer's thread answer (it waits about 0.5 s) and its message reach the handler. */
    private void awaitStones(int count) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, for the history to reach `count`. The final
        // assert fails if it doesn't get there, and also fails if more stones than expected
        // appear.
        for (int i = 0; i < 100 && game.chessboard.history.stones.size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, game.chessboard.history.stones.size());
    }

    private int icon() {
        // Returns the drawable resource id behind the turn icon, which the tests compare with
        // `R.drawable.black` or `R.drawable.white`.
        return shadowOf(game.chessmanColorImage.getDrawable()).getCreatedFromResId();
    }

    private String dialogMessage() {
        // Reads the message of the most recently shown alert dialog, which is the win or draw
        // notice in these tests.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void playAgainstComputer() throws Exception {
        Chessboard board = start(1, 15);
        assertEquals(R.drawable.black, icon());
        tap(7, 7);
        assertTrue(game.confirmButton.isEnabled());
        // The tap only marked a pending move, so the history is still empty until Confirm is
        // clicked.
        assertEquals(0, board.history.stones.size());
        game.findViewById(R.id.confirm_set).performClick();
        idle();
        assertEquals(1, board.history.stones.size());
        // After black's move the state is 300 and the icon turns white. After the computer's white
        // reply the state goes back to 200 with the black icon.
        assertEquals(300, game.gameState);
        assertEquals(R.drawable.white, icon());
        awaitStones(2);
        // Colour 2 is the computer's white stone.
        assertEquals(2, board.history.stones.peek().color);
        assertEquals(200, game.gameState);
        assertEquals(R.drawable.black, icon());
    }

    @Test
    public void computerOpeningIsKnownToItsEngine() throws Exception {
        Chessboard board = start(2, 15);
        // With the computer as black, its opening stone is already on the centre point (row 7,
        // column 7) once setup has idled.
        assertEquals(1, board.history.stones.size());
        assertEquals(1, board.history.occupancy[7][7]);
        play(6, 6);
        awaitStones(3);
        Position reply = board.history.positions.peek();
        // The computer's reply must not be the occupied centre point.
        assertFalse(reply.getX() == 7 && reply.getY() == 7);
    }

    @Test
    public void fiveInARowWinsAndFullBoardDraws() {
        start(0, 15);
        for (int i = 0; i < 4; i++) {
            // Black fills columns 3 to 6 of row 7, and white fills the same columns of row 9.
            play(3 + i, 7);
            play(3 + i, 9);
        }
        // Column 7 of row 7 completes black's run 3–7, giving five in a row.
        play(7, 7);
        assertEquals(getString(R.string.message_win_black), dialogMessage());
        assertEquals(500, game.gameState);
        assertFalse(game.undoButton.isEnabled());
        assertFalse(game.confirmButton.isEnabled());
        // Once the game has ended, a tap no longer marks a pending move.
        tap(0, 0);
        assertFalse(game.chessboard.hasPendingMove());

        Chessboard board = start(0, 13);
        for (int r = 0; r < 13; r++) {
            // A 13×13 board has 169 points. The history is filled directly up to index 168, which
            // is (12, 12), so only that last point is left for `play`.
            for (int c = 0; c < 13 && r * 13 + c < 168; c++) {
                // The colour `(c / 2 + r) % 2 + 1` changes every two columns and on every row.
                // Runs along rows and diagonals are therefore at most two long, and columns
                // alternate, so filling the board makes no five.
                board.history.addMove(new Stone(board.grid[r][c].getX(), board.grid[r][c].getY(), 1,
                        (c / 2 + r) % 2 + 1), new Position(c, r, 0));
            }
        }
        play(12, 12);
        assertEquals(getString(R.string.message_draw_game), dialogMessage());
        assertEquals(500, game.gameState);
    }

    @Test
    public void computerWinsWithFive() throws Exception {
        Chessboard board = start(1, 15);
        // Edge and corner points for the human to play, so black builds no run of its own while
        // the computer plays towards five. Points the computer has already taken are skipped.
        int[][] far = {{0, 0}, {14, 0}, {0, 14}, {14, 14}, {0, 7}, {14, 7}, {7, 0}, {7, 14}, {2, 12}, {12, 2}, {0, 11}, {14, 3}};
        for (int i = 0; game.gameState != 500; i++) {
            if (board.history.occupancy[far[i][1]][far[i][0]] == 0) {
                int stones = board.history.stones.size();
                play(far[i][0], far[i][1]);
                // Each confirmed move is followed by the computer's reply, so the history grows by
                // two.
                awaitStones(stones + 2);
            }
        }
        assertEquals(getString(R.string.message_win_white), dialogMessage());
        // The computer playing white won, so the first player's result is -1.
        assertEquals(-1, board.firstPlayer.getResult());
    }

    @Test
    public void checkWinInAllFourDirections() {
        Chessboard board = start(0, 15);
        int[][] steps = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : steps) {
            // Resets the board before each direction so earlier stones can't join the new run.
            board.setupBoard(15, 3);
            // the last stone is the middle one, so both sides of the run are counted
            int[] order = {-2, -1, 1, 2, 0};
            for (int i = 0; i < order.length; i++) {
                int c = 7 + order[i] * d[0];
                int r = 7 + order[i] * d[1];
                board.history.addMove(new Stone(board.grid[r][c].getX(), board.grid[r][c].getY(), 1, 1),
                        new Position(c, r, 0));
                // `checkWin` returns -1 for the first four stones and 1 only once the fifth one,
                // placed in the middle, completes the run.
                assertEquals("direction " + d[0] + "," + d[1], i == 4 ? 1 : -1, board.firstPlayer.checkWin());
            }
        }
    }

    @Test
    public void undoTakesBackOneOrTwoMoves() throws Exception {
        Chessboard board = start(1, 15);
        assertFalse(game.undoButton.isEnabled());
        play(7, 7);
        awaitStones(2);
        assertTrue(game.undoButton.isEnabled());
        // Against the computer, one undo takes back both the human's move and the reply, leaving
        // the board empty and undo disabled again.
        game.undoButton.performClick();
        idle();
        assertEquals(0, board.history.stones.size());
        assertEquals(0, board.history.occupancy[7][7]);
        assertFalse(game.undoButton.isEnabled());
        play(7, 7);
        // The history is then checked once the reply arrives; it holds two stones, the last one
        // the computer's.
        game.undoButton.performClick(); // while the computer is thinking: nothing taken back
        awaitStones(2);
        assertEquals(2, board.history.stones.peek().color);

        board = start(0, 15);
        play(7, 7);
        play(8, 8);
        play(9, 9);
        // With two human players, one undo takes back only the last move (3 → 2 stones), and it is
        // black's turn again (state 200).
        game.undoButton.performClick();
        idle();
        assertEquals(2, board.history.stones.size());
        assertEquals(200, game.gameState);
        assertEquals(R.drawable.black, icon());
        // This second click, made without idling, leaves the board with no stones.
        game.undoButton.performClick();
        assertEquals(0, board.history.stones.size());
    }

    @Test
    public void twoPlayersTakeTurnsOnOneDevice() {
        Chessboard board = start(0, 15);
        assertFalse(board.secondPlayer.isAi());
        play(7, 7);
        assertEquals(300, game.gameState);
        assertEquals(R.drawable.white, icon());
        play(8, 7);
        assertEquals(200, game.gameState);
        // `occupancy` is indexed row first: white's stone at column 8 of row 7 is at `[7][8]`.
        assertEquals(2, board.history.occupancy[7][8]);
        assertEquals(1, board.history.occupancy[7][7]);

        // the other player first: black is the second player, also after a restart
        GameSettings settings = new GameSettings(app);
        // Only `moveFirst` changes. `start(0, …)` keeps it false, because its `&=` never sets it
        // back to true.
        settings.moveFirst = false;
        settings.saveToPreferences(app);
        board = start(0, 15);
        play(7, 7);
        // The first stone is still colour 1, black, even though the other player moves first.
        assertEquals(1, board.history.stones.peek().color);
    }

    private <T extends Activity> T openDialog(int button, Class<T> type) {
        // Only peeks at the started intent, so `returnResult` can later take that same entry off
        // the queue.
        game.findViewById(button).performClick();
        Intent intent = shadowOf(game).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void returnResult(Activity dialog) {
        // Removes the pending request that `openDialog` peeked at and delivers the dialog's result
        // code and intent back to the game activity.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The dialog must have finished itself; otherwise the result it set isn't final.
        assertTrue(dialog.isFinishing());
        shadowOf(game).receiveResult(started.intent, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
    }

    @Test
    public void newGameDialogStartsTheChosenGameOrKeepsTheGame() throws Exception {
        Chessboard board = start(1, 15);
        play(7, 7);
        awaitStones(2);
        NewGameActivity dialog = openDialog(R.id.newGame, NewGameActivity.class);
        dialog.findViewById(R.id.cancelButton).performClick();
        // Cancel leaves the game as it was: both stones stay on the board.
        returnResult(dialog);
        assertEquals(2, board.history.stones.size());

        dialog = openDialog(R.id.newGame, NewGameActivity.class);
        ((Spinner) dialog.findViewById(R.id.settingBoardSizeSpinner)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.settingPlayersSpinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.settingTotalTimeText)).setText("");
        dialog.findViewById(R.id.okButton).performClick();
        returnResult(dialog);
        // Spinner index 1 gives a 13-point board and a human second player; these apply to the
        // running board and are also stored.
        assertEquals(13, board.boardSize);
        assertEquals(0, board.history.stones.size());
        assertFalse(board.secondPlayer.isAi());
        assertEquals(13, new GameSettings(app).boardSize);
        assertEquals(30, new GameSettings(app).totalTime);
    }

    @Test
    public void playSettingsApplyAndSurviveRestart() throws Exception {
        Chessboard board = start(1, 15);
        PlaySettingsActivity dialog = openDialog(R.id.setting, PlaySettingsActivity.class);
        ListView list = dialog.findViewById(R.id.listView);
        // The first item turns music off. The second opens a popup, and its fifth entry sets the
        // history number to 999.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(4);
        dialog.findViewById(R.id.btnParent).performClick();
        returnResult(dialog);
        assertFalse(game.settings.musicOn);
        assertEquals(999, board.history.historyNumber);
        play(7, 7);
        awaitStones(2);
        final List<Integer> numberColours = new ArrayList<>();
        // Records the paint colour of each `drawText` call, that is, of each move number drawn on
        // a stone.
        board.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                numberColours.add(paint.getColor());
            }
        });
        // Black's stone has a white number and the computer's white stone a black one, in move
        // order.
        assertEquals(Arrays.asList(Color.WHITE, Color.BLACK), numberColours);
        // A fresh `GameSettings` reads the stored values, which is what the app sees after a
        // restart.
        GameSettings restarted = new GameSettings(app);
        assertFalse(restarted.musicOn);
        assertEquals(999, restarted.historyNumber);
    }

    @Test
    public void leavingAsksFirst() {
        start(1, 15);
        // Back is sent as a key down and up pair. It opens a confirmation dialog instead of
        // finishing the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(game.isFinishing());
        // The negative button keeps the game running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        // The on-screen back button brings up the same kind of dialog, and its positive button
        // finishes the activity.
        game.findViewById(R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    private String getString(int id) {
        return app.getString(id);
    }
}
