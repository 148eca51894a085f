/*
 * Holds what human and computer players share: the board, a stone color, the last move, and
 * default no-op hooks for retracting and resetting. broadcastState relays a game state number to
 * the board's activity as a broadcast. checkWin judges the latest stone in the board's move
 * history. Subclasses supply makeMove and setResult, and AiPlayer overrides retract, reset and
 * isAi to drive its engine.
 */
package com.valririo.gobang.player;

import android.content.Intent;

import com.valririo.gobang.ai.GridPoint;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.chessboard.Chessboard;
import com.valririo.gobang.chessboard.MoveHistory;

public abstract class Player
{

    protected Chessboard board;
    protected int color;
    /**
     * AiPlayer.makeMove passes this to its engine as the opponent's latest move and replaces it
     * with the engine's reply; it is null until set.
     */
    protected GridPoint lastMove = null;

    public Player(Chessboard board, int color)
    {
        this.board = board;
        this.color = color;
    }

    public abstract void setResult(int result);

    /**
     * Copies only the GAME_STATE extra onto an intent with action GAME_STATE_FILTER, using 600
     * when the extra is absent. Nothing is sent without an activity, yet true is returned either
     * way.
     */
    public boolean broadcastState(Intent intent)
    {
        Intent stateIntent = new Intent("GAME_STATE_FILTER");
		int state = intent.getIntExtra("GAME_STATE", 600);
		stateIntent.putExtra("GAME_STATE", state);
		if (board.activity != null) {
			board.activity.sendBroadcast(stateIntent);
		}
        return true;
    }

    public void setLastMove(GridPoint lastMove)
    {
        this.lastMove = lastMove;
    }

    /**
     * Does nothing by default; AiPlayer removes the stone from its engine here.
     */
    public void retract(GridPoint movePoint)
    {
    }

    public abstract boolean makeMove();

    public void reset()
    {
    }

    public boolean isAi()
    {
        return false;
    }

    /**
     * Returns 0 when the board is full, 1 when the last move made five in a
     * row of this player's color, -1 otherwise.
     */
    public int checkWin()
    {
        int performWin = 0;
        int cellCount = board.boardSize * board.boardSize;
        int result;

        // Fullness is tested first, so a move that fills the last cell returns 0 even if it also
        // makes five.
        if (board.history.stones.size() == cellCount)
        {
            result = 0;
        }
        else
        {
            MoveHistory history = board.history;
            int stone = this.color;
            if (!history.stones.isEmpty())
            {
                // Only the latest position is examined. Its own cell counts as one stone without
                // its color being checked, and each neighbour must equal this player's color. The
                // row comes from getY and the column from getX.
                Position last = history.positions.peek();
                int row = last.getY();
                int col = last.getX();
                int[][] cells = history.occupancy;
                int size = history.size;

                // horizontal
                int c = col - 1;
                // Counts matching stones leftward from the last stone until an edge or a different
                // value; the loop below counts rightward.
                int before = 0;
                while (c >= 0 && cells[row][c] == stone)
                {
                    c--;
                    before++;
                }
                int after = 0;
                for (int i = col + 1; i < size && cells[row][i] == stone; i++)
                {
                    after++;
                }
                // before + 1 + after >= 5 accepts runs of five or longer, so 2 on the left and 2
                // on the right make 5. Each later direction is tried only when the earlier ones
                // fall short.
                if (after + (before + 1) >= 5)
                {
                    performWin = 1;
                }
                else
                {
                    // vertical
                    before = 0;
                    int r = row - 1;
                    while (r >= 0 && cells[r][col] == stone)
                    {
                        r--;
                        before++;
                    }
                    after = 0;
                    for (int i = row + 1; i < size && cells[i][col] == stone; i++)
                    {
                        after++;
                    }
                    if (after + (before + 1) >= 5)
                    {
                        performWin = 1;
                    }
                    else
                    {
                        // main diagonal
                        before = 0;
                        r = row - 1;
                        c = col - 1;
                        while (r >= 0 && c >= 0 && cells[r][c] == stone)
                        {
                            r--;
                            c--;
                            before++;
                        }
                        c = col + 1;
                        after = 0;
                        for (int i = row + 1; i < size && c < size && cells[i][c] == stone; i++, c++)
                        {
                            after++;
                        }
                        if (after + (before + 1) >= 5)
                        {
                            performWin = 1;
                        }
                        else
                        {
                            // anti-diagonal
                            before = 0;
                            // On the anti-diagonal, before walks down-left (row + 1, col - 1) and
                            // after walks up-right.
                            r = row + 1;
                            c = col - 1;
                            while (r < size && c >= 0 && cells[r][c] == stone)
                            {
                                r++;
                                c--;
                                before++;
                            }
                            c = col + 1;
                            after = 0;
                            for (int i = row - 1; i >= 0 && c < size && cells[i][c] == stone; i--, c++)
                            {
                                after++;
                            }
                            if (after + (before + 1) >= 5)
                            {
                                performWin = 1;
                            }
                        }
                    }
                }
            }
            // With an empty history performWin stays 0, so the result is -1.
            result = performWin != 0 ? 1 : -1;
        }

        return result;
    }

    public int getColor()
    {
        return color;
    }

    public GridPoint getLastMove()
    {
        return lastMove;
    }

}
