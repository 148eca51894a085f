/*
 * Resets the login screen after the connection drops, the same way as a failed connect: back
 * enabled, shared client dropped, login state cleared, buttons recomputed.
 */
package com.valririo.network;

import com.valririo.ClientHolder;

final class ConnectionLostRunnable implements Runnable {
	private LoginActivity activity;
	
	ConnectionLostRunnable(final LoginActivity activity) {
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
