/*
 * Applies the computer's move on the handler's thread. For message 1 it lights the stone on the
 * board and records it in the chessboard history. It then redraws, checks the result and
 * broadcasts the next game state. Other message codes are ignored.
 */
package com.valririo.gobang.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valririo.gobang.MainActivity;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.model.Stone;

final class GameMessageHandler extends Handler {
	private AIGameScreenActivity activity;

	GameMessageHandler(AIGameScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		int row, col;

		switch (message.what) {
		// move placed by the second player
		case 1:
			
			// arg1 is the row and arg2 the column; the board mapping and Position both take the
			// column first.
			row = message.arg1;
			col = message.arg2;
			
			int x = -1;
            int y = -1;
			// The board uses only 1 and 2, so any colour other than 1 is sent as 2.
			int color = activity.chessboard.secondPlayer.getColor() == 1 ? 
					1 : 2;
			if (MainActivity.boardInterface != null) {
				int[] values = MainActivity.boardToScreenPoint(col, row, activity.chessboard.boardSize);
				if (values != null) {
					x = values[0];
					y = values[1];
					int state = MainActivity.boardInterface.getMode();
					// Multi-move mode adds the stone with sendSelect, while single-move mode uses
					// sendStep.
					if ((state & 2) != 0) {// 合盘的状态
						// 多步下一模式
						MainActivity.boardInterface.sendSelect(x, y, color);
						Log.e("AIGameScreenActivity", "setAddOneLight x:"
								+ x + " y:" + y + " c:" + color);
					} else {
						// 单步下一模式
						MainActivity.boardInterface.sendStep(x, y, color);
						Log.e("AIGameScreenActivity", "setSingleLight x:" + x
								+ " y:" + y + " c:" + color);
					}
				}
			} else {
				Log.e("AIGameScreenActivity", "mBtBoardInterface is null.");
			}
			
			// The stone is drawn at the pixel centre of its grid cell, with a radius of half a
			// cell.
			final Stone move = new Stone(activity.chessboard.grid[row][col].getX(), activity.chessboard.grid[row][col].getY(),
					activity.chessboard.cellSize / 2, activity.chessboard.secondPlayer.getColor());

			activity.chessboard.history.addMove(move, new Position(col, row, 0));

			activity.chessboard.invalidate();

			// checkWin returning 1 means the second player won, and -1 means play goes on; any
			// other value counts as a draw. Both endings broadcast 500, which GameStateReceiver
			// uses to disable undo and confirm.
			if (activity.chessboard.secondPlayer.checkWin() == 1) {
				activity.chessboard.firstPlayer.setResult(-1);
				activity.chessboard.announceWin(activity.chessboard.secondPlayer.getColor());
				// 游戏阶段 机器赢
				final Intent intent = new Intent();
				intent.putExtra("GAME_STATE", 500);
				activity.chessboard.secondPlayer.broadcastState(intent);

			} else if (activity.chessboard.secondPlayer.checkWin() == -1) {

				final Intent newIntent = new Intent();
				newIntent.putExtra("GAME_STATE", 200);
				// Play continues, and 200 hands the turn back to the human player.
				activity.chessboard.secondPlayer.broadcastState(newIntent);
			} else {
				activity.chessboard.firstPlayer.setResult(0);
				activity.chessboard.announceDraw();
				// 游戏阶段 和局
				final Intent intent = new Intent();
				intent.putExtra("GAME_STATE", 500);
				activity.chessboard.secondPlayer.broadcastState(intent);
			}
			break;
		}
	}
}
