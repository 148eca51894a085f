/*
 * Applies GAME_STATE broadcasts to the game screen. It stores the code in gameState, shows the
 * colour that moves next for 200 and 300, and disables undo and confirm at 500.
 */
package com.valririo.gobang.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valririo.gobang.R;

final class GameStateReceiver extends BroadcastReceiver {
	private AIGameScreenActivity activity;

	GameStateReceiver(AIGameScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra stores 600, which matches no case and so changes only gameState.
		activity.gameState = intent.getIntExtra("GAME_STATE", 600);
		switch (activity.gameState) {
		// 游戏阶段 真人玩家走
		case 200:
			if (activity.chessboard.firstPlayer.getColor() == 1) {
				activity.chessmanColorImage.setImageResource(R.drawable.black);
			} else {
				activity.chessmanColorImage.setImageResource(R.drawable.white);
			}
			break;
		// 游戏阶段 机器人走
		case 300:
			if (activity.chessboard.secondPlayer.getColor() == 1) {
				activity.chessmanColorImage.setImageResource(R.drawable.black);
			} else {
				activity.chessmanColorImage.setImageResource(R.drawable.white);
			}
			break;
		// 游戏结束
		case 500:
			activity.undoButton.setEnabled(false);
			activity.confirmButton.setEnabled(false);
			break;
		}
	}
}
