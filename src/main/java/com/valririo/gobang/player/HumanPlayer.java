package com.valririo.gobang.player;

import com.valririo.gobang.chessboard.Chessboard;

public final class HumanPlayer extends Player
{

    /**
     * The game's result for this player, 1 won, -1 lost, 0 draw (2 until then). Stored only; read
     * back through getResult.
     */
    private int result = 2;

    public HumanPlayer(Chessboard board, int color)
    {
        super(board, color);
    }
    
    @Override
    public void setResult(int result)
    {
        this.result = result;
    }
    
    /**
     * Returns true without changing any state.
     */
    @Override
    public boolean makeMove()
    {
        return true;
    }

    public int getResult()
    {
        return result;
    }

}
