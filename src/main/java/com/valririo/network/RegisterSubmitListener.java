/*
 * Hides the soft keyboard, skipping that step when the window has no decor view yet, then submits
 * the form through RegisterActivity.submitRegistration.
 */
package com.valririo.network;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RegisterSubmitListener implements View.OnClickListener {
	private RegisterActivity activity;
	
	RegisterSubmitListener(final RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//这个方法返回的就是当前界面的最外层
		View view = this.activity.getWindow().peekDecorView();
		if(null != view){
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// No validation happens here; the button is only enabled after updateSubmitState has
		// passed the form.
		RegisterActivity.submitRegistration(this.activity);
	}
}
