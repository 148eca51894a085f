package com.valririo.gobang.chessboard;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.valririo.gobang.R;
import com.valririo.gobang.ai.GridPoint;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.model.Stone;
import com.valririo.gobang.game.AIGameScreenActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The History class, which holds the history of moves in this game.<br/>
 * It stores the moves in stacks and pops them back when doing an undo.
 * It also contains a 2D array that remembers which color's stone is placed
 * at which position of the board.
 */
public final class MoveHistory {

    private Chessboard board;
    public int size;  //boardsize
    public Stack<Stone> stones;
    public Stack<Position> positions;

    private Activity activity;
    private MediaPlayer putSound;
    private MediaPlayer removeSound;
    public boolean undoEnabled = true;
    /**
     * The occupancy array is indexed [row][column], matching the grid.
     */
    public int[][] occupancy;  // 0 - empty; otherwise the color of the stone placed there
    /**
     * This holds the settings' historyNumber, the count of latest moves onDraw numbers, and stays
     * 0 unless hosted by AIGameScreenActivity.
     */
    public int historyNumber;

    public MoveHistory(Activity activity, Chessboard board, int size) {
        this.activity = activity;
        this.board = board;
        this.size = size;
        this.stones = new Stack<Stone>();
        this.positions = new Stack<Position>();
        this.occupancy = new int[size][];
        for (int c = 0; c < this.occupancy.length; c++) {
            this.occupancy[c] = new int[size];
            for (int d = 0; d < this.occupancy[c].length; d++) {
                this.occupancy[c][d] = 0;
            }
        }
        this.historyNumber = 0;
        if (this.activity instanceof AIGameScreenActivity) {
            this.historyNumber = ((AIGameScreenActivity) this.activity)
                    .getSettings().historyNumber;
        }

        // 加载落子和提子音效
        this.putSound = MediaPlayer.create(this.activity, R.raw.put);
        this.removeSound = MediaPlayer.create(this.activity, R.raw.remove);

    }

    public final void addMove(Stone s, Position g) {
        // The stones and positions stacks are always pushed and popped together, so they keep the
        // same depth.
        this.stones.push(s);
        this.positions.push(g);
        this.occupancy[g.getY()][g.getX()] = s.color;

        // 先手玩家有棋子在盘上时允许悔棋
        if (this.undoEnabled && !this.hasNoStonesOf(this.board.firstPlayer.getColor())) {
            Intent i = new Intent("UNDO");
            i.putExtra("UNDO_ENABLE", true);
            this.activity.sendBroadcast(i);
        }
        boolean isMusicEnabled = true;
        if (this.activity instanceof AIGameScreenActivity) {
            isMusicEnabled = ((AIGameScreenActivity) this.activity)
                    .getSettings().musicOn;
        }
        if (isMusicEnabled) {
            this.putSound.start();
        }
    }

    /**
     * Needs at least one move; Stack.pop throws EmptyStackException when empty.
     */
    private void undo() {
        this.stones.pop();
        final Position positionToRemove = this.positions.pop();
        this.occupancy[positionToRemove.getY()][positionToRemove.getX()] = 0;
        // The second player is told which point was freed.
        if (this.board != null && this.board.secondPlayer != null) {
            this.board.secondPlayer
                    .retract(new GridPoint(positionToRemove.getX(),
                            positionToRemove.getY()));
        }
        // 先手玩家已无棋子时禁止悔棋
        if (this.undoEnabled && this.hasNoStonesOf(this.board.firstPlayer.getColor())) {
            Intent i = new Intent("UNDO");
            i.putExtra("UNDO_ENABLE", false);
            this.activity.sendBroadcast(i);
        }
        boolean isMusicEnabled = true;
        if (this.activity instanceof AIGameScreenActivity) {
            isMusicEnabled = ((AIGameScreenActivity) this.activity)
                    .getSettings().musicOn;
        }
        if (isMusicEnabled) {
            this.removeSound.start();
        }
    }

    /**
     * Checks whether has no stones of the particular color on the board.
     *
     * @param colorValue
     *      the value of the color to check
     * @return true, if there are no stones of the particular color false,
     * otherwise
     */
    public final boolean hasNoStonesOf(int colorValue) {
        // A linear scan of all stones on each call.
        Iterator<Stone> mapIterator = this.stones.iterator();
        while (mapIterator.hasNext()) {
            if (mapIterator.next().color == colorValue) {
                return false;
            }
        }
        return true;
    }  

    /**
     * Retracts one move if the last stone has the given color, otherwise two,
     * then resets the second player.
     */
    public final void undoMove(int playerColor) {
        // If the last stone is the player's own, only it is taken back; otherwise the opponent's
        // reply goes too, so the player moves again. peek throws on an empty history.
        if (this.stones.peek().color == playerColor) {
            this.undo();
        } else {
            this.undo();
            this.undo();
        }
        if (this.board != null && this.board.secondPlayer != null) {
            // The second player is reset after each retraction.
            this.board.secondPlayer.reset();
        }
    }
}
