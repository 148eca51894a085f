/*
 * Toggles MainActivity's slideHolder open or closed each time the connect button is clicked.
 */
package com.valririo.gobang;

import android.view.View;

final class ConnectButtonClickListener implements android.view.View.OnClickListener {
	private MainActivity activity;

	ConnectButtonClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	};
	@Override
	public void onClick(View v) {
		activity.slideHolder.toggle();
	}
}
