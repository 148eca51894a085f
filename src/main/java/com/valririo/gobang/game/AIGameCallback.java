/*
 * Turns numbered commands from the physical board into actions on the AI game screen. It redraws
 * or resyncs the board lights, switches the board's move mode, triggers undo and queues moves. It
 * also writes the static moveX and moveY coordinates that AIGameScreenActivity shares.
 */
package com.valririo.gobang.game;

import com.valririo.gobang.DataReceiver;
import com.valririo.gobang.MainActivity;

final class AIGameCallback implements DataReceiver {
	private AIGameScreenActivity activity;

	AIGameCallback(AIGameScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMessage(final int command, final byte[] data) {
		switch (command) {
		// A null payload redraws the starting border; otherwise the board is resynced only when
		// the second byte equals 73.
		case 1: {
			if (data == null) {
				MainActivity.drawBoardBorder(activity.settings.moveFirst, activity.settings.boardSize);
			} else {
				if (data[1] == 73)
					activity.syncBoard();
			}
			break;
		}
		
		case 2: {
			// toggle between single-move and multi-move mode
			int state = MainActivity.boardInterface.getMode();
			// Bit 1 set means multi-move mode, so mode 2 goes back to 1 and any other mode becomes
			// 2; syncBoard then resends the lights in the new format.
			if ((state & 2) == 0) {
				MainActivity.boardInterface.setMode(2);
			} else {
				MainActivity.boardInterface.setMode(1);
			}
			activity.syncBoard();
			break;
		}

		case 4:
		case 6: {
			break;
		}

		case 5: {
			activity.onClick(activity.undoButton);
			activity.syncBoard();
			break;
		}
		
		case 7: {
			activity.onClick(activity.undoButton);
			activity.syncBoard();
			break;
		}

		case 8: {
			if (data != null) {
				// Example: data[3]=4 and data[4]=5 give moveX 3 and moveY 14. Because 8 is below
				// 20, the last block of onMessage sets both back to 0.
				AIGameScreenActivity.moveX = data[3] - 1;
				AIGameScreenActivity.moveY = 19 - data[4];
				int[] values = MainActivity.screenToBoardPoint(AIGameScreenActivity.moveX, AIGameScreenActivity.moveY, activity.chessboard.boardSize);
				if (values != null) {
					activity.chessboard.queueMove(values[0], values[1]);
				} else {
					MainActivity.drawBoardFrame(activity.settings.boardSize);
					AIGameScreenActivity.resetBoard();
				}
			}

			break;
		}
		}

		// Example: command 25 sets moveX to 6.
		if (command >= 20 && command < 40) {
			AIGameScreenActivity.moveX = command - 19;
		}

		if (command >= 40 && command < 60) {
			AIGameScreenActivity.moveY = command - 39;

			// Example: command 45 gives 6, which is flipped to 14; only command 59 gives 20, which
			// falls to 0.
			if (AIGameScreenActivity.moveY <= 19) {
				AIGameScreenActivity.moveY = 20 - AIGameScreenActivity.moveY;
			} else {
				AIGameScreenActivity.moveY = 0;
			}
		}

		if (command < 20) {
			AIGameScreenActivity.moveX = 0;
			AIGameScreenActivity.moveY = 0;
		}
	}

}
