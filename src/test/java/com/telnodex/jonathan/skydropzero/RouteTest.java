/*
 * Drives the route screen PathsMapsOchestrator against the stub server: refreshing it from its
 * menu, reading the stop list of its first tab, dragging rows and reading the pins and lines of
 * its map. refresh is the entry point: it signs a rider in, clears the earlier activity starts,
 * opens the screen and taps the menu refresh, then waits for the screen to finish (an order was
 * loaded and the screen relaunched) or for a toast (no order). route reopens the relaunched screen
 * from its intent. rows and task are static so StopTest reuses them, and names prints the static
 * Order.routeQueue the screens share.
 */
package com.telnodex.jonathan.skydropzero;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab1PathOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.UI.rowListAdapter.RecyclerListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RouteTest extends AppTestBase {

    /** Signs the rider in, opens the route screen and refreshes it from its menu, as the rider does. */
    private PathsMapsOchestrator refresh(String email, String password) throws Exception {
        signIn(email, password);
        // Clears the starts from sign-in so that nextStarted after the refresh returns the route
        // screen's relaunch.
        shadowOf(app).clearNextStartedActivities();
        PathsMapsOchestrator paths = open(PathsMapsOchestrator.class, null);
        paths.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Either outcome ends the wait: a loaded order finishes the screen, and an empty reply
        // only shows a toast.
        waitFor(() -> paths.isFinishing() || ShadowToast.getLatestToast() != null);
        return paths;
    }

    /** Ana's route screen as the app reopens it after the refresh. */
    private PathsMapsOchestrator route() throws Exception {
        assertTrue(refresh(ANA, ANA_PASSWORD).isFinishing());
        // Reopens the screen with the intent the refresh started, as the app does.
        return open(PathsMapsOchestrator.class, nextStarted());
    }

    /** The stop list of the route screen's first tab. */
    static RecyclerView rows(PathsMapsOchestrator paths) {
        // Searches the support fragments for the first tab; fails with an AssertionError if the
        // tab is not attached.
        for (Fragment f : paths.getSupportFragmentManager().getFragments())
            if (f instanceof Tab1PathOrchestrator) return f.getView().findViewById(R.id.ListViewPath);
        throw new AssertionError("no route list");
    }

    /** The in-memory map the screen's map fragment hands out. */
    private GoogleMap map(Activity screen) throws Exception {
        // One-element array so the getMapAsync callback can hand the map back; the test waits
        // until the callback has run.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Task taskId of order 501 as the server holds it. */
    static JSONObject task(StubServer server, int taskId) throws Exception {
        // Searches the server's copy of order 501 by task id, so it sees positions and statuses
        // the app has sent.
        JSONArray ts = server.order(501).getJSONArray("tasks");
        for (int i = 0; i < ts.length(); i++)
            if (ts.getJSONObject(i).getInt("id") == taskId) return ts.getJSONObject(i);
        throw new AssertionError("no task " + taskId);
    }

    private static String names() {
        StringBuilder b = new StringBuilder();
        // Task names in queue order, trimmed, for example "P1 P2 D1 D2".
        for (Task t : Order.routeQueue) b.append(t.getTaskName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void refreshFromTheRouteMenuLoadsTheAssignedOrder() throws Exception {
        assertTrue(refresh(ANA, ANA_PASSWORD).isFinishing());
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Integer.valueOf(501), Order.id);
        assertEquals("P1 P2 D1 D2", names());
        // Index 2 is D1, the first drop-off; its address is checked as the full string.
        assertEquals("Calle Durango 230, Roma Nte., Cuauhtémoc, 06700 Ciudad de México, CDMX, México", Order.routeQueue.get(2).getClientAddress());

        // A rider with no assigned order keeps the screen open and only sees the "no pending
        // orders" toast.
        PathsMapsOchestrator none = refresh("bruno.diaz@courier.example", "rider-bruno-2");
        assertFalse(none.isFinishing());
        assertEquals("No hay ordenes pendientes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeListGroupsStopsAndAReorderReachesTheServer() throws Exception {
        PathsMapsOchestrator paths = route();
        RecyclerView list = rows(paths);
        RecyclerListAdapter adapter = (RecyclerListAdapter) list.getAdapter();
        // Four tasks give three rows because P1 and P2 share a pick-up stop and form one grouped
        // row titled "P1, P2".
        assertEquals(3, adapter.getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("P1, P2", ((TextView) first.findViewById(R.id.typeText)).getText().toString());

        Button reorder = paths.findViewById(R.id.reorderPath);
        // The reorder button toggles its label: the first click enters reorder mode and the second
        // ends it and sends the new order.
        reorder.performClick();
        assertEquals("Terminar", reorder.getText().toString());
        assertFalse(adapter.onItemMove(1, 0)); // D1 may not go before its pick-up
        assertTrue(adapter.onItemMove(1, 2));  // D1 after D2, as ItemTouchHelper reports the drag
        assertEquals("P1 P2 D2 D1", names());
        // Ending the reorder sends the positions; the test waits until the server holds D1 (task
        // 7003) at 3 and then checks that D2 (task 7004) is at 2.
        reorder.performClick();
        assertEquals("Cambiar ruta", reorder.getText().toString());
        waitFor(() -> task(server, 7003).getInt("position") == 3);
        assertEquals(2, task(server, 7004).getInt("position"));
        assertEquals("Tu Ruta ha sido actualizada", ShadowToast.getTextOfLatestToast());

        // Idles so the list is rebuilt after the update before the first row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the NOW stop, no local parcels
        assertTrue(paths.isFinishing());
        assertEquals(ToRecolectOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void routeMapPinsThePendingStopsAndTheRider() throws Exception {
        refresh(ANA, ANA_PASSWORD);
        // Grants the location permission and sets a last known position, so the rider's own marker
        // comes first at 19.43, -99.15.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(19.4300);
        here.setLongitude(-99.1500);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        GoogleMap map = map(open(PathsMapsOchestrator.class, nextStarted()));
        List<String> pins = new ArrayList<>();
        // Each marker becomes "lat,lon"; P1 and P2 share a stop, so their coordinates appear
        // twice.
        for (Marker m : map.getMarkers()) pins.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        // the rider first, then the four pending stops in route order, joined by four lines
        assertEquals("[19.43,-99.15, 19.4284,-99.1626, 19.4284,-99.1626, 19.4199,-99.1658, 19.4319,-99.1915]", pins.toString());
        assertEquals(4, map.getPolylines().size());

        // with every stop done only the rider is pinned, and with no fix either, nothing
        for (Task t : Order.routeQueue) t.setStatus("DONE");
        // Reopened with every task DONE: only the rider's marker remains and no lines are drawn.
        map = map(open(PathsMapsOchestrator.class, null));
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
        // With no last known position, the rider's marker goes as well and the map has no markers
        // at all.
        shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        assertTrue(map(open(PathsMapsOchestrator.class, null)).getMarkers().isEmpty());
    }

    @Test
    public void tappingTheCurrentStopSendsLocalParcelsAndOpensIt() throws Exception {
        // a parcel added on the add screen by a tap on the map, as the rider does
        route().onOptionsItemSelected(new RoboMenuItem(R.id.action_add_marker));
        // The add screen needs the location permission before its map can be used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddParcelsOrchestrator add = open(AddParcelsOrchestrator.class, nextStarted());
        // Calls the map-click listener directly with a point; the test then waits until the action
        // bar title has text, which the screen sets after the tap.
        map(add).getOnMapClickListener().onMapClick(new LatLng(19.3700, -99.1640));
        waitFor(() -> add.getSupportActionBar().getTitle().length() > 0);
        // Confirming stores the parcel only on the phone; getDBOrderInfo(false) returns true while
        // local rows exist.
        add.findViewById(R.id.okAddLoc).performClick();
        assertTrue(new SQLRepository(app).getDBOrderInfo(false));

        PathsMapsOchestrator paths = open(PathsMapsOchestrator.class, nextStarted());
        rows(paths).findViewHolderForAdapterPosition(1).itemView.performClick(); // row 0 is the new parcel's pick-up, DONE
        waitFor(paths::isFinishing);
        assertEquals(ToRecolectOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping the current stop first sends the local parcel, so the server's order grows from
        // four to six tasks (a pick-up and a drop-off).
        assertEquals(6, server.order(501).getJSONArray("tasks").length());
        assertTrue(Order.routeQueue.get(5).getClientAddress().startsWith("Avenida Universidad 1000"));
        // After the send, the local rows are gone and getDBOrderInfo(false) returns false.
        assertFalse(new SQLRepository(app).getDBOrderInfo(false));
    }
}
