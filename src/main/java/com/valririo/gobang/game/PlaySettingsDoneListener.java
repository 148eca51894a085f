/*
 * Closes the play settings screen on the done button without setting a result.
 */
package com.valririo.gobang.game;

import android.view.View;

final class PlaySettingsDoneListener implements View.OnClickListener {
	private PlaySettingsActivity activity;
	
	PlaySettingsDoneListener(final PlaySettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		//使用者按了完成按钮。
		this.activity.finish();
	}
}
