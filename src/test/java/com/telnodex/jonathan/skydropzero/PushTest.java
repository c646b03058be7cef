/*
 * Tests the screens and services that push messages drive, against the base class's stub server
 * and the Robolectric shadows. Each test opens an activity or service, drives it with a click, a
 * direct callback or a pushed message, and then reads back the next started activity, toasts,
 * notifications, shared preferences or the in-memory Firebase database. The static Order fields
 * carry state from a screen to its asserts, so checks on Order.id and Order.routeQueue see
 * whatever the screen just loaded. reply builds getOrders-shaped JSON for feeding renderSuccess
 * directly. row, answer and statuses write the availability rows under Preguntas/turno7, answer
 * the question and read the rows back.
 */
package com.telnodex.jonathan.skydropzero;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telnodex.jonathan.skydropzero.FCMService.FirebaseInstanceIDService;
import com.telnodex.jonathan.skydropzero.FCMService.FirebaseMessagingService;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCLogout;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCNEXMO;
import com.telnodex.jonathan.skydropzero.Orchestrator.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push alert, push messages and token, availability question, history, SMS and logout. */
public class PushTest extends AppTestBase {
    /**
     * Package prefix joined with the NEW_ORDER and PUSH_ALERT suffixes to form the third argument
     * of RemoteMessage, which the messaging service and the notification's content intent carry as
     * their action.
     */
    static final String APP = "com.telnodex.jonathan.skydropzero.";

    @Test
    public void aCancelAlertClearsTheOrderAndGoesToMain() {
        // Sets a non-null id first, so the assertNull after the OK click shows that the click
        // cleared it.
        Order.id = 501;
        PushOrchestrator push = open(PushOrchestrator.class, new Intent().putExtra("action", "cancel"));
        assertEquals("Orden cancelada", ((TextView) push.findViewById(R.id.textTitle)).getText().toString());
        // OK clears the static order id and then starts the main screen.
        push.findViewById(R.id.okBtn).performClick();
        assertNull(Order.id);
        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());

        // a push whose data has no action opens the same alert
        push = open(PushOrchestrator.class, new Intent().putExtra("orderId", "501"));
        // An extra with no "action" key still falls to the cancel branch and shows the same title.
        assertEquals("Orden cancelada", ((TextView) push.findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void anUpdateAlertRefreshesTheOrderAndOpensTheRoute() throws Exception {
        // Signs in first so the update request reaches the stub server as the ANA rider; the
        // screen finishes only after the reply has been rendered, which is why the test waits on
        // isFinishing.
        signIn(ANA, ANA_PASSWORD);
        PushOrchestrator push = open(PushOrchestrator.class, new Intent().putExtra("action", "update"));
        push.findViewById(R.id.okBtn).performClick();
        waitFor(push::isFinishing);
        // The latest dialog shown during the request must already be dismissed when the route
        // screen starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Integer.valueOf(501), Order.id);
        assertEquals(4, Order.routeQueue.size());
        // Only the second task carries its own waybill in the stub data; the first one reads N/A.
        assertEquals("N/A", Order.routeQueue.get(0).getWayBill());
        assertEquals("SKY-501-9002", Order.routeQueue.get(1).getWayBill());
    }

    @Test
    public void anUpdateResumesAtTheFirstUnfinishedPositionOrEndsOnMain() throws Exception {
        PushOrchestrator push = open(PushOrchestrator.class, new Intent().putExtra("action", "update"));
        // Calls renderSuccess directly with a built reply, so no request is made. Positions are 0
        // DONE, 1 PENDING and 2 PENDING, which makes 1 the first unfinished position, so the index
        // lands there and the route screen opens.
        push.push.pushUpdate.renderSuccess(reply("DONE", "PENDING", "PENDING"));
        assertEquals(1, Order.getInstance().getIndex());
        assertEquals(PathsMapsOchestrator.class.getName(), nextStarted().getComponent().getClassName());

        push = open(PushOrchestrator.class, new Intent().putExtra("action", "update"));
        push.push.pushUpdate.renderSuccess(reply("PENDING", "DONE", "DONE"));
        assertEquals("Esta orden ya fue terimnada", ShadowToast.getTextOfLatestToast());
        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());

        // a recipient with no name reads N/A; a reply missing a field says so and opens nothing
        JSONArray noName = new JSONArray(reply("PENDING"));
        // JSONObject.NULL keeps the key present with a JSON null value, which differs from a
        // missing key; the name then reads N/A.
        noName.getJSONObject(0).getJSONObject("recipient").put("name", JSONObject.NULL);
        push.push.pushUpdate.renderSuccess(noName.toString());
        assertEquals("N/A", Order.routeQueue.get(0).getReceiver().getName());
        // Consumes the route-screen start caused by the previous reply, so the later assertNull
        // sees only what the incomplete reply starts.
        nextStarted();
        // Dropping lat leaves a task without a field the parser needs; renderSuccess then shows
        // the missing-information toast and starts nothing.
        noName.getJSONObject(0).remove("lat");
        push.push.pushUpdate.renderSuccess(noName.toString());
        assertEquals("No se pudo obtener toda la información", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aDataPushOpensItsScreenAndANotificationOnlyPushIsShown() {
        // setupService creates the messaging service so onMessageReceived can be called on it as
        // on a device.
        FirebaseMessagingService fcm = Robolectric.setupService(FirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("orderId", "502");
        data.put("action", "new");
        data.put("message", "Nueva orden");
        // With a data map whose action is "new", the service starts an activity that carries the
        // three data entries as extras instead of posting a notification.
        fcm.onMessageReceived(new RemoteMessage(data, "Nueva orden", APP + "NEW_ORDER"));
        Intent started = nextStarted();
        // Resolved through the package manager, so the check holds whether the intent names its
        // class or only carries an action that the manifest maps.
        assertEquals(NewOrderOrchestrator.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("502", started.getStringExtra("orderId"));
        assertEquals("new", started.getStringExtra("action"));
        assertEquals("Nueva orden", started.getStringExtra("message"));

        // With null data, no activity starts; a notification is posted with the message text, and
        // its content intent carries the click action.
        fcm.onMessageReceived(new RemoteMessage(null, "Tu orden cambió", APP + "PUSH_ALERT"));
        assertNull(nextStarted());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Tu orden cambió", shadowOf(shown).getContentText());
        assertEquals(APP + "PUSH_ALERT", shadowOf(shown.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void aRefreshedTokenIsStoredAndBroadcast() {
        // One-element array so the anonymous receiver can hand the token back to the test method.
        final String[] heard = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter(FirebaseInstanceIDService.REGISTRATION_SUCCESS));
        // Refreshes the token; idling the main looper then delivers the local broadcast before the
        // asserts run.
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The same token must be stored under firebaseToken, sent through the local
        // REGISTRATION_SUCCESS broadcast, and sent as the app's first global broadcast with
        // TOKEN_BROADCAST.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("firebaseToken", null));
        assertEquals(token, heard[0]);
        assertEquals(FirebaseInstanceIDService.TOKEN_BROADCAST, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void anAvailabilityAnswerMarksOnlyThisRidersRows() {
        // auth_id 101 makes rows a and c this rider's, while row b belongs to rider 102 and must
        // stay untouched.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auth_id", "101").commit();
        Map<String, Object> rows = new HashMap<>();
        rows.put("a", row(101));
        rows.put("b", row(102));
        rows.put("c", row(101));
        FirebaseDatabase.getInstance().getReference("Preguntas/turno7").setValue(rows);

        answer(R.id.yesActivateBtn);
        // Yes writes the confirm status to a and c only, so b has no deliveryBoyStatus and reads
        // "null" in the joined string.
        assertEquals("Confirmo|null|Confirmo", statuses());
        // Answering no afterwards overwrites the same two rows, which shows that each answer
        // replaces the earlier status.
        answer(R.id.noActivateBtn);
        assertEquals("No disponible|null|No disponible", statuses());
    }

    @Test
    public void historyListsItsRowsAndCloseGoesToMain() {
        // Opened with no intent; the list shows the three history rows from the stub data.
        records history = open(records.class, null);
        ListView list = history.findViewById(R.id.ListViewRecords);
        assertEquals(3, list.getAdapter().getCount());
        // Builds row 1's view through the adapter, so the amount is checked as formatted for
        // display.
        TextView amount = list.getAdapter().getView(1, null, list).findViewById(R.id.recordAmount);
        assertEquals("$85.45", amount.getText().toString());
        // The home menu item finishes the history screen and starts the main screen.
        history.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(history.isFinishing());
        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSmsAndLogoutCallsReachTheirApis() throws Exception {
        signIn(ANA, ANA_PASSWORD);
        MainOrchestrator main = open(MainOrchestrator.class, null);
        // Runs the SMS call with the main screen as context and listener; the test waits until a
        // renderSuccess log appears, which means the reply came back.
        new WCNEXMO(main, main.main.mainSMSTest, main).call();
        waitFor(() -> !ShadowLog.getLogsForTag("renderSuccess").isEmpty());
        JSONObject sms = server.smsMessages().getJSONObject(0);
        assertEquals("+525550000000", sms.getString("to"));
        // The stub server records each SMS it receives, so the destination and status are read
        // from its record.
        assertEquals("0", sms.getString("status"));
        assertTrue(ShadowLog.getLogsForTag("renderSuccess").get(0).msg.contains("\"status\":\"0\""));

        // Logout is checked on the server side by courier and on the app side by the login screen
        // starting.
        new WCLogout(main, main.main.mainLogoutResponse).call();
        waitFor(main::isFinishing);
        assertEquals(ANA, server.logouts().getJSONObject(0).getString("courier"));
        assertEquals(LoginOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A getOrders reply of order 9 with one task per status at positions 0, 1, 2..., listed last position first. */
    private static String reply(String... statuses) throws Exception {
        // Builds the array from the last position down to the first. For example, reply("DONE",
        // "PENDING") gives the task with id 71 at position 1 (PENDING) first and the task with id
        // 70 at position 0 (DONE) second, so a parser that takes array order as route order would
        // go wrong.
        JSONArray tasks = new JSONArray();
        for (int p = statuses.length - 1; p >= 0; p--) {
            // org.json accepts unquoted keys and bare values, so each task is parsed from a
            // compact literal; id is 70 plus the position, and parcelId equals the position.
            tasks.put(new JSONObject("{id:" + (70 + p) + ",orderId:9,type:dropOff,parcelId:" + p + ",lat:19.4,lon:-99.1,position:" + p
                    + ",status:" + statuses[p] + ",geocodedata:{street:S,number:'1',suburb:B,municipality:M},"
                    + "sender:{name:A,phone:'1',email:a},recipient:{name:B,phone:'2',email:b}}"));
        }
        return tasks.toString();
    }

    /**
     * A row holding only appUserId; the availability screen compares it with the stored auth_id.
     */
    private static Map<String, Object> row(int appUserId) {
        Map<String, Object> row = new HashMap<>();
        row.put("appUserId", appUserId);
        return row;
    }

    private void answer(int button) {
        // The "message" extra serves both as the header text and as the child key under Preguntas
        // that the answer updates.
        deliveryBoyActivation ask = open(deliveryBoyActivation.class, new Intent().putExtra("message", "turno7"));
        assertEquals("turno7", ((TextView) ask.findViewById(R.id.activationTextHeader)).getText().toString());
        ask.findViewById(button).performClick();
        // Idles the main looper so the database write and the start of the main screen finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainOrchestrator.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** deliveryBoyStatus of rows a, b and c under Preguntas/turno7, read back through a listener. */
    @SuppressWarnings("unchecked")
    private String statuses() {
        // Generic array creation is not allowed, so a raw Map array is cast; the single slot lets
        // the listener hand the snapshot back.
        final Map<String, Map<String, Object>>[] tree = new Map[1];
        FirebaseDatabase.getInstance().getReference("Preguntas/turno7").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                tree[0] = (Map<String, Map<String, Object>>) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value listener runs only when the main looper is idled; without this step
        // tree[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        // A row with no status yields "null" in the joined string, for example
        // "Confirmo|null|Confirmo".
        return tree[0].get("a").get("deliveryBoyStatus") + "|" + tree[0].get("b").get("deliveryBoyStatus") + "|"
                + tree[0].get("c").get("deliveryBoyStatus");
    }
}
