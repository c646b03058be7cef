/*
 * Walks one stop of order 501 against the stub server: the stop screen ToRecolectOrchestrator, the
 * collecting list RecolectingOrchestrator, scanning, the who-receives form, the signature pad and
 * the floating bubble service. onRoute signs the ANA rider in and loads the server's tasks
 * straight into the static Order, so each screen opens at index 0 without going through the route
 * screen. status reads a task's state from the server's copy, and the tests use waitFor on it
 * until the app's calls have landed. The remaining helpers fake touches, barcode results and pen
 * strokes the way the device would deliver them.
 */
package com.telnodex.jonathan.skydropzero;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.*;
import com.telnodex.jonathan.skydropzero.utils.ImageProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StopTest extends AppTestBase {

    /** Ana signed in with her order 501 as the server hands it out, at the first stop. */
    private void onRoute() throws Exception {
        signIn(ANA, ANA_PASSWORD);
        // Clears the starts from sign-in so that nextStarted returns only what the test's own
        // screens start.
        shadowOf(app).clearNextStartedActivities();
        new OrderBL(app).populateSingletonFromNext(server.order(501).getJSONArray("tasks").toString());
    }

    private String status(int taskId) throws Exception {
        return RouteTest.task(server, taskId).getString("status");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void theStopShowsAddressAndContactAndArrivalReachesTheServer() throws Exception {
        onRoute();
        ToRecolectOrchestrator stop = open(ToRecolectOrchestrator.class, null);
        assertEquals("Av. Paseo de la Reforma 222, Juárez, Cuauhtémoc", text(stop, R.id.recolectAddressText));
        assertEquals("Tienda Reforma", text(stop, R.id.recolectNameText));
        assertEquals("+525511110000", text(stop, R.id.phoneRecolectText));

        // Navigation opens a maps intent to the first stop, starts the bubble service and finishes
        // the stop screen.
        stop.findViewById(R.id.navigationLayout).performClick();
        assertEquals("http://maps.google.com/maps?daddr=19.4284,-99.1626", nextStarted().getDataString());
        assertEquals(FloatWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(stop.isFinishing());

        // Arrival marks both pick-ups of the shared first stop REACHED on the server and leaves
        // delivery 7003 PENDING.
        open(ToRecolectOrchestrator.class, null).findViewById(R.id.llegueBtn).performClick();
        assertEquals(RecolectingOrchestrator.class.getName(), started());
        waitFor(() -> "REACHED".equals(status(7001)) && "REACHED".equals(status(7002)));
        assertEquals("PENDING", status(7003));
    }

    @Test
    public void theStopReportsTheRidersPosition() throws Exception {
        onRoute();
        // A fine-location permission and a last known position make the stop screen send the
        // rider's position into the courier record.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(19.4250);
        here.setLongitude(-99.1600);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        open(ToRecolectOrchestrator.class, null);
        waitFor(() -> server.courier(ANA).has("lat"));
        assertEquals(19.4250, server.courier(ANA).getDouble("lat"), 1e-9);
        assertEquals(-99.1600, server.courier(ANA).getDouble("lon"), 1e-9);
    }

    @Test
    public void theBubbleBringsTheRiderBackToTheStop() throws Exception {
        onRoute();
        // The phone row starts a dial intent and the bubble service; that service intent is reused
        // below to build the service.
        open(ToRecolectOrchestrator.class, null).findViewById(R.id.phoneLayout).performClick();
        assertEquals("tel:+525511110000", nextStarted().getDataString());
        Intent service = shadowOf(app).getNextStartedService();

        // The overlay permission has to be granted before the service is created, so that it adds
        // its view.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatWidgetService> bubble = Robolectric.buildService(FloatWidgetService.class, service).create();
        View shown = overlay(bubble.get());
        assertNotNull(shown);
        // Tapping the bubble reopens the stop screen and stops the service itself.
        shown.performClick();
        assertEquals(ToRecolectOrchestrator.class.getName(), started());
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        bubble.destroy();
        // Destroying the service removes its overlay view from the window manager.
        assertNull(overlay(bubble.get()));
    }

    /** The view the service put over other apps, or null. */
    private static View overlay(Context service) {
        // Looks among the window manager's views for the one whose layout type is an application
        // overlay.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews())
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) return v;
        return null;
    }

    private void tick(RecolectingOrchestrator r, int row) {
        ListView list = r.findViewById(R.id.ListViewRecolect);
        // Uses the list's item-click path and not a touch on the checkbox.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The rider's finger on the row's checkbox itself. */
    private void touchBox(RecolectingOrchestrator r, int row) {
        // Idles first so the rows are laid out and the checkbox has a size and position.
        shadowOf(Looper.getMainLooper()).idle();
        View box = ((ListView) r.findViewById(R.id.ListViewRecolect)).getChildAt(row).findViewById(R.id.checkBoxRow);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // Aims at the checkbox's centre in window coordinates and sends a down and an up to the
        // decor view, as a finger would.
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        r.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        r.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper for a second so that click handlers posted with a delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void collectingMarksThePickupsDoneAndADeliveryAsksWhoReceives() throws Exception {
        onRoute();
        Order.routeQueue.get(1).setScanned(true); // P2 carries a waybill: scanned, as the scanning screen marks it
        RecolectingOrchestrator r = open(RecolectingOrchestrator.class, null);
        ListView list = r.findViewById(R.id.ListViewRecolect);
        // Two rows, one for each pick-up at the first stop.
        assertEquals(2, list.getCount());
        Button collected = r.findViewById(R.id.recolectedBrn);
        // The button stays disabled until every row is handled: P2 counts as scanned, and the
        // touch on P1's box enables it.
        assertFalse(collected.isEnabled());
        touchBox(r, 0);
        assertTrue(collected.isEnabled());
        collected.performClick();
        PathsMapsOchestrator route = open(PathsMapsOchestrator.class, nextStarted());
        // Collecting marks both pick-ups DONE on the server.
        waitFor(() -> "DONE".equals(status(7001)) && "DONE".equals(status(7002)));
        RecyclerView rows = RouteTest.rows(route);
        View done = rows.findViewHolderForAdapterPosition(0).itemView, now = rows.findViewHolderForAdapterPosition(1).itemView;
        // On the route list, the done stop has a green background and the current stop a green
        // arrow.
        assertEquals(Color.GREEN, ((ColorDrawable) done.getBackground()).getColor());
        assertEquals(R.drawable.icon_arrowright_green, shadowOf(((ImageView) now.findViewById(R.id.rightImage)).getDrawable()).getCreatedFromResId());

        // Reopened at the delivery stop; ticking its row and pressing the button leads to the
        // who-receives form, and 7003 stays PENDING.
        RecolectingOrchestrator delivery = open(RecolectingOrchestrator.class, null);
        tick(delivery, 0);
        delivery.findViewById(R.id.recolectedBrn).performClick();
        assertEquals(WhoReceivesOrchestrator.class.getName(), started());
        assertEquals("PENDING", status(7003));
    }

    private void scan(ScanningOrchestrator s, String text) throws Exception {
        // The decoder's private resultHandler is read through reflection, so a result can be
        // posted without a camera.
        BarcodeView camera = ((DecoratedBarcodeView) s.findViewById(R.id.barcodeView)).getBarcodeView();
        Field decoded = BarcodeView.class.getDeclaredField("resultHandler");
        decoded.setAccessible(true);
        // what the decoder thread posts when it reads a code
        Message.obtain((Handler) decoded.get(camera), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        // Idles so the posted result reaches the scanning screen before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanningTheWaybillAcceptsThePackageAndAnotherCodeAsksAgain() throws Exception {
        onRoute();
        // parcel 9002 (P2) carries the waybill SKY-501-9002; parcel 9001 (P1) has none and is ticked by hand
        RecolectingOrchestrator r = open(RecolectingOrchestrator.class, null);
        // Ticking P2, which has a waybill, opens the scanning screen with its queue index 1.
        tick(r, 1);
        Intent toScan = nextStarted();
        assertEquals(1, toScan.getIntExtra("index", -1));
        ScanningOrchestrator s = open(ScanningOrchestrator.class, toScan);

        // A code that does not match shows the wrong-package title; OK keeps the scanner open for
        // another try.
        scan(s, "SKY-501-9001");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.paquete_erroneo), ((TextView) shown.findViewById(R.id.dialogTitle)).getText().toString());
        shown.findViewById(R.id.okScanBtn).performClick();
        assertFalse(s.isFinishing());

        // The matching code retitles the same dialog; OK returns to the collecting list and
        // dismisses it.
        scan(s, "SKY-501-9002");
        assertEquals(s.getString(R.string.paquete_escaneado), ((TextView) shown.findViewById(R.id.dialogTitle)).getText().toString());
        shown.findViewById(R.id.okScanBtn).performClick();
        assertEquals(RecolectingOrchestrator.class.getName(), started());
        assertFalse(shown.isShowing());

        RecolectingOrchestrator back = open(RecolectingOrchestrator.class, null);
        // P2 now counts as scanned, but the button stays disabled until P1 is ticked by hand.
        assertFalse(back.findViewById(R.id.recolectedBrn).isEnabled());
        tick(back, 0);
        assertTrue(back.findViewById(R.id.recolectedBrn).isEnabled());
    }

    @Test
    public void whoReceivesNeedsBothNames() throws Exception {
        onRoute();
        // A filled receiver name alone is refused with the fill-all-fields toast, and the screen
        // stays open.
        Order.getInstance().moveIndexForward(2); // past the two pick-ups, as collecting them does
        WhoReceivesOrchestrator w = open(WhoReceivesOrchestrator.class, null);
        assertEquals("Calle Durango 230, Roma Nte., Cuauhtémoc, 06700 Ciudad de México, CDMX, México", text(w, R.id.textAddress));
        assertEquals("Carla Mendez", text(w, R.id.textName));
        ((EditText) w.findViewById(R.id.editTextName)).setText("Carla Mendez");
        w.findViewById(R.id.acceptBrn).performClick();
        assertEquals(w.getString(R.string.llenar_todos_campos), ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());

        ((EditText) w.findViewById(R.id.editTextPerson)).setText("Luis Mendez");
        // With both fields filled, the signature screen starts with the two names as extras.
        w.findViewById(R.id.acceptBrn).performClick();
        Intent sign = nextStarted();
        assertEquals(DeliverySignOrchestrator.class.getName(), sign.getComponent().getClassName());
        assertEquals("Carla Mendez", sign.getStringExtra("text_nombre"));
        assertEquals("Luis Mendez", sign.getStringExtra("text_persona"));
    }

    /**
     * A single pen stroke made of down, move and up events.
     */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    /** Whether the pad draws a stroke when the screen paints it. */
    private static boolean inked(View pad) {
        // Draws the pad onto a bitmap canvas; the shadow canvas records the paths, and an empty
        // last path means nothing is inked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888));
        pad.draw(canvas);
        ShadowLegacyCanvas painted = Shadow.extract(canvas);
        return !painted.getDrawnPath(painted.getPathPaintHistoryCount() - 1).isEmpty();
    }

    @Test
    public void theSignatureReachesTheServerAndTheStopIsDone() throws Exception {
        onRoute();
        Order.getInstance().moveIndexForward(2); // past the two pick-ups, as collecting them does
        DeliverySignOrchestrator d = open(DeliverySignOrchestrator.class, null);
        View pad = d.findViewById(R.id.canvasView);
        // A stroke inks the pad, and the clear button empties it again.
        stroke(pad);
        assertTrue(inked(pad));
        d.findViewById(R.id.clearCanvas).performClick();
        assertFalse(inked(pad));
        stroke(pad);
        // Accepting sends the signature for order 501 and marks 7003 DONE, then the route screen
        // opens.
        d.findViewById(R.id.acceptBrn).performClick();
        assertEquals(PathsMapsOchestrator.class.getName(), started());
        waitFor(() -> "DONE".equals(status(7003)) && server.signature("501") != null);
        assertTrue(server.signature("501").length > 0);

        // The last delivery is accepted on a fresh, unsigned pad; with no stop left, it ends on
        // the main screen and marks 7004 DONE.
        open(DeliverySignOrchestrator.class, null).findViewById(R.id.acceptBrn).performClick();
        assertEquals(MainOrchestrator.class.getName(), started());
        waitFor(() -> "DONE".equals(status(7004)));

        // a pad that is not laid out has no drawing cache and encodes to nothing
        assertEquals(0, new ImageProcessor(new View(app)).getImageAsBytes().length);
    }
}
