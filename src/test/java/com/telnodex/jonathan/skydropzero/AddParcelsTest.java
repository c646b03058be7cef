/*
 * Robolectric tests for the add-parcel screen. openAdd signs the ANA courier in, opens the main
 * screen, clicks its add-marker menu item and opens the add screen from the intent main started.
 * search walks the view tree to find the action bar's SearchView. One test submits a query and
 * then checks the geocoded marker, the route queue after OK, and the SQLite rows. The other checks
 * the toasts OK shows while the place or its text is missing, the field a map tap fills in, and a
 * lookup that fails.
 */
package com.telnodex.jonathan.skydropzero;

import android.Manifest;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.Parcels;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DAO.DAOTask;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddParcelsTest extends AppTestBase {
    static final String DURANGO = "Calle Durango 230, Roma Nte., Cuauhtémoc, 06700 Ciudad de México, CDMX, México";

    @Before
    public void grantPermissions() {
        // Runs before each test, so location permission and overlay drawing are already granted in
        // the shadowed system when a screen checks for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Ana (order 501) opens the add screen from the main screen's menu. */
    private AddParcelsOrchestrator openAdd() throws Exception {
        signIn(ANA, ANA_PASSWORD);
        // Started intents are read from a queue, so the login's start of main is taken off here;
        // the later nextStarted call then returns the intent main itself starts.
        nextStarted();
        MainOrchestrator main = open(MainOrchestrator.class, null);
        shadowOf(main).clickMenuItem(R.id.action_add_marker);
        waitFor(main::isFinishing);
        AddParcelsOrchestrator add = open(AddParcelsOrchestrator.class, nextStarted());
        // Drains the main looper so the work the add screen posted during setup has run before the
        // test looks for its views and map.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** The search field the add menu puts in the action bar. */
    private static SearchView search(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        // A depth-first walk that returns the first SearchView it meets in pre-order. A view that
        // is not a ViewGroup ends the loop at once, and null comes back when the tree has no
        // SearchView.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView s = search(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void aSearchedAddressBecomesAParcelOnTheRoute() throws Exception {
        AddParcelsOrchestrator add = openAdd();
        SearchView search = search(add.getWindow().getDecorView());
        // The second argument submits the query. The wait then holds until the field shows the
        // full DURANGO text, which replaces the short text that was typed.
        search.setQuery("durango 230", true);
        waitFor(() -> search.getQuery().toString().equals(DURANGO));
        assertEquals(19.4199, MainScreenTest.map(add).getMarkers().get(0).getPosition().latitude, 1e-9);

        add.findViewById(R.id.okAddLoc).performClick();
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());
        // The route then holds six stops, starting with a pick-up, and the searched parcel's
        // address sits in the last one, at index 5.
        assertEquals(6, Order.routeQueue.size());
        assertEquals("pickUp", Order.routeQueue.get(0).getType());
        assertEquals(DURANGO, Order.routeQueue.get(5).getClientAddress());
        // Saving writes one parcel row, which keeps the geocoded drop-off latitude, and two rows
        // in the task table.
        List<Parcels> rows = new SQLRepository(app).getParcelObject();
        assertEquals(1, rows.size());
        assertEquals(19.4199, rows.get(0).getDropOff().getTaskLat(), 1e-9);
        assertEquals(2, DatabaseUtils.queryNumEntries(new SQLRepository(app).getReadableDatabase(), DAOTask.TaskEntry.TABLE_NAME));
    }

    @Test
    public void okNeedsAPlaceAndItsTextAndATapNamesThePlace() throws Exception {
        AddParcelsOrchestrator add = openAdd();
        SearchView search = search(add.getWindow().getDecorView());
        // Only the text is set and nothing is submitted, so no place is chosen and OK shows the
        // missing-information toast.
        search.setQuery("durango 230", false);
        add.findViewById(R.id.okAddLoc).performClick();
        assertEquals("Falta informacion", ShadowToast.getTextOfLatestToast());

        // Calls the map's click listener directly, the way a tap would, and waits for the field to
        // fill with the address found at that point.
        MainScreenTest.map(add).getOnMapClickListener().onMapClick(new LatLng(19.4321, -99.1910));
        waitFor(() -> search.getQuery().toString().startsWith("Av. Presidente Masaryk 111"));
        assertEquals(1, MainScreenTest.map(add).getMarkers().size());
        // The pin sits at 19.4319, the geocoded point, and not at the tapped 19.4321.
        assertEquals(19.4319, MainScreenTest.map(add).getMarkers().get(0).getPosition().latitude, 1e-9);

        // After cancel, OK is refused again, which is the second toast, and the screen stays open.
        add.findViewById(R.id.cancelBtn).performClick();
        add.findViewById(R.id.okAddLoc).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(add.isFinishing());

        // an address the geocoder does not know is reported and frees the screen
        search.setQuery("calle que no existe", true);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("No se pudo obtener toda la información", ShadowToast.getTextOfLatestToast());
        // The last dialog shown, the loader, is closed again after the failed lookup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
