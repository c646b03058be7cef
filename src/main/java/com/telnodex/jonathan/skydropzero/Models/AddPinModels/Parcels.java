/*
 * Pairs a pickup TaskSQL with a drop-off TaskSQL and a list of RouteQueue rows, and turns the
 * three into one JSONObject for the order-creation request. getJson calls each RouteQueue's and
 * each TaskSQL's own getJson, so the wire shape of a parcel is set by those classes and only
 * wrapped here.
 */
package com.telnodex.jonathan.skydropzero.Models.AddPinModels;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contiene un objeto TaskSQL para pickUp y otro para drop off,
 * además se guarda con cada hash, una ruta la cual es queue.
 */
public class Parcels {

    private TaskSQL pickUp;
    private TaskSQL dropOff;
    /**
     * Left null by the two-argument constructor; getJson iterates it, so setRouteQueue or the
     * three-argument constructor must supply a list before getJson runs.
     */
    private LinkedList<RouteQueue> routeQueue;

    public Parcels(TaskSQL pickUp, TaskSQL dropOff) {
        this.pickUp = pickUp;
        this.dropOff = dropOff;
    }

    public Parcels(TaskSQL pickUp, TaskSQL dropOff, LinkedList<RouteQueue> routeQueue) {
        this.pickUp = pickUp;
        this.dropOff = dropOff;
        this.routeQueue = routeQueue;
    }

    public LinkedList<RouteQueue> getRouteQueue() {
        return routeQueue;
    }

    public void setRouteQueue(LinkedList<RouteQueue> routeQueue) {
        this.routeQueue = routeQueue;
    }

    public TaskSQL getPickUp() {
        return pickUp;
    }

    public void setPickUp(TaskSQL pickUp) {
        this.pickUp = pickUp;
    }

    public TaskSQL getDropOff() {
        return dropOff;
    }

    public void setDropOff(TaskSQL dropOff) {
        this.dropOff = dropOff;
    }

    /**
     * Builds {routeQueue:[...], pickUp:{...}, dropOff:{...}}, with route rows in list order. If a
     * JSONException is thrown partway, it is printed and the object built so far is returned, so
     * keys can be missing.
     */
    public JSONObject getJson(){
        JSONObject json = new JSONObject();
        JSONArray routeQueue = new JSONArray();

        try {

            for (RouteQueue row: this.routeQueue) {
                routeQueue.put(row.getJson());
            }

            json.put("routeQueue", routeQueue);
            json.put("pickUp", pickUp.getJson());
            json.put("dropOff",dropOff.getJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
