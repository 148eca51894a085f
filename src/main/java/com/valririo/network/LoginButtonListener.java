/*
 * Hides the soft keyboard, then starts a login with the typed user, password and server plus the
 * activity's game room.
 */
package com.valririo.network;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valririo.gobang.R;

final class LoginButtonListener implements View.OnClickListener {
	private LoginActivity activity;
	
	LoginButtonListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		InputMethodManager manager = ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		//这个方法返回的就是当前界面的最外层
		View view = this.activity.getWindow().peekDecorView();
		// peekDecorView returns null before the window has a decor view, and the hide is skipped
		// in that case.
		if(null != view){
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Names starting with guest are rejected here with a tip, because the guest button
		// generates such names.
		if(this.activity.userField.getText().toString().startsWith("guest"))
		{
			Toast.makeText(this.activity, R.string.guestUserErrorTip, Toast.LENGTH_SHORT).show();
		}
		else
		{
			String[] params = new String[4];
	    	params[0] = this.activity.userField.getText().toString();
	    	params[1] = this.activity.passwordField.getText().toString();
	    	params[2] = this.activity.gameRoom;
	    	params[3] = this.activity.serverField.getText().toString();
	    	LoginActivity.startLogin(this.activity, params);
		}
	}
}
