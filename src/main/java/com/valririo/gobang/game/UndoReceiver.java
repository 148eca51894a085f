/*
 * Enables or disables the game screen's undo button from the UNDO_ENABLE flag of an UNDO
 * broadcast; a missing flag disables it.
 */
package com.valririo.gobang.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UndoReceiver extends BroadcastReceiver {
	private AIGameScreenActivity activity;

	UndoReceiver(AIGameScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean canUndo = intent.getBooleanExtra("UNDO_ENABLE", false);
		activity.undoButton.setEnabled(canUndo);
	}
}
