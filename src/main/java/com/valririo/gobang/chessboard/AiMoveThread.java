/*
 * Runs one AI turn on a background thread. It asks the player to compute its move and pads the
 * turn to at least half a second. It then sends the move's column and row to the activity's
 * handler as message 1, so the stone is placed on the main thread.
 */
package com.valririo.gobang.chessboard;

import android.os.Message;

import com.valririo.gobang.ai.GridPoint;
import com.valririo.gobang.player.Player;

//Computes the AI move off the UI thread and posts it to the activity's handler
final class AiMoveThread extends Thread {
    private Player player;
    private Chessboard board;

    AiMoveThread(Chessboard board, Player player) {
        super();
        this.board = board;
        this.player = player;
    }

    public final void run() {
        final long startOfMove = System.currentTimeMillis();
        player.makeMove();
        final long elapsedTime = System.currentTimeMillis() - startOfMove;
        // 至少等待500毫秒再落子
        if (elapsedTime < 500) {
            try {
                sleep(500 - elapsedTime);
            } catch (InterruptedException ex) {
                // An interrupt only cuts the pause short; the move is still read and sent.
                ex.printStackTrace();
            }
        }
        final GridPoint lastMove = player.getLastMove();
        final int col = lastMove.col;
        final int row = lastMove.row;
        //通过activity的handler在主线程落子
        Message message = board.activity.handler.obtainMessage(1,col, row);
        board.activity.handler.sendMessage(message);
    }
}
