/*
 * Stand-in for the Intercom SDK's Intercom (the real one talks to Intercom's servers and shows its
 * own screens): shows nothing and only records each call in CALLS, e.g. "initialize KEY APPID",
 * "registerIdentifiedUser alice", "displayMessageComposer", "setLauncherVisibility VISIBLE".
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public class Intercom {
    /** Every call made, oldest first; tests may read and clear it. */
    public static final List<String> CALLS = new ArrayList<String>();

    private static final Intercom CLIENT = new Intercom();

    public enum Visibility { VISIBLE }

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
        CALLS.add("initialize " + apiKey + " " + appId);
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
        CALLS.add("registerIdentifiedUser " + registration.getUserId());
    }

    public void displayMessageComposer() {
        CALLS.add("displayMessageComposer");
    }

    public void setLauncherVisibility(Visibility visibility) {
        CALLS.add("setLauncherVisibility " + visibility);
    }
}
