/*
 * Shows one short toast with the given text; LoginActivity posts it through its handler, so it
 * runs on the main thread.
 */
package com.valririo.network;

import android.widget.Toast;

final class LoginToastRunnable implements Runnable {
	private LoginActivity activity;
	private CharSequence text;
	
	LoginToastRunnable(final LoginActivity activity, CharSequence text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public final void run() {
		Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
	}
}
