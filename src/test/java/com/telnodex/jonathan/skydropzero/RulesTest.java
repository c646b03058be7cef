/*
 * Tests the route rules in OrderBL, Order, RecyclerListAdapter, SQLRepository and commonMethods
 * with no screen, fed with order 501's tasks from the stub server. tasks picks those tasks by id
 * in any order, so the array order can differ from the positions; load passes them through
 * populateSingletonFromNext into the static Order fields. Names such as P1 and D1 follow array
 * order, while checkAllTaskDone sorts by position and sets the order's index to the first
 * unfinished task. The adapter rows, read through reflection, group tasks at the same stop, and
 * moves must keep every pick-up before its delivery and may not reach a stop already passed.
 */
package com.telnodex.jonathan.skydropzero;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.Parcels;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.RouteQueue;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.TaskSQL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.RowItem;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.UI.rowListAdapter.RecyclerListAdapter;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The route rules the screens rest on, fed with order 501's tasks shaped as getOrders sends them. */
public class RulesTest extends AppTestBase {

    /** Order 501's tasks in the given order of ids (getOrders sends them by position: 7001..7004). */
    private JSONArray tasks(int... ids) throws Exception {
        // Nested lookup: an unknown id adds nothing, and a repeated id adds the same JSONObject
        // again, not a copy.
        JSONArray all = server.order(501).getJSONArray("tasks"), out = new JSONArray();
        for (int id : ids)
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getInt("id") == id) out.put(all.getJSONObject(i));
        return out;
    }

    private OrderBL load(JSONArray reply) {
        OrderBL bl = new OrderBL(app);
        // Fills the static Order fields from the reply string, as the app does with a getOrders
        // reply.
        bl.populateSingletonFromNext(reply.toString());
        return bl;
    }

    /** The route as "name@position ...". */
    private static String route() {
        StringBuilder b = new StringBuilder();
        // Joins name and position, for example "P1@0 P2@1 D1@2 D2@3".
        for (Task t : Order.routeQueue) b.append(b.length() > 0 ? " " : "").append(t.getTaskName()).append('@').append(t.getPosition());
        return b.toString();
    }

    @Test
    public void populateReadsTheTasksAsTheServerSendsThem() throws Exception {
        load(tasks(7001, 7002, 7003, 7004));
        assertEquals(Integer.valueOf(501), Order.id);
        assertEquals("P1@0 P2@1 D1@2 D2@3", route());
        Task p1 = Order.routeQueue.get(0), d1 = Order.routeQueue.get(2);
        assertEquals("Av. Paseo de la Reforma 222, Juárez, Cuauhtémoc", p1.getClientAddress());
        // geocodedata null: the address is clientAddress's fullAddress
        assertEquals("Calle Durango 230, Roma Nte., Cuauhtémoc, 06700 Ciudad de México, CDMX, México", d1.getClientAddress());
        assertEquals(7003, (int) d1.getId());
        assertEquals(9001, d1.getParcelId());
        assertEquals("Tienda Reforma", p1.getSender().getName());
        assertEquals("+525522220001", d1.getReceiver().getPhone());
    }

    @Test
    public void namesFollowArrayOrderAndCheckAllTaskDoneSortsByPosition() throws Exception {
        // Array order 7002, 7004, 7001, 7003 names the first pick-up in the array P1 even though
        // it sits at position 1. Hence "P1@1 D1@3 P2@0 D2@2".
        JSONArray reply = tasks(7002, 7004, 7001, 7003);
        // Slot 2 is task 7001 at position 0, so after sorting only position 0 is DONE and the
        // index becomes 1.
        reply.getJSONObject(2).put("status", "DONE");
        // Slot 3 is task 7003; an empty clientAddress stays empty instead of falling back to
        // another field.
        reply.getJSONObject(3).put("clientAddress", ""); // a created task with no geocoded address
        OrderBL bl = load(reply);
        assertEquals("P1@1 D1@3 P2@0 D2@2", route());
        assertEquals("", Order.routeQueue.get(3).getClientAddress());

        assertFalse(bl.checkAllTaskDone());
        assertEquals("P2@0 P1@1 D2@2 D1@3", route());
        assertEquals(1, Order.getInstance().getIndex());
        for (Task t : Order.routeQueue) t.setStatus("DONE");
        assertTrue(bl.checkAllTaskDone());
        // With every task DONE, the index moves past the last task to 4, the size of the queue.
        assertEquals(4, Order.getInstance().getIndex());

        // removeById drops every task of the parcel, also when they sit side by side
        load(reply);
        // Parcel 9002 is tasks 7002 and 7004, which the reload puts in array slots 0 and 1, so
        // P1@1 and D1@3 both go.
        Order.removeById(9002);
        assertEquals("P2@0 D2@2", route());
    }

    @SuppressWarnings("unchecked")
    private static String rows(RecyclerListAdapter a) throws Exception {
        // Reads the adapter's private mItems list through reflection and prints each row as "id
        // title status xcount".
        Field f = RecyclerListAdapter.class.getDeclaredField("mItems");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (RowItem r : (List<RowItem>) f.get(a))
            b.append(b.length() > 0 ? " | " : "").append(r.getId()).append(' ').append(r.getTitleText()).append(' ')
                    .append(r.getStatus()).append(" x").append(r.getGroupingCount());
        return b.toString();
    }

    @Test
    public void rowsGroupTheSameStopAndMovesKeepPickupBeforeDelivery() throws Exception {
        // Runs checkAllTaskDone first, so the queue is sorted and the index is set before the rows
        // are built.
        load(tasks(7001, 7002, 7003, 7004)).checkAllTaskDone();
        RecyclerListAdapter adapter = new RecyclerListAdapter(app, null, new ArrayList<RowItem>(), null);
        adapter.populateAdapter(false);
        // With false, the current row reads NOW; each row's id is its first task's position plus
        // one, so the rows are 1, 3 and 4.
        assertEquals("1 P1, P2 NOW x2 | 3 D1 PENDING x1 | 4 D2 PENDING x1", rows(adapter));

        adapter.populateAdapter(true);
        // With true, the current row reads PENDING, while the grouping and ids stay the same.
        assertEquals("1 P1, P2 PENDING x2 | 3 D1 PENDING x1 | 4 D2 PENDING x1", rows(adapter));
        assertFalse(adapter.checkIfValidMovement(2, 0)); // D1 above its pickup P1
        assertTrue(adapter.checkIfValidMovement(2, 1));
        assertFalse(adapter.checkIfValidMovement(0, 2)); // P1 onto D1's place
        assertTrue(adapter.checkIfValidMovement(0, 1));

        // Moving D1's row above the grouped pick-up row is refused, and the route stays unchanged.
        assertFalse(adapter.onItemMove(1, 0));
        assertEquals("P1@0 P2@1 D1@2 D2@3", route());
        // Moving D2 above D1 is allowed; both positions and row order swap.
        assertTrue(adapter.onItemMove(2, 1));
        assertEquals("P1@0 P2@1 D2@2 D1@3", route());
        assertEquals("1 P1, P2 PENDING x2 | 4 D2 PENDING x1 | 3 D1 PENDING x1", rows(adapter));

        // a stop already passed (before the order's index) is no target
        JSONArray reply = tasks(7001, 7002, 7003, 7004);
        // With P1 DONE, the index is 1 and P1 no longer groups with P2, which makes four rows.
        reply.getJSONObject(0).put("status", "DONE");
        load(reply).checkAllTaskDone();
        adapter.populateAdapter(true);
        assertEquals("1 P1 DONE x1 | 2 P2 PENDING x1 | 3 D1 PENDING x1 | 4 D2 PENDING x1", rows(adapter));
        assertFalse(adapter.onItemMove(1, 0));
    }

    @Test
    public void aDraggedGroupedRowMovesAllItsTasks() throws Exception {
        // P1 (done) | P2, P3 at one shop | D1 | D2 | D3; P2 is a third parcel delivered at D3, P3 is delivered at D2
        JSONArray reply = new JSONArray(tasks(7001, 7002, 7002, 7003, 7004, 7003).toString());
        for (int i = 0; i < reply.length(); i++) reply.getJSONObject(i).put("position", i);
        reply.getJSONObject(0).put("status", "DONE");
        // Slot 1 becomes parcel 9009's pick-up (P2) and slot 5 its drop-off (D3). The copy of 7002
        // in slot 2 is P3, delivered at D2.
        reply.getJSONObject(1).put("id", 7009).put("parcelId", 9009);
        reply.getJSONObject(5).put("id", 7010).put("parcelId", 9009);
        load(reply).checkAllTaskDone();
        RecyclerListAdapter adapter = new RecyclerListAdapter(app, null, new ArrayList<RowItem>(), null);
        adapter.populateAdapter(true);
        assertEquals("1 P1 DONE x1 | 2 P2, P3 PENDING x2 | 4 D1 PENDING x1 | 5 D2 PENDING x1 | 6 D3 PENDING x1", rows(adapter));

        // Dragging the grouped P2, P3 row below D1 moves both tasks together.
        assertTrue(adapter.onItemMove(1, 2));
        assertEquals("P1@0 D1@1 P2@2 P3@3 D2@4 D3@5", route());
        assertFalse(adapter.onItemMove(2, 3)); // P3 may not pass D2, so the row stays whole
        assertEquals("P1@0 D1@1 P2@2 P3@3 D2@4 D3@5", route());
        // Dragging it back up restores P2 and P3 ahead of D1.
        assertTrue(adapter.onItemMove(2, 1));
        assertEquals("P1@0 P2@1 P3@2 D1@3 D2@4 D3@5", route());

        // P1, P2, P3 (done) | D1 | D2, D3 at one address: D1 dragged past that row lands after both
        reply = new JSONArray(tasks(7001, 7002, 7002, 7003, 7004, 7004).toString());
        // Positions follow array order, and the first three tasks are DONE.
        for (int i = 0; i < reply.length(); i++) reply.getJSONObject(i).put("position", i).put("status", i < 3 ? "DONE" : "PENDING");
        reply.getJSONObject(2).put("id", 7009).put("parcelId", 9009);
        reply.getJSONObject(5).put("id", 7010).put("parcelId", 9009);
        load(reply).checkAllTaskDone();
        adapter.populateAdapter(true);
        assertEquals("1 P1, P2, P3 DONE x3 | 4 D1 PENDING x1 | 5 D2, D3 PENDING x2", rows(adapter));
        assertTrue(adapter.onItemMove(1, 2));
        // D1 lands after both D2 and D3, so the grouped row is not split by the move.
        assertEquals("P1@0 P2@1 P3@2 D2@3 D3@4 D1@5", route());
    }

    /** A parcel added on the phone, stored as UIAddParcels stores it: a task row and a route-queue row each end. */
    private static void addLocalParcel(SQLRepository db, int n, int pickPos, int dropPos) throws Exception {
        // Two rows per parcel: one for the pick-up and one for the drop-off. The task names are
        // "P" or "D" followed by n, so parcel 1 gives P1 and D1.
        String[] types = {"pickUp", "dropOff"};
        int[] pos = {pickPos, dropPos};
        for (int k = 0; k < 2; k++) {
            JSONObject g = new JSONObject().put("formatted_address", types[k] + " " + n);
            long id = db.addTasks(new TaskSQL(19.4, -99.1, g, types[k], types[k] + " " + n, types[k].substring(0, 1).toUpperCase() + n));
            RouteQueue r = new RouteQueue();
            // The shared hash 1000 plus n is what pairs a parcel's two route-queue rows.
            r.setParcelHash(String.valueOf(1000 + n));
            r.setPosition(pos[k]);
            // The row id returned by addTasks links the route-queue row to its task row.
            r.setTaskId((int) id);
            db.addRouteQueue(r);
        }
    }

    @Test
    public void localParcelsPairFromTheDbAndMovedPositionsAreSaved() throws Exception {
        SQLRepository db = new SQLRepository(app);
        // An empty database reports no local order.
        assertFalse(db.getDBOrderInfo(true));
        addLocalParcel(db, 1, 0, 2);
        addLocalParcel(db, 2, 1, 3);

        // getParcelObject pairs the rows by hash into one parcel each.
        List<Parcels> parcels = db.getParcelObject();
        assertEquals(2, parcels.size());
        for (int n = 1; n <= 2; n++) {
            JSONObject p = parcels.get(n - 1).getJson();
            assertEquals("pickUp " + n, p.getJSONObject("pickUp").getJSONObject("googleData").getString("formatted_address"));
            assertEquals("dropOff " + n, p.getJSONObject("dropOff").getJSONObject("googleData").getString("formatted_address"));
            JSONArray rq = p.getJSONArray("routeQueue");
            assertEquals(2, rq.length());
            // Parcel n's pick-up is DONE at position n-1 and its drop-off IN_PROGRESS at n+1. For
            // parcel 1 that gives 0 and 2.
            assertEquals("pickUp DONE " + (n - 1), rq.getJSONObject(0).getString("type") + " "
                    + rq.getJSONObject(0).getString("status") + " " + rq.getJSONObject(0).getInt("position"));
            assertEquals("dropOff IN_PROGRESS " + (n + 1), rq.getJSONObject(1).getString("type") + " "
                    + rq.getJSONObject(1).getString("status") + " " + rq.getJSONObject(1).getInt("position"));
        }

        // With false, the call only reports that local rows exist and leaves routeQueue empty;
        // with true, it loads them.
        assertTrue(db.getDBOrderInfo(false));
        assertTrue(Order.routeQueue.isEmpty());
        assertTrue(db.getDBOrderInfo(true));
        assertEquals(2, Order.getInstance().getIndex()); // the two pickups are DONE
        OrderBL bl = new OrderBL(app);
        assertFalse(bl.checkAllTaskDone());
        assertEquals("P1@0 P2@1 D1@2 D2@3", route());
        // In the queue, the two drop-offs read CREATED, while the parcel JSON above gives them
        // IN_PROGRESS.
        assertEquals("DONE DONE CREATED CREATED", Order.routeQueue.get(0).getStatus() + " " + Order.routeQueue.get(1).getStatus()
                + " " + Order.routeQueue.get(2).getStatus() + " " + Order.routeQueue.get(3).getStatus());

        Order order = Order.getInstance();
        // Moves D2 from position 3 to 2, so D1 shifts down to 3.
        order.moveTasksFromPosition(2, Order.routeQueue.get(3), app); // up
        assertEquals("P1@0 P2@1 D2@2 D1@3", route());
        // Moves P1 from position 0 to 1, so P2 shifts up to 0.
        order.moveTasksFromPosition(1, Order.routeQueue.get(0), app); // down
        assertEquals("P2@0 P1@1 D2@2 D1@3", route());

        // Clears the in-memory order and reloads it from the database; the same route shows that
        // both moves were written to it.
        new Order().flushOrder();
        db.getDBOrderInfo(true);
        bl.checkAllTaskDone();
        assertEquals("P2@0 P1@1 D2@2 D1@3", route());
    }

    @Test
    public void offerSummaryConverters() {
        // 119 reads 1min and 1999 reads 1 kms, so both round down; 12345 is split into 123 and 45
        // cents.
        assertEquals("1min", commonMethods.convertToTime(119));
        assertEquals("1 kms", commonMethods.convertToDistance(1999));
        assertEquals("$ 123.45", commonMethods.convertToPrice(12345));
    }
}
