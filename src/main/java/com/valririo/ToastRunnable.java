/*
 * Shows a short toast of one string resource in the feedback dialog's context, for posting onto
 * the main thread.
 */
package com.valririo;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private FeedbackDialog dialog;
	private int messageId;

	ToastRunnable(FeedbackDialog dialog, int messageId) {
		this.dialog = dialog;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		Toast.makeText(this.dialog.getContext(), this.messageId, Toast.LENGTH_SHORT).show();
	}
}
