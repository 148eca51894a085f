/*
 * Copies the music switch state into the activity's shared settings object as soon as it changes,
 * then hands off to PlaySettingsActivity.saveResult.
 */
package com.valririo.gobang.game;

import android.widget.CompoundButton;

final class MusicToggleListener implements CompoundButton.OnCheckedChangeListener {
	private PlaySettingsActivity activity;
	
	MusicToggleListener(final PlaySettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.settings.musicOn = buttonView.isChecked();
		PlaySettingsActivity.saveResult(this.activity, true);
	}
}
