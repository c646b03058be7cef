package com.telnodex.jonathan.skydropzero;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and resets it before each test; helpers to let the app's web
 * replies arrive and to follow the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ANA = "ana.lopez@courier.example";
    public static final String ANA_PASSWORD = "rider-ana-1";

    protected StubServer server;
    protected Application app;

    @Before
    public void resetWorld() {
        server = StubServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        new Order().flushOrder();
        IncidentSingleton.getInstance().getIncidents().clear();
    }

    /** Lets the main looper run until the condition holds, failing after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }

    /** Signs a seeded courier in through the login screen's form. */
    protected void signIn(String email, String password) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        final Activity login = Robolectric.buildActivity(com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.email)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(() -> login.isFinishing());
    }

    /** The next activity the app started, from the application's record of started intents. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }
}
