/*
 * Closes the login screen on back and leaves any shared client in ClientHolder as it is.
 */
package com.valririo.network;

import android.view.View;

final class LoginBackListener implements View.OnClickListener {
	private LoginActivity activity;
	
	LoginBackListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
