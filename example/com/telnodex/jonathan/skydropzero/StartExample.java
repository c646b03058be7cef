/*
 * Steps through the app screen by screen: each outer round sets up the activity the current intent
 * names, then polls up to 200 rounds, idling the main looper and taking one started intent each
 * time. An intent for one of the app's own activities ends the polling and, once the current
 * screen is printed, becomes the next screen. The run ends after eight screens or when a screen
 * starts none of the app's activities.
 */
package com.telnodex.jonathan.skydropzero;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app under Robolectric and does only the operating system's part.
 * It launches the launcher activity from the manifest, follows each startActivity as Android
 * would, grants the location permission when asked, delivers a location fix, types the sign-in
 * form as a user would and prints each screen it lands on. -Demail and -Dpassword override the
 * seeded courier.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        StubServer.start();
        String email = System.getProperty("email", "ana.lopez@courier.example");
        String password = System.getProperty("password", "rider-ana-1");
        // Null when the manifest has no launcher activity, and then the screen loop runs zero
        // times.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean typed = false;
        for (int step = 0; step < 8 && intent != null; step++) {
            Class<? extends Activity> screenClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the screen's views
            // exist before the polling looks them up.
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            // Cleared so polling runs until this screen starts an app activity; if none does, the
            // outer loop stops after the print.
            intent = null;
            for (int i = 0; i < 200 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    System.out.println("[os] location permission granted");
                    // Only later permission checks see this grant; nothing here calls the screen's
                    // permission-result callback.
                    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION);
                } else if (next != null && next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    intent = next;
                } else if (next != null) {
                    // Intents without a component in this package are logged and dropped.
                    System.out.println("[os] not shown here: " + next.getAction());
                }
                // Sent once per screen at round 20, about a second in, so the screen has time to
                // ask for updates; a screen left earlier gets no fix.
                if (i == 20) {
                    deliverLocation();
                }
                // typed lives outside the screen loop, so only the first screen showing the
                // sign-in button is filled and clicked.
                if (!typed && screen.findViewById(R.id.email_sign_in_button) != null) {
                    ((EditText) screen.findViewById(R.id.email)).setText(email);
                    ((EditText) screen.findViewById(R.id.password)).setText(password);
                    screen.findViewById(R.id.email_sign_in_button).performClick();
                    System.out.println("[user] signs in as " + email);
                    typed = true;
                }
                Thread.sleep(50);
            }
            print(screen);
        }
    }

    private void deliverLocation() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.4326);
        fix.setLongitude(-99.1332);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        System.out.println("[os] location fix 19.4326,-99.1332");
    }

    private void print(Activity screen) {
        View drawer = screen.findViewById(R.id.drawer_layout);
        // Opened without animation and then idled, so the menu's texts are laid out and visible
        // when they are collected.
        if (drawer instanceof DrawerLayout) {
            ((DrawerLayout) drawer).openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[user] opens the side menu");
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        System.out.println("   texts: " + texts);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Reset so the next screen reports only its own toasts.
        ShadowToast.reset();
    }

    private void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so button labels and typed values are collected
        // too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
