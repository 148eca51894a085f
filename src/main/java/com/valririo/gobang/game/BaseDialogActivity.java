/*
 * Base for dialog-style screens. A clickable root view takes the touches inside the dialog, so a
 * press that reaches the activity itself closes the screen.
 */
package com.valririo.gobang.game;

import android.view.MotionEvent;
import android.view.View;

import com.valririo.gobang.R;

public class BaseDialogActivity extends BaseActivity {

	private View rootView;

	/**
	 * Call after setContentView, or R.id.root is not found and touches inside the dialog can close
	 * it.
	 */
	protected final void setupRootView() {
		this.rootView = findViewById(R.id.root);
		if (this.rootView != null)
			this.rootView.setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			finish();

		return true;
	}

}
