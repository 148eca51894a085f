/*
 * Ends the whole process with System.exit(0) when any button of the dialog is pressed.
 */
package com.valririo.gobang;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	ExitOnClickListener(BTBoardConnectActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
