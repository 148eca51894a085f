/*
 * A background thread that mails the feedback body over SMTP with STARTTLS required, then reports
 * the outcome as a toast through the dialog's handler. It reads the account password from a
 * Base64-encoded string resource. It then tries to connect and send up to six times and stops at
 * the first success. The host, the port and the hosts trusted for STARTTLS can be overridden with
 * system properties.
 */
package com.valririo;

import android.content.res.Resources;

import com.valririo.gobang.R;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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
        // This Base64 ignores the flag argument. Malformed input throws IllegalArgumentException,
        // which is not caught here, so the thread ends without any toast.
        bytes = Base64.decode(res.getString(R.string.feadback_mail_password), 3);

        String password = "";
        try {
            password = new String(bytes, "US-ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }

        int trials = 5;
        // t counts from 5 down to 0, which gives six attempts in all; each attempt builds a fresh
        // session and transport.
        for (int t = trials; t >= 0; t--) {
            try {
                Properties properties = new Properties();
                // Configure SMTP server address
                properties.put("mail.smtp.host", System.getProperty("gobang.smtp.host", "smtp.live.com"));
                properties.put("mail.smtp.port", System.getProperty("gobang.smtp.port", "25"));
                properties.put("mail.smtp.auth", "false");
                properties.put("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.starttls.required", "true");
                properties.put("java.security.debug", "true");
                // Hosts whose certificate is trusted for STARTTLS, when set (e.g. a local server).
                if (System.getProperty("gobang.smtp.ssl.trust") != null)
                    properties.put("mail.smtp.ssl.trust", System.getProperty("gobang.smtp.ssl.trust"));

                Session session = Session.getInstance(properties, null);
                // Connect through an SMTP transport
                Transport transport = session.getTransport("smtp");
                // Port -1 makes the transport fall back to the port given by the session's
                // mail.smtp.port property.
                transport.connect(System.getProperty("gobang.smtp.host", "smtp.live.com"), -1, "sender@mail.example", password);

                MimeMessage message = new MimeMessage(session);
                message.setSentDate(new Date());
                message.setFrom(new InternetAddress("sender@mail.example", "App Sender", "UTF-8"));
                InternetAddress[] toList = new InternetAddress[] {new InternetAddress("recipient@mail.example")};
                message.setRecipients(Message.RecipientType.TO, toList);
                message.setSubject(res.getString(R.string.feadback_mail_title), "UTF-8");
                message.setText(this.body, "UTF-8");
                message.saveChanges();
                transport.sendMessage(message, toList);
                transport.close();
                // Success posts one toast and returns, which skips the remaining attempts and the
                // failure toast.
                dialog.handler.post(new ToastRunnable(dialog, R.string.feadback_success));
                return;
            } catch (Exception ex) {
                // Any failure, whether in connecting, building the message or sending, moves on to
                // the next attempt.
                ex.printStackTrace();
            }
        }
        // Reached only after all six attempts have thrown.
        dialog.handler.post(new ToastRunnable(dialog, R.string.feadback_fail));
    }
}
