/*
 * Closes the new-game dialog with RESULT_CANCELED and no Intent, so the caller receives no
 * settings from this dialog.
 */
package com.valririo.gobang.game;

import android.app.Activity;
import android.view.View;

final class NewGameCancelListener implements View.OnClickListener {
	private NewGameActivity activity;
	
	NewGameCancelListener(final NewGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		//使用者使用“取消”按钮关闭了对话框。
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
