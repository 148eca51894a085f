/*
 * Builds a title-less feedback form with contact and message fields, connects the send and cancel
 * buttons to their listeners, and sizes the window to 98% of the display width. The main-looper
 * handler and the two input fields are package-visible. This lets SendFeedbackListener read the
 * text, and lets FeedbackMailSender and ToastRunnable report results back on the UI thread.
 */
package com.valririo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.valririo.gobang.R;

public final class FeedbackDialog extends Dialog {
    Handler handler;
    private View dialogView;
    EditText contactInput;
    EditText contentInput;
    private Button sendButton;
    private Button cancelButton;

    public FeedbackDialog(Context context) {
        super(context);

        // Bound to the main looper so the mail thread can post toasts onto the UI thread.
        this.handler = new Handler(context.getMainLooper());
        ViewStub stub = new ViewStub(context, R.layout.feadback_dialog);
        Window w = this.getWindow();
        // Has to come before setContentView, because feature requests fail once content is set.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(stub);
        this.dialogView = stub.inflate();
        this.contactInput = (EditText) dialogView.findViewById(R.id.feadback_contact);
        this.contentInput = (EditText) dialogView.findViewById(R.id.feadback_content);
        this.contactInput.setOnFocusChangeListener(new ContactFocusListener(this));
        this.sendButton = (Button) dialogView.findViewById(R.id.okButton);
        this.cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);

        this.sendButton.setOnClickListener(new SendFeedbackListener(this));
        this.cancelButton.setOnClickListener(new CancelFeedbackListener(this));

        // Set the width to 98% of the screen width and WRAP_CONTENT height.
        Window window = this.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a display 720 pixels wide gives 705, after the cast truncates 705.6.
        params.width = (int) (screenSize.x * .98);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
