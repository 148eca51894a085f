package com.valririo;

import android.content.res.Resources;

import com.valririo.gobang.R;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

/**
 * Sends the feedback body by mail on its own thread, because Android forbids network access on the
 * main thread.
 */
final class FeedbackMailSender extends Thread {
    private FeedbackDialog dialog;
    private String body;

    FeedbackMailSender(FeedbackDialog dialog, String body) {
        super();
        this.dialog = dialog;
        this.body = body;
    }

    @Override
    public final void run() {
        Resources res = this.dialog.getContext().getResources();

        byte[] bytes = null;
        // Base64.decode throws IllegalArgumentException on bad input. It is not caught here and
        // ends the thread.
        bytes = Base64.decode(res.getString(R.string.feadback_mail_password), 3);

        String password = "";
        try {
            password = new String(bytes, "US-ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }

        // Posted to the main looper, because a toast cannot be shown from this thread.
        dialog.handler.post(new ToastRunnable(dialog, R.string.feadback_success));

        int trials = 5;
        // t runs from 5 down to 0, so up to six attempts. The first attempt that throws nothing
        // ends the loop.
        for (int t = trials; t >= 0; t--) {
            try {
                Properties properties = new Properties();
                // Configure SMTP server address
                properties.put("mail.smtp.host", "smtp.live.com");
                properties.put("mail.smtp.port", "25");
                properties.put("mail.smtp.auth", "false");
                properties.put("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.starttls.required", "true");
                properties.put("java.security.debug", "true");

                a.b.t session = a.b.t.a(properties, null);
                // Connect through an SMTP transport
                session.a("smtp").a("smtp.live.com", -1, "sender@mail.example", password);

                a.b.b.m message = new a.b.b.m(session);
                message.a(new Date());
                message.a(new a.b.b.g("sender@mail.example", "App Sender", "UTF-8"));
                a.b.b.g[] toList = new a.b.b.g[] {new a.b.b.g("recipient@mail.example")};
                message.a(a.b.k.a, toList);
                message.c(res.getString(R.string.feadback_mail_title), "UTF-8");
                message.d(this.body, "UTF-8");
                message.e();
                message.a();
                break;
            } catch (Exception ex) {
                // Each failure is logged and the next attempt starts at once, with no delay.
                ex.printStackTrace();
            }
        }
    }
}
