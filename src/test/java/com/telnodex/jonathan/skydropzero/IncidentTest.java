/*
 * Tests that an incident can be reported from each of five stop screens, and checks the screen
 * that commonMethods.getIntentForIncident picks for an incident. report runs the shared path: it
 * signs in, loads the route through main's settings item, sets the order index, opens the screen,
 * picks a choice in the dialog and returns the class of the next screen. Each test then checks
 * that screen, the task ids the server received in order (assertSent) and the ids left in
 * Order.routeQueue (assertRoute). The route they all start from is the four-task order 501
 * described in the class comment.
 */
package com.telnodex.jonathan.skydropzero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Orchestrator.*;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** An incident from each of the five screens, and the nextTick rule it rests on. */
public class IncidentTest extends AppTestBase {
    // Ana's route after the refresh: 0 P7001 and 1 P7002 (same shop), 2 D7003 (parcel 9001), 3 D7004 (parcel 9002).

    @Test
    public void fromTheStopScreen() throws Exception {
        // INTERCOM reopens the screen, but both pick-ups left the route and nothing is ahead
        assertEquals(MainOrchestrator.class, report(ToRecolectOrchestrator.class, null, 0, R.id.incidenteBtn, 2, 1, 2));
        // One report from the first stop is sent for both pick-ups, 7001 and 7002, one after the
        // other.
        assertSent(7001, 7002);
        // With no arguments, assertRoute requires the route queue to be empty.
        assertRoute();
    }

    @Test
    public void fromTheCollectingScreen() throws Exception {
        // From the drop-off at index 2, the dialog offers only choice 6.
        assertEquals(PathsMapsOchestrator.class, report(RecolectingOrchestrator.class, null, 2, R.id.IncidenteBtn, 6, 6));
        assertSent(7003);
        assertRoute(7002, 7004);
        // The route left is [7002, 7004], so index 1 points at 7004, the stop after the reported
        // one.
        assertEquals(1, Order.getInstance().getIndex());
    }

    @Test
    public void fromTheScanningScreen() throws Exception {
        // The intent carries index 1 while the order index stays at 0, and the report is sent for
        // 7002, the task at position 1.
        Intent scanSecond = new Intent(app, ScanningOrchestrator.class).putExtra("index", 1);
        assertEquals(RecolectingOrchestrator.class, report(ScanningOrchestrator.class, scanSecond, 0, R.id.incidenteBtn, 8, 8));
        assertSent(7002);
        assertRoute(7001, 7003);
    }

    @Test
    public void fromTheWhoReceivesScreen() throws Exception {
        // Reporting from the drop-off at index 2 on this screen empties the whole route and
        // returns to main.
        assertEquals(MainOrchestrator.class, report(WhoReceivesOrchestrator.class, null, 2, R.id.incidenteBtn, 7, 7));
        assertSent(7003);
        assertRoute();
    }

    @Test
    public void fromTheSigningScreen() throws Exception {
        // SELF on the last delivery: nothing is left ahead
        assertEquals(MainOrchestrator.class, report(DeliverySignOrchestrator.class, null, 3, R.id.incidentBtn, 10, 10));
        // At index 3 the incident goes to 7004, and 7001 and 7003 stay on the route.
        assertSent(7004);
        assertRoute(7001, 7003);
    }

    @Test
    public void eachNextTickNamesItsScreen() throws Exception {
        signIn(ANA, ANA_PASSWORD);
        // Loads the incident catalogue and waits until all ten entries have arrived.
        IncidentSingleton.getInstance().call();
        waitFor(() -> IncidentSingleton.getIncidents().size() == 10);
        // The activity is built but never set up, so it only serves as the context for the
        // intents.
        Activity here = Robolectric.buildActivity(records.class).get();
        // Fills the Order singleton from order 501's tasks as the server holds them, which also
        // sets Order.id to 501.
        new OrderBL(app).populateSingletonFromNext(server.order(501).getJSONArray("tasks").toString());
        assertEquals(RecolectingOrchestrator.class.getName(), commonMethods.getIntentForIncident(8, here).getComponent().getClassName()); // REC
        assertEquals(PathsMapsOchestrator.class.getName(), commonMethods.getIntentForIncident(5, here).getComponent().getClassName()); // PM
        assertEquals(records.class.getName(), commonMethods.getIntentForIncident(4, here).getComponent().getClassName()); // SELF
        assertEquals(records.class.getName(), commonMethods.getIntentForIncident(2, here).getComponent().getClassName()); // INTERCOM
        assertEquals(Integer.valueOf(501), Order.id);
        // Moving forward by the queue size puts the index past the last stop, so the same choice 4
        // now leads to main.
        Order.getInstance().moveIndexForward(Order.routeQueue.size()); // no stop left ahead
        assertEquals(MainOrchestrator.class.getName(), commonMethods.getIntentForIncident(4, here).getComponent().getClassName()); // SELF
        assertEquals(MainOrchestrator.class.getName(), commonMethods.getIntentForIncident(1, here).getComponent().getClassName()); // MA
        assertNull("MA clears the order", Order.id);
    }

    /**
     * Signs Ana in, loads her route through the main screen's refresh, moves to stop {@code index},
     * opens {@code screen}, checks its dialog offers exactly {@code offered}, sends {@code chosen}
     * and returns the screen the app opens next.
     */
    private Class<?> report(Class<? extends Activity> screen, Intent intent, int index, int button, int chosen,
                            Integer... offered) throws Exception {
        signIn(ANA, ANA_PASSWORD);
        MainOrchestrator main = open(MainOrchestrator.class, null);
        // Calls the menu handler directly with the settings item and waits until the four-task
        // route has loaded.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        waitFor(() -> Order.routeQueue.size() == 4);
        // The index is set before the screen opens, so the screen starts on stop index.
        Order.getInstance().moveIndexForward(index);
        Activity a = open(screen, intent);
        // The button is tapped only after the incident catalogue has loaded, since the dialog's
        // choices are checked right after.
        waitFor(() -> !IncidentSingleton.getIncidents().isEmpty());
        a.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.customRadioGroup);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) tags.add(group.getChildAt(i).getTag());
        // The offered choices are compared as Objects, because the radio buttons' tags are boxed
        // Integers. The order and the count must both match.
        assertEquals(Arrays.asList((Object[]) offered), tags);
        dialog.findViewById(R.id.dialogButtonSend).performClick(); // nothing chosen yet: nothing is sent
        assertTrue(dialog.isShowing());
        // findViewWithTag compares tags with equals, so the autoboxed Integer in chosen finds the
        // button tagged with the same value.
        group.findViewWithTag(chosen).performClick();
        dialog.findViewById(R.id.dialogButtonSend).performClick();
        waitFor(a::isFinishing);
        return Class.forName(nextStarted().getComponent().getClassName());
    }

    private void assertSent(Integer... taskIds) throws Exception {
        JSONArray sent = server.sentIncidents();
        List<Integer> ids = new ArrayList<>();
        // Reads taskId from every incident the server received, in order, so a missing or extra
        // send also fails the check.
        for (int i = 0; i < sent.length(); i++) ids.add(sent.getJSONObject(i).getInt("taskId"));
        assertEquals(Arrays.asList(taskIds), ids);
    }

    private void assertRoute(Integer... taskIds) {
        List<Integer> ids = new ArrayList<>();
        for (Task t : Order.routeQueue) ids.add(t.getId());
        assertEquals(Arrays.asList(taskIds), ids);
    }
}
