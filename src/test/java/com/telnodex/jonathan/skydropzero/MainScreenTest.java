/*
 * Robolectric tests for the main screen, and for the location reports it shares with the new-order
 * screen. openMain signs a courier in, takes the login's start of main off the queue, opens main
 * and drains the looper. map fetches the GoogleMap from the screen's MapFragment, and at builds a
 * network location fix. The tests cover the redirect to login without a token, the name and status
 * shown, connecting and the confirmed disconnect, logging out, the 0.003-degree move threshold,
 * refreshing with and without an order and with a refused token, and the drawer's support chat and
 * terms.
 */
package com.telnodex.jonathan.skydropzero;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    static final String BRUNO = "bruno.diaz@courier.example";
    static final String BRUNO_PASSWORD = "rider-bruno-2";

    /** The OS's part: the rider has granted the location and overlay permissions. */
    @Before
    public void grantPermissions() {
        // Runs before each test, so location permission and overlay drawing are granted before any
        // screen checks them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private MainOrchestrator openMain(String email, String password) throws Exception {
        signIn(email, password);
        nextStarted();
        MainOrchestrator main = open(MainOrchestrator.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The map the screen's MapFragment hands out. */
    static GoogleMap map(Activity screen) {
        // A one-element array holds the map, because the callback lambda cannot assign a local
        // variable. The looper drain lets the callback run before the map is returned, and the
        // result is null if the callback never runs.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix gets the current time, so each simulated location carries a fresh timestamp.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutATokenTheMainScreenSendsToLogin() {
        // With no token stored, opening main starts the login screen and finishes main.
        MainOrchestrator main = open(MainOrchestrator.class, null);
        assertEquals(LoginOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenShowsTheRiderAndHisPin() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        assertEquals("Ana Lopez", text(main, R.id.userName));
        assertEquals("Conectado", text(main, R.id.textViewStatus));
        // Simulates a location through the shadowed LocationManager, waits for a pin, and then
        // requires every pin on the map to have the simulated longitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(19.4284, -99.1626));
        waitFor(() -> !map(main).getMarkers().isEmpty());
        for (Marker pin : map(main).getMarkers())
            assertEquals(-99.1626, pin.getPosition().longitude, 1e-9);
    }

    @Test
    public void connectingGoesOnlineAndDisconnectingAsksFirst() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        Button connect = main.findViewById(R.id.conectarmeDesconectarme);
        assertEquals(main.getString(R.string.conectarme), connect.getText().toString());
        // Connecting switches the button to the disconnect label and sets the courier ONLINE on
        // the server.
        connect.performClick();
        waitFor(() -> connect.getText().toString().equals(main.getString(R.string.desconectarme)));
        assertEquals("ONLINE", server.courier(ANA).getString("status"));

        connect.performClick();
        // Disconnecting first opens a confirm dialog, and the status stays ONLINE until that
        // dialog's disconnect button is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("ONLINE", server.courier(ANA).getString("status"));
        ask.findViewById(R.id.dialogButtonDisconect).performClick();
        waitFor(() -> !ask.isShowing());
        assertEquals("OFFLINE", server.courier(ANA).getString("status"));
        assertEquals("Desconectado", text(main, R.id.textViewStatus));
        assertEquals(main.getString(R.string.conectarme), connect.getText().toString());
    }

    @Test
    public void loggingOutGoesOfflineAndForgetsTheToken() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        main.findViewById(R.id.conectarmeDesconectarme).performClick();
        waitFor(() -> "ONLINE".equals(server.courier(ANA).getString("status")));
        // Logging out while online must set the server status to OFFLINE, clear auth_token and
        // start the login screen.
        main.findViewById(R.id.nav_cerrar_session).performClick();
        waitFor(main::isFinishing);
        assertEquals("OFFLINE", server.courier(ANA).getString("status"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("auth_token", null));
        assertEquals(LoginOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The 0.003-degree rule, measured from the last point sent, on the main and the new-order screens. */
    @Test
    public void onlyAMovePastThreeThousandthsOfADegreeIsReported() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        assertReportsOnlyBigMoves(main, 19.40);
        Intent offer = new Intent(app, NewOrderOrchestrator.class).putExtra("orderId", "502");
        // The second screen starts from 19.50, not 19.40, so its first report differs from the
        // 19.404 the server already holds and the wait can tell it arrived.
        assertReportsOnlyBigMoves(open(NewOrderOrchestrator.class, offer), 19.50);
    }

    private void assertReportsOnlyBigMoves(LocationListener screen, double lat) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        screen.onLocationChanged(at(lat, -99.13));
        waitFor(() -> server.courier(ANA).optDouble("lat") == lat);
        // Trace from 19.40: a move to 19.402, with a 0.002 longitude shift, stays under 0.003 and
        // is not sent, so after the pause the server still holds 19.40. A move to 19.404 is then
        // sent. Both fixes are measured from 19.40, the last point sent.
        screen.onLocationChanged(at(lat + 0.002, -99.132));
        // A fixed pause, because the check is that no report is sent, which no condition can wait
        // for.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lat, server.courier(ANA).getDouble("lat"), 0);
        screen.onLocationChanged(at(lat + 0.004, -99.13));
        waitFor(() -> server.courier(ANA).optDouble("lat") == lat + 0.004);
    }

    @Test
    public void refreshingOpensTheRouteOrSaysThereIsNoOrder() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        waitFor(main::isFinishing);
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());

        // The BRUNO courier has no order, so the refresh only shows the no-pending-orders toast
        // and main stays open.
        MainOrchestrator empty = openMain(BRUNO, BRUNO_PASSWORD);
        shadowOf(empty).clickMenuItem(R.id.action_settings);
        waitFor(() -> "No hay ordenes pendientes".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());

        // a refresh the server refuses hides the loader and says so
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auth_token", "expired").commit();
        shadowOf(empty).clickMenuItem(R.id.action_settings);
        waitFor(() -> empty.getString(R.string.server_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDrawerOpensTheTermsAndTheSupportChat() throws Exception {
        MainOrchestrator main = openMain(ANA, ANA_PASSWORD);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The Intercom class keeps a list of calls. Clearing it first leaves only the call made by
        // the support item, displayMessageComposer.
        Intercom.CALLS.clear();
        nav.getMenu().performIdentifierAction(R.id.nav_incidente, 0);
        assertEquals("[displayMessageComposer]", Intercom.CALLS.toString());

        nav.getMenu().performIdentifierAction(R.id.nav_terminos, 0);
        // The terms item starts termsConditions, and once opened, the screen's action bar title is
        // the nav_terminos string.
        assertEquals(termsConditions.class.getName(), nextStarted().getComponent().getClassName());
        termsConditions terms = open(termsConditions.class, null);
        assertEquals(terms.getString(R.string.nav_terminos), terms.getSupportActionBar().getTitle());
    }
}
