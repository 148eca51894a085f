/*
 * Click handler for the feedback dialog's cancel button that only dismisses the dialog, so nothing
 * is sent.
 */
package com.valririo;

import android.view.View;

final class CancelFeedbackListener implements View.OnClickListener {
    private FeedbackDialog dialog;

    CancelFeedbackListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
