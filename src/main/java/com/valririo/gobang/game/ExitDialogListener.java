/*
 * Finishes the game screen when the button it is attached to is pressed; showExitDialog attaches
 * it to OK.
 */
package com.valririo.gobang.game;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private AIGameScreenActivity activity;

	ExitDialogListener(AIGameScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
