package com.valririo.gobang.player;

import android.content.Intent;

import com.valririo.gobang.R;
import com.valririo.gobang.ai.GomokuAi;
import com.valririo.gobang.ai.GridPoint;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.model.Stone;
import com.valririo.gobang.chessboard.Chessboard;

public final class AiPlayer extends Player
{

    private GomokuAi engine;

    public AiPlayer(Chessboard board, int color, int level)
    {
        super(board, color);
        // Strength (level and these arrays) has no effect on this engine.
        String[] strengthItems = board.activity.getResources().getStringArray(
                R.array.settingStrengthItems);
        int[] strengths = board.activity.getResources()
                .getIntArray(R.array.strengths);

        // Board sizes other than 13 become 15 inside the engine.
        engine = new GomokuAi(board.boardSize);

        // In game state 300 this player's first stone goes to the board centre here, recorded by
        // the engine too, and state 200 is broadcast.
        if (board.activity.gameState == 300)
        {
            GridPoint opening = engine.chooseMove(null);
            int i = opening.row;
            int j = opening.col;
            Position lastPosition = new Position(i, j, 0);

            Stone stone = new Stone(board.grid[i][j].getX(),
                    board.grid[i][j].getY(), board.cellSize / 2, color);
            board.history.addMove(stone, lastPosition);
            board.invalidate();
            
    		Intent intent = new Intent();
    		intent.putExtra("GAME_STATE", 200);
    		broadcastState(intent);
        }
    }

    /**
     * The computer keeps no result.
     */
    @Override
    public void setResult(int result)
    {
    }

    @Override
    public void retract(GridPoint movePoint)
    {
        // This only clears the engine cell; reset() rebuilds the line counts.
        engine.removeStone(movePoint);
    }

    @Override
    public boolean makeMove()
    {
        // lastMove goes in as the opponent's move and comes back as the engine's reply. Null makes
        // the engine open at the centre.
        lastMove = engine.chooseMove(lastMove);
        return true;
    }

    @Override
    public void reset()
    {
        engine.rebuildLines();
    }

    @Override
    public boolean isAi()
    {
        return true;
    }

}
