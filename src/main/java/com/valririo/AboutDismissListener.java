/*
 * Click listener that dismisses the AboutDialog it was built with, whichever view was clicked.
 */
package com.valririo;

import android.view.View;

final class AboutDismissListener implements View.OnClickListener {

	private AboutDialog dialog;

	AboutDismissListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
