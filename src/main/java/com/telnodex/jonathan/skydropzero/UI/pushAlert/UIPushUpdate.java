/*
 * Handles the reply to the refreshed-order request that UIPush starts. The loading dialog is
 * closed first. The JSON array of tasks is then parsed into Task objects, named with separate
 * pickup and drop counters, sorted by position and stored as the shared Order's routeQueue. If the
 * last task is DONE the courier goes back to MainOrchestrator; otherwise order.index points at the
 * earliest unfinished task and the route map opens. An empty array changes nothing and leaves this
 * screen open, and a JSON error only shows a toast.
 */
package com.telnodex.jonathan.skydropzero.UI.pushAlert;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Customer;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PushOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIPushUpdate implements DataLoadRender {
    PushOrchestrator pushOrchestrator;

    public UIPushUpdate(PushOrchestrator pushOrchestrator) {
        this.pushOrchestrator = pushOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        pushOrchestrator.push.enableDisableLoadPage(false);
        Order order = Order.getInstance();
        List<Task> tasks = new ArrayList<Task>();
        int contPick = 1;
        int contDrop = 1;
        try {
            // The reply must be a String holding a JSON array; any other object fails this cast,
            // which the catch below does not handle.
            JSONArray response = new JSONArray((String) object);
            if(response.length() > 0 ){
                // The order id comes from the first task alone and is set before the rest is
                // parsed, so a later JSONException leaves the new id in place while routeQueue
                // keeps its old list.
                order.id = response.getJSONObject(0).getInt("orderId");

                for(int i = 0; i < response.length(); i++) {
                    String taskName;
                    JSONObject childJsonObject = response.getJSONObject(i);

                    // Pickups and drops are numbered separately in reply order: types pickup,
                    // drop, pickup give JSON_P + 1, JSON_D + 1, JSON_P + 2.
                    if(childJsonObject.getString("type").equalsIgnoreCase(TextConstants.JSON_PICKUP)){
                        taskName = TextConstants.JSON_P + contPick;
                        contPick++;
                    }else{
                        taskName = TextConstants.JSON_D + contDrop;
                        contDrop++;
                    }

                    // Any missing field throws JSONException and abandons the whole update, except
                    // recipient name, wayBill and geocodedata, which fall back when absent or
                    // null.
                    Task task = new Task(
                            childJsonObject.getInt("id"),
                            childJsonObject.getString("type"),
                            childJsonObject.getString("status"),

                            new Customer(
                                    childJsonObject.getJSONObject("sender").getString("name"),
                                    childJsonObject.getJSONObject("sender").getString("phone"),
                                    childJsonObject.getJSONObject("sender").getString("email")
                            ),

                            new Customer(
                                    childJsonObject.getJSONObject("recipient").isNull("name")?"N/A":childJsonObject.getJSONObject("recipient").getString("name"),
                                    childJsonObject.getJSONObject("recipient").getString("phone"),
                                    childJsonObject.getJSONObject("recipient").getString("email")
                            ),

                            childJsonObject.getInt("parcelId"),
                            childJsonObject.getDouble("lat"),
                            childJsonObject.getDouble("lon"),
                            // A task without geocodedata carries its address in clientAddress, as OrderBL reads it.
                            childJsonObject.isNull("geocodedata") ? new JSONObject(childJsonObject.getString("clientAddress")).getString("fullAddress") :
                            childJsonObject.getJSONObject("geocodedata").getString("street")+" "+childJsonObject.getJSONObject("geocodedata").getString("number")+", "+childJsonObject.getJSONObject("geocodedata").getString("suburb")+", "+childJsonObject.getJSONObject("geocodedata").getString("municipality"),
                            taskName,
                            childJsonObject.isNull("wayBill") ? "N/A" : childJsonObject.getString("wayBill"),
                            childJsonObject.getInt("position"),
                            0.0
                    );
                    tasks.add(task);
                }

                // Sorts ascending by position; Collections.sort is stable, so tasks sharing a
                // position keep their reply order.
                Collections.sort(tasks, new Comparator<Task>() {

                    @Override
                    public int compare(Task t1, Task t2) {

                        return Integer.compare(t1.getPosition(), t2.getPosition());
                    }
                });

                order.routeQueue = tasks;
                // size is the last slot, so only the task that sorts last decides whether the
                // order is finished.
                int size = order.routeQueue.size()-1;
                if(order.routeQueue.get(size).getStatus().equalsIgnoreCase("DONE")){
                    Toast.makeText(pushOrchestrator, "Esta orden ya fue terimnada", Toast.LENGTH_LONG).show();
                    Intent i = new Intent( pushOrchestrator, MainOrchestrator.class);
                    pushOrchestrator.startActivity(i);
                    pushOrchestrator.finish();
                }else{
                    // Walks from last to first, overwriting the index at each unfinished task, so
                    // the earliest unfinished one wins: statuses DONE, DONE, PENDING, PENDING at
                    // positions 0 to 3 give index 2. The index takes the task's position value,
                    // not its list slot.
                    for(int w = size; w >= 0; w--){
                        if(!order.routeQueue.get(w).getStatus().equalsIgnoreCase("DONE")){
                            order.index = order.routeQueue.get(w).getPosition();
                        }
                    }

                    Intent i = new Intent(pushOrchestrator, PathsMapsOchestrator.class);
                    pushOrchestrator.startActivity(i);
                    pushOrchestrator.finish();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(pushOrchestrator, TextConstants.JSON_CATCH_ERROR, Toast.LENGTH_LONG).show();
        }



    }



    @Override
    public void renderError(String error) {
        // The loading dialog is closed on failure too, so the screen can be used again for another
        // OK press.
        Log.d("login response error", error);
        pushOrchestrator.push.enableDisableLoadPage(false);
        Toast.makeText(pushOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
    
}
