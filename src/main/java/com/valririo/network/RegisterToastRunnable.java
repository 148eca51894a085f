/*
 * Shows a short toast with the given text, on the handler's thread, for RegisterActivity.
 */
package com.valririo.network;

import android.widget.Toast;

final class RegisterToastRunnable implements Runnable {
	private RegisterActivity activity;
	private CharSequence text;
	
	RegisterToastRunnable(final RegisterActivity activity, CharSequence text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public final void run() {
		Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
	}
}
