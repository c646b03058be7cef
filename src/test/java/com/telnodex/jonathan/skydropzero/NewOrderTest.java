/*
 * Tests the screen that offers order 502 to the BRUNO courier, who has no order. Before each test
 * the courier is signed in and the login's start of main is taken off the queue. openOffer opens
 * the screen with the order id and waits until the map exists and a route line is drawn. One test
 * checks the offer's figures and pins and that accepting assigns the order and opens the route.
 * The other checks that cancelling sends one CANCELED event and returns to main.
 */
package com.telnodex.jonathan.skydropzero;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewOrderTest extends AppTestBase {
    /** Bruno, with no order, is offered order 502 (as a push message would open it). */
    @Before
    public void offerOrder502() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(MainScreenTest.BRUNO, MainScreenTest.BRUNO_PASSWORD);
        nextStarted();
    }

    private NewOrderOrchestrator openOffer() throws Exception {
        NewOrderOrchestrator offer = open(NewOrderOrchestrator.class,
                new Intent(app, NewOrderOrchestrator.class).putExtra("orderId", "502"));
        // The offer is only checked once the map exists and carries at least one polyline, since
        // both are drawn after the screen opens.
        waitFor(() -> offer.newOrder.mMap != null && !offer.newOrder.mMap.getPolylines().isEmpty());
        return offer;
    }

    private static String text(NewOrderOrchestrator a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingAnOfferAssignsItAndOpensTheRoute() throws Exception {
        NewOrderOrchestrator offer = openOffer();
        // Distance, time, earnings and parcel count are read from the screen's text views as order
        // 502 produces them.
        assertEquals("8 kms", text(offer, R.id.textDistance));
        assertEquals("26min", text(offer, R.id.textEstimatedTime));
        assertEquals("$ 108.69", text(offer, R.id.textGanancia));
        assertEquals("1", text(offer, R.id.textNumParcels));
        assertEquals(2, offer.newOrder.mMap.getMarkers().size());
        assertEquals(1, offer.newOrder.mMap.getPolylines().size());
        // a point met again is not pinned twice, even after another one at its latitude
        offer.newOrder.newOrderRender.renderSuccess("{points:[{lat:19.4,lon:-99.1,type:pickUp},"
                + "{lat:19.4,lon:-99.2,type:dropOff},{lat:19.4,lon:-99.1,type:pickUp}]}");
        assertEquals(4, offer.newOrder.mMap.getMarkers().size());

        // Accepting must record the BRUNO courier as the courier of order 502, set its status to
        // ASSIGNED, and open the route screen.
        offer.findViewById(R.id.acceptBrn).performClick();
        waitFor(offer::isFinishing);
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainScreenTest.BRUNO, server.order(502).getString("courier"));
        assertEquals("ASSIGNED", server.order(502).getString("status"));
    }

    @Test
    public void cancellingAnOfferGoesThroughTheJobQueueBackToMain() throws Exception {
        NewOrderOrchestrator offer = openOffer();
        offer.findViewById(R.id.cancelBtn).performClick();
        waitFor(offer::isFinishing);
        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
        // The server must have received exactly one order event, CANCELED, and order 502 must
        // itself be marked CANCELED.
        JSONArray events = server.orderEvents();
        assertEquals(1, events.length());
        assertEquals("CANCELED", events.getJSONObject(0).getString("status"));
        assertEquals("CANCELED", server.order(502).getString("status"));
    }
}
