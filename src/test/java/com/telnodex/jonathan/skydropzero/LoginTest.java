/*
 * Tests the login screen through its form. A good sign-in must store the session in the default
 * shared preferences, pass the push token to the server and open main, and a second sign-in must
 * not add Volley NetworkDispatcher threads. An empty password must be refused on the form, and a
 * wrong one must show the server error toast, with the screen staying open in both cases.
 */
package com.telnodex.jonathan.skydropzero;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void signingInStoresTheSessionAndOpensMain() throws Exception {
        // The push token is stored before the form is sent, and the check below expects the server
        // to hold the same token for the courier afterwards.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firebaseToken", "push-1").commit();
        final LoginOrchestrator login = Robolectric.buildActivity(LoginOrchestrator.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(ANA);
        ((EditText) login.findViewById(R.id.password)).setText(ANA_PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(() -> login.isFinishing());

        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("101", prefs.getString("auth_id", null));
        assertEquals("Ana Lopez", prefs.getString("auth_username", null));
        assertNotNull(prefs.getString("auth_token", null));
        assertEquals("push-1", server.courier(ANA).getString("pushToken"));

        // a second sign-in starts no more request dispatcher threads
        long dispatchers = volleyThreads();
        signIn(ANA, ANA_PASSWORD);
        assertEquals(dispatchers, volleyThreads());
    }

    private static long volleyThreads() {
        // Scans every live thread in the JVM and counts only those that are Volley
        // NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheForm() throws Exception {
        LoginOrchestrator login = Robolectric.buildActivity(LoginOrchestrator.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(ANA);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // A fixed pause and then one looper drain, not waitFor, because the expected result is
        // that nothing happens, which has no event to wait on.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServerError() throws Exception {
        LoginOrchestrator login = Robolectric.buildActivity(LoginOrchestrator.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(ANA);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The test waits for any toast, then requires its text to be the server error string while
        // the login screen stays open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.server_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
