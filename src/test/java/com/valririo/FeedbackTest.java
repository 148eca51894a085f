/*
 * Robolectric tests of the feedback dialog opened from the main menu, with mail caught by the
 * Wiser SMTP server from Host. Sending runs off the main thread, so the tests poll for mail and
 * idle the main looper until a toast shows, each within 20 seconds. The cases are: contact and
 * text reach the server, an unreachable port gives the failure toast, and empty text keeps the
 * dialog open.
 */
package com.valririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.valririo.gobang.Host;
import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.subethamail.wiser.Wiser;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Wiser mailServer;
    private FeedbackDialog dialog;

    /** Opens the feedback dialog from the menu's Feedback row. */
    @Before
    public void openFeedback() {
        Host.startAll(RuntimeEnvironment.getApplication());
        mailServer = Host.mail();
        // Row position 2 opens the dialog; the newest dialog is taken as the feedback one.
        Robolectric.buildActivity(MainActivity.class).setup().get().onItemClick(null, null, 2, 0);
        dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackWithContactAndTextReachesTheMailServer() throws Exception {
        // Counted first because the mail server may already hold messages, so the new one is found
        // at index before.
        int before = mailServer.getMessages().size();
        ((EditText) dialog.findViewById(R.id.feadback_contact)).setText("ann@example.org");
        ((EditText) dialog.findViewById(R.id.feadback_content)).setText("Nice game");
        dialog.findViewById(R.id.okButton).performClick();
        // The dialog is already dismissed before the mail arrives, since sending does not happen
        // on this thread.
        assertFalse(dialog.isShowing());
        // Polls every 50 ms and fails once 20 seconds pass without a new message.
        for (long end = System.currentTimeMillis() + 20000; mailServer.getMessages().size() == before; Thread.sleep(50)) {
            assertTrue("no mail arrived", System.currentTimeMillis() < end);
        }
        String mail = new String(mailServer.getMessages().get(before).getData(), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("Contact: ann@example.org") && mail.contains("Nice game"));
        assertEquals(dialog.getContext().getString(R.string.feadback_success), shownToast());
    }

    @Test
    public void unreachableMailServerIsToldAsFailure() throws Exception {
        // Binding port 0 and then closing the socket gives a local port with no listener, so the
        // connection is expected to be refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gobang.smtp.port", String.valueOf(closed.getLocalPort()));
        }
        ((EditText) dialog.findViewById(R.id.feadback_content)).setText("Nice game");
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(dialog.getContext().getString(R.string.feadback_fail), shownToast());
    }

    /** The sender's thread posts its toast to the main looper: idle it until one shows. */
    private static String shownToast() throws InterruptedException {
        // Returns at the first toast, so it only works if no earlier toast was shown in the test.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.shownToastCount() == 0; Thread.sleep(50)) {
            assertTrue("no toast", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyTextKeepsTheDialogOpenWithTheWarningAndSendsNothing() throws Exception {
        int before = mailServer.getMessages().size();
        ((EditText) dialog.findViewById(R.id.feadback_contact)).setText("ann@example.org");
        dialog.findViewById(R.id.okButton).performClick();
        // Idles so that the posted warning toast shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.feadback_empty_warning), ShadowToast.getTextOfLatestToast());
        // No new message: empty text is rejected before anything is sent.
        assertEquals(before, mailServer.getMessages().size());
    }
}
