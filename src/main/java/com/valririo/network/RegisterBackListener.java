/*
 * Closes the registration screen on back; a request that was already sent is not cancelled here.
 */
package com.valririo.network;

import android.view.View;

final class RegisterBackListener implements View.OnClickListener {
	private RegisterActivity activity;
	
	RegisterBackListener(final RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
