package com.valririo.gobang.game;

import android.view.View;
import android.widget.TextView;

import com.valririo.DropdownSelectionListener;
import com.valririo.gobang.R;

/**
 * 选项里的几种选择项被点击，选中之后的动作
 *
 */
final class SettingsOptionListener implements DropdownSelectionListener {
	private PlaySettingsActivity activity;
	
	SettingsOptionListener(final PlaySettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemPicked(View v, int position) {
		// 历史悔棋次数
		TextView secondaryText = (TextView) v.findViewById(R.id.secondaryText);
		// settingHistoryNumbers and historyNumbers are read at the same position, so both arrays need the
		// same order and length; 5 matches the GameSettings default.
		secondaryText.setText(this.activity.settingHistoryNumbers.getString(position));
		this.activity.settings.historyNumber = this.activity.historyNumbers.getInt(position, 5);
		PlaySettingsActivity.saveResult(this.activity, true);
	}
}
