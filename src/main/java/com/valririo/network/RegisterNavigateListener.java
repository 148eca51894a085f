/*
 * Opens RegisterActivity with an explicit intent, leaving the login screen open underneath so the
 * user returns to it.
 */
package com.valririo.network;

import android.content.Intent;
import android.view.View;

final class RegisterNavigateListener implements View.OnClickListener {
	private LoginActivity activity;
	
	RegisterNavigateListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		//打开注册界面
		Intent intent = new Intent();
		intent.setClass(this.activity, RegisterActivity.class);
		this.activity.startActivity(intent);
	}
}
