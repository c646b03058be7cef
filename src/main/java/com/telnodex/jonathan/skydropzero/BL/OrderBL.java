/*
 * Turns a JSON route response into the singleton Order and later finds where the route stands.
 * populateSingletonFromNext clears the Order, then builds one Task per array element with its
 * sender, recipient, address and position, and stores the list as the route queue.
 * checkAllTaskDone sorts that shared queue by position and writes the first unfinished task's
 * position in the sorted list to Order.index. The parse must run first so the queue has tasks
 * before the check.
 */
package com.telnodex.jonathan.skydropzero.BL;

import android.content.Context;
import android.util.Log;

import com.telnodex.jonathan.skydropzero.Models.Customer;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBL {

    Context context;

    public OrderBL(Context context){
        this.context = context;
    }

    /**
     * The response must be a String holding a JSON array. The cast is outside the JSONException
     * catch, so any other type throws to the caller.
     */
    public void populateSingletonFromNext(Object response) {
        Order order = Order.getInstance();
        List<Task> tasks = new ArrayList<Task>();
        int contPick = 1;
        int contDrop = 1;
        // The order is cleared before parsing, so a failed or empty response leaves no tasks from
        // an earlier route.
        order.flushOrder();

        try {
            JSONArray ar = new JSONArray((String) response);
            if (ar.length() > 0) {
                // The order id comes from the first element only, and later elements are assumed
                // to belong to the same order.
                order.id = ar.getJSONObject(0).getInt("orderId");
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject json = ar.getJSONObject(i);
                    String addressName;
                    // Pickups and drops are numbered separately in array order. For example, types
                    // [pickup, drop, pickup] get names JSON_P + 1, JSON_D + 1 and JSON_P + 2.
                    if (json.getString("type").equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
                        addressName = TextConstants.JSON_P + contPick;
                        contPick += 1;
                    } else {
                        addressName = TextConstants.JSON_D + contDrop;
                        contDrop += 1;
                    }
                    JSONObject sender = null;
                    if(json.has("sender")){
                        sender = json.getJSONObject("sender");
                    }
                    JSONObject recipient = null;
                    if(json.has("recipient")){
                        recipient = json.getJSONObject("recipient");
                    }
                    String addressTxt = "";
                    // A geocoded address wins and is joined as "street number, suburb,
                    // municipality". Otherwise clientAddress is itself a JSON string whose
                    // fullAddress is used, and an empty clientAddress leaves the address empty.
                    if (!json.isNull("geocodedata")) {
                        addressTxt = json.getJSONObject("geocodedata").getString("street") + " " + json.getJSONObject("geocodedata").getString("number") + ", " + json.getJSONObject("geocodedata").getString("suburb") + ", " + json.getJSONObject("geocodedata").getString("municipality");
                    } else {
                        if (!json.getString("clientAddress").isEmpty()) {
                            JSONObject address = new JSONObject(json.getString("clientAddress"));
                            addressTxt = address.getString("fullAddress");
                        }
                    }
                    // Missing sender or recipient fields, and a missing waybill, become "N/A"; the
                    // recipient's third field is read from its "recipient" key.
                    Task newTask = new Task(
                            json.getInt("id"),
                            json.getString("type"),
                            json.getString("status"),
                            new Customer(
                                    sender != null && sender.has("name") ? sender.getString("name") : "N/A",
                                    sender != null && sender.has("phone") ? sender.getString("phone") : "N/A",
                                    sender != null && sender.has("email") ? sender.getString("email") : "N/A"),
                            new Customer(
                                    recipient != null && recipient.has("name") ? recipient.getString("name") : "N/A",
                                    recipient != null && recipient.has("phone") ? recipient.getString("phone") : "N/A",
                                    recipient != null && recipient.has("recipient") ? recipient.getString("recipient") : "N/A"),
                            json.getInt("parcelId"),
                            json.getDouble("lat"),
                            json.getDouble("lon"),
                            addressTxt,
                            addressName,
                            json.isNull("wayBill") ? "N/A" : json.getString("wayBill"),
                            json.getInt("position"),
                            0
                    );
                    tasks.add(newTask);
                    // The queue is reassigned the same list on each pass, so a JSONException
                    // part-way keeps the tasks built before it.
                    order.routeQueue = tasks;
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the caller gets no sign that the order is
            // incomplete.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the highest-position task is DONE and then sets index to the queue size.
     * Otherwise the downward loop leaves index at the lowest-position task that is not DONE.
     * Example with positions 1 DONE, 2 PENDING, 3 PENDING: i=2 sets 2, i=1 sets 1, so index is 1
     * and the result is false. An empty queue makes get(-1) throw.
     */
    public boolean checkAllTaskDone() {
        boolean finished = false;
        Order order = Order.getInstance();
        // Sorting changes the shared queue in place, so index refers to positions in the sorted
        // list.
        Collections.sort(Order.routeQueue, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                return Integer.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        int index = Order.routeQueue.size() - 1;

        // Only the last task decides whether the order is finished. Earlier tasks are not checked
        // in that branch.
        if (!Order.routeQueue.get(index).getStatus().equalsIgnoreCase("DONE")) {
            for (int i = index; i >= 0; i--) {
                if (!Order.routeQueue.get(i).getStatus().equalsIgnoreCase("DONE")) {
                    order.index = i;
                }
            }
        } else {
            Log.d("orden terminada","finish");
            order.index = index + 1;
             finished =  true;
        }
        return finished;
    }
}
