/*
 * On any dialog button press, sets first_time_run to false in the preferences passed in; apply
 * writes the change in the background.
 */
package com.valririo.gobang;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class FirstRunDialogListener implements DialogInterface.OnClickListener {
	private SharedPreferences preferences;

	FirstRunDialogListener(MainActivity mainActivity, SharedPreferences settings) {
		this.preferences = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("first_time_run", false);
		editor.apply();
	}
}
