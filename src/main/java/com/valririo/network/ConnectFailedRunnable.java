/*
 * Runs on the login screen's handler after a failed connection. It re-enables back, drops the
 * shared client and ends the login state, so the buttons are recomputed.
 */
package com.valririo.network;

import com.valririo.ClientHolder;

final class ConnectFailedRunnable implements Runnable {
	private LoginActivity activity;
	
	ConnectFailedRunnable(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.backButton.setEnabled(true);
		ClientHolder.client = null;
		LoginActivity.clearLoggingIn(this.activity, false);
		this.activity.updateLoginButton();
	}
}
