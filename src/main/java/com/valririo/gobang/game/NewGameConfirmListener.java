/*
 * Gathers the new-game dialog's spinners, switches and time field into the activity's
 * GameSettings, then returns that object as the settings extra with RESULT_OK. Spinner positions
 * index typed arrays for board size, strength and move time. The players and first-move spinners
 * decide which side the computer takes. The settings reach the caller through the result Intent;
 * this listener writes no preferences.
 */
package com.valririo.gobang.game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class NewGameConfirmListener implements View.OnClickListener {
	private NewGameActivity activity;
	
	NewGameConfirmListener(final NewGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		//使用者使用“确定”按钮关闭了对话框。设置数据并返回应用数据给调用者activity
		int boardSize = this.activity.boardSizes.getInt(this.activity.boardSizeSpinner.getSelectedItemPosition(), 17);
		if(boardSize != this.activity.settings.boardSize)
		{
			this.activity.settings.boardSize = boardSize;
		}
		//是否该由自己先走
		this.activity.settings.moveFirst = 
				this.activity.whoFirstSpinner.getSelectedItemPosition() == 0;
		//对战类型
		if(this.activity.playersSpinner.getSelectedItemPosition() == 0)		//人机对战
		{
			// Against the computer, the computer takes the other color. If the user moves first,
			// the computer plays white. Any other whoFirst position gives computerBlack true and
			// computerWhite false.
			if(this.activity.settings.moveFirst)					//自己先走：用户执b
			{
				if(this.activity.settings.computerBlack)
				{
					this.activity.settings.computerBlack = false;
				}
				if(!this.activity.settings.computerWhite)
				{
					this.activity.settings.computerWhite = true;
				}
			}
			else															//电脑先走：电脑执b
			{
				if(!this.activity.settings.computerBlack)
				{
					this.activity.settings.computerBlack = true;
				}
				if(this.activity.settings.computerWhite)
				{
					this.activity.settings.computerWhite = false;
				}
			}
		}
		else		//玩家对战
		{
			// Two humans: the computer plays neither side.
			if(this.activity.settings.computerBlack)
			{
				this.activity.settings.computerBlack = false;
			}
			if(this.activity.settings.computerWhite)
			{
				this.activity.settings.computerWhite = false;
			}
		}
		//电脑思考级别
		int level = this.activity.strengths.getInt(this.activity.strengthSpinner.getSelectedItemPosition(), 1);
		if(level != this.activity.settings.level)
		{
			this.activity.settings.level = level;
		}
		// Each compare-then-assign leaves the field equal to the control's value either way.
		boolean canUndo = this.activity.undoSwitch.isChecked();
		if(canUndo != this.activity.settings.canUndo)
		{
			this.activity.settings.canUndo = canUndo;
		}
		boolean limitTime = this.activity.limitTimeSwitch.isChecked();
		if(limitTime != this.activity.settings.limitTime)
		{
			this.activity.settings.limitTime = limitTime;
		}
		// Times are read only when the limit is on; otherwise the earlier totalTime and moveTime
		// are kept and still sent back. A totalTimeText that holds no decimal integer keeps the
		// earlier totalTime.
		if(this.activity.settings.limitTime)
		{
			//总时间
			int totalTime = this.activity.settings.totalTime;
			try {
				totalTime = Integer.parseInt(this.activity.totalTimeText.getText().toString());
			} catch (NumberFormatException e) {
			}
			if(totalTime != this.activity.settings.totalTime)
			{
				this.activity.settings.totalTime = totalTime;
			}
			//步时
			int overTime = this.activity.overTimes.getInt(this.activity.overTimeSpinner.getSelectedItemPosition(), 15);
			if(overTime != this.activity.settings.moveTime)
			{
				this.activity.settings.moveTime = overTime;
			}
		}
		Intent it = new Intent();
		it.putExtra("settings", this.activity.settings);
		this.activity.setResult(Activity.RESULT_OK, it);
		this.activity.finish();
	}
}
