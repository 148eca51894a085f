package com.valririo.gobang.player;

import com.valririo.gobang.chessboard.Chessboard;

public final class HumanPlayer extends Player
{

    /**
     * Stored only; read back through getLevel.
     */
    private int level = 2;

    public HumanPlayer(Chessboard board, int color)
    {
        super(board, color);
    }
    
    @Override
    public void setLevel(int level)
    {
        this.level = level;
    }
    
    /**
     * Returns true without changing any state.
     */
    @Override
    public boolean makeMove()
    {
        return true;
    }

    public int getLevel()
    {
        return level;
    }

}
