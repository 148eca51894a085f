/*
 * Tests the network login and registration screens against servers reached through the
 * `gobang.server.port` and `gobang.reg.port` system properties. The helpers click a button and
 * then wait while idling the main looper. `logIn` waits for the `loggingIn` flag to clear and
 * returns the next started activity, and `register` waits for a new toast. Some tests point a
 * property at a closed port to check the failure messages, and restore it in `finally` so later
 * tests reach the servers again.
 */
package com.valririo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import com.valririo.ClientHolder;
import com.valririo.gobang.Host;
import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;
import com.valririo.network.client.NetworkClient;
import com.valririo.network.common.Entity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetworkPlayTest {

    @Before
    public void setUp() {
        Host.network();
        // Clears the shared client before each test, so no connection is left over from an earlier
        // one.
        ClientHolder.client = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives each wait 10 s, idling the main looper every 20 ms so results posted from network
        // threads are handled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static LoginActivity loginScreen() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("gameType", Entity.TYPE_GOBANG);
        return Robolectric.buildActivity(LoginActivity.class, it).setup().get();
    }

    /** Clicks the button, waits for the outcome and returns the PLAY intent or null. */
    private static Intent logIn(LoginActivity a, int button) throws InterruptedException {
        a.findViewById(button).performClick();
        // While a login is in progress, the guest button is disabled.
        assertFalse(a.findViewById(R.id.guest).isEnabled());
        waitFor(() -> !a.loggingIn);
        // Returns null when the login started no activity, for example after a refusal or a
        // connection failure.
        return shadowOf(a).getNextStartedActivity();
    }

    private static RegisterActivity register(String user, String password) throws InterruptedException {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.userField.setText(user);
        r.passwordField.setText(password);
        ((TextView) r.findViewById(R.id.passwordConfirm)).setText(password);
        // Counts the toasts shown so far, so the wait ends only when the server's answer adds a
        // new one.
        int toasts = ShadowToast.shownToastCount();
        r.findViewById(R.id.register).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return r;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void networkPlayButtonOpensGobangLogin() {
        Host.startAll(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_network_play).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(Entity.TYPE_GOBANG, it.getIntExtra("gameType", 0));
    }

    @Test
    public void registerChecksTheFormAndReportsTheServersAnswer() throws InterruptedException {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView error = r.findViewById(R.id.error_msg);
        TextView confirm = r.findViewById(R.id.passwordConfirm);
        // The error line updates as the fields change: first an empty user name, then an empty
        // password, then a password under six characters ("abc" has three), then a mismatched
        // confirmation.
        assertEquals(text(R.string.error_username_empty), error.getText().toString());
        r.userField.setText("rita");
        assertEquals(text(R.string.error_password_empty), error.getText().toString());
        r.passwordField.setText("abc");
        assertEquals(text(R.string.error_password_less_than_6), error.getText().toString());
        r.passwordField.setText("abcdef");
        confirm.setText("abcdeg");
        assertEquals(text(R.string.error_password_confirm), error.getText().toString());
        assertFalse(r.findViewById(R.id.register).isEnabled());
        confirm.setText("abcdef");
        // Once every check passes, the error line is empty and the register button is enabled.
        assertEquals("", error.getText().toString());
        assertTrue(r.findViewById(R.id.register).isEnabled());

        RegisterActivity done = register("rita", "abcdef");
        assertEquals(text(R.string.reg_success), ShadowToast.getTextOfLatestToast());
        assertTrue(done.isFinishing());
        // Registering the same user name a second time fails, and the screen stays open.
        RegisterActivity taken = register("rita", "other1");
        assertEquals(text(R.string.reg_fail_user_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());
    }

    @Test
    public void loginOpensPlayWithTheDeskListAndRemembersTheUser() throws InterruptedException {
        register("alice", "secret1");
        LoginActivity a = loginScreen();
        a.userField.setText("alice");
        a.passwordField.setText("secret1");
        Intent play = logIn(a, R.id.login);
        assertEquals("login successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("com.valririo.network.PLAY", play.getAction());
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        // Waits for the play screen's desk list, which must reach two entries.
        waitFor(() -> p.deskList.getCount() == 2);
        // A new login screen shows the user name from the last successful login.
        assertEquals("alice", loginScreen().userField.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws InterruptedException {
        register("bert", "secret2");
        LoginActivity a = loginScreen();
        a.userField.setText("bert");
        a.passwordField.setText("wrong22");
        // With the wrong password, no play screen starts.
        assertNull(logIn(a, R.id.login));
        assertEquals("login failure!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestLogsIn() throws InterruptedException {
        Intent play = logIn(loginScreen(), R.id.guest);
        assertEquals("com.valririo.network.PLAY", play.getAction());
    }

    @Test
    public void unreachableServerShowsTheConnectFailure() throws Exception {
        String port = System.getProperty("gobang.server.port");
        // Binding port 0 picks a free port, and closing the socket at once leaves that port with
        // no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gobang.server.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            LoginActivity a = loginScreen();
            a.userField.setText("carl");
            a.passwordField.setText("secret3");
            assertNull(logIn(a, R.id.login));
            assertEquals("fail to connect to server", ShadowToast.getTextOfLatestToast());
            // After the failure, both buttons are enabled again, so the user can retry.
            assertTrue(a.findViewById(R.id.login).isEnabled());
            assertTrue(a.findViewById(R.id.guest).isEnabled());
        } finally {
            System.setProperty("gobang.server.port", port);
        }
    }

    @Test
    public void registrationWithTheServerDownShowsNoConnect() throws Exception {
        Field instance = NetworkClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Saves the static `NetworkClient` instance and clears it for the registration; `finally`
        // puts it back along with the port.
        Object connected = instance.get(null);
        instance.set(null, null);
        String port = System.getProperty("gobang.reg.port");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gobang.reg.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            register("erik", "secret4");
            assertEquals(text(R.string.reg_fail_no_connect), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("gobang.reg.port", port);
            instance.set(null, connected);
        }
    }

    @Test
    public void loginFormChecks() {
        LoginActivity a = loginScreen();
        assertFalse(a.findViewById(R.id.login).isEnabled());
        a.userField.setText("dora");
        assertFalse(a.findViewById(R.id.login).isEnabled());
        a.passwordField.setText("pw");
        // Login needs only a user name and some password; "pw" enables it, with no length check
        // here.
        assertTrue(a.findViewById(R.id.login).isEnabled());
        a.findViewById(R.id.showPassword).performClick();
        // The show-password toggle switches the field's variation to visible password; the mask
        // keeps only the variation bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                a.passwordField.getInputType() & InputType.TYPE_MASK_VARIATION);

        a.userField.setText("guest7");
        // A user name starting with "guest" is refused with the guest tip, and no client is
        // created.
        a.findViewById(R.id.login).performClick();
        assertEquals(text(R.string.guestUserErrorTip), ShadowToast.getTextOfLatestToast());
        assertNull(ClientHolder.client);
        a.serverField.setText("");
        // An empty server field disables login again.
        assertFalse(a.findViewById(R.id.login).isEnabled());
    }
}
