/*
 * Send-button handler. Blank feedback is rejected with a toast; otherwise it builds the mail body,
 * hands it to a new FeedbackMailSender thread, and closes the dialog without waiting.
 */
package com.valririo;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.valririo.gobang.R;

final class SendFeedbackListener implements View.OnClickListener {
    private FeedbackDialog dialog;

    SendFeedbackListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String content = this.dialog.contentInput.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this.dialog.getContext(), R.string.feadback_empty_warning, Toast.LENGTH_SHORT).show();
        } else {
            Resources res = this.dialog.getContext().getResources();

            String contact = this.dialog.contactInput.getText().toString().trim();
            String message = "";
            // The contact label, the contact and a blank line are added only when a contact was
            // typed. The body then ends with the content label, a newline, the trimmed message and
            // a trailing newline.
            if (!contact.isEmpty()) {
                message += res.getString(R.string.feadback_contact) + contact + "\n\n";
            }
            message += res.getString(R.string.feadback_mail_content) + "\n" + content + "\n";
            FeedbackMailSender sender = new FeedbackMailSender(this.dialog, message);
            // Dismissing right away does not stop the thread; the thread still uses the dialog's
            // context and handler to show the result.
            sender.start();
            this.dialog.dismiss();
        }
    }
}
