/*
 * Starts a login with a random guest name and the fixed password guest, using the same
 * four-parameter order as the login button.
 */
package com.valririo.network;

import android.view.View;

import java.util.Random;

final class GuestLoginListener implements View.OnClickListener {
	private LoginActivity activity;
	
	GuestLoginListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Random r = new Random();
		// Names run from guest0 to guest49999.
		String username = "guest" + r.nextInt(50000);
		String password = "guest";
		String[] params = new String[4];
    	params[0] = username;
    	params[1] = password;
    	params[2] = this.activity.gameRoom;
    	params[3] = this.activity.serverField.getText().toString();
    	LoginActivity.startLogin(this.activity, params);
	}
}
