/*
 * Enables the new-game dialog's total-time field and overtime spinner only while the time-limit
 * switch is on.
 */
package com.valririo.gobang.game;

import android.widget.CompoundButton;

final class LimitTimeListener implements CompoundButton.OnCheckedChangeListener {
	private NewGameActivity activity;

	LimitTimeListener(NewGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.totalTimeText.setEnabled(isChecked);
		activity.overTimeSpinner.setEnabled(isChecked);
	}
}
