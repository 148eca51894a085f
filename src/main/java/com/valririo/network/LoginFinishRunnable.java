/*
 * Ends the login state after a login result: back is re-enabled, loggingIn is cleared and the
 * buttons are recomputed. The shared client is kept.
 */
package com.valririo.network;

final class LoginFinishRunnable implements Runnable {
	private LoginActivity activity;
	
	LoginFinishRunnable(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.backButton.setEnabled(true);
		LoginActivity.clearLoggingIn(this.activity, false);
		this.activity.updateLoginButton();
	}
}
