package com.telnodex.jonathan.skydropzero.Models.AddPinModels;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stop of a route queue. SQLRepository stores it as a RoutequeueSQL row (orderId, parcelHash,
 * position, taskId); getJson sends it to createBillableOrder.
 */
public class RouteQueue implements Serializable {

    /**
     * Null until set, so the row's orderId column stays NULL for locally added parcels.
     */
    private Integer orderId;
    private String parcelHash;
    private String type;
    private int position;
    private String status;
    private int taskId;

    public RouteQueue() {
    }

    public RouteQueue(Integer orderId, String parcelHash, String type, int position, String status) {
        this.orderId = orderId;
        this.parcelHash = parcelHash;
        this.type = type;
        this.position = position;
        this.status = status;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getParcelHash() {
        return parcelHash;
    }

    public void setParcelHash(String parcelHash) {
        this.parcelHash = parcelHash;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Keys as in the route queue's updateTasks: the parcel hash goes under "parcelId". taskId is
     * a local TaskSQL row id, so it is not sent. A null orderId or parcelHash leaves its key out.
     */
    public JSONObject getJson(){
        JSONObject json = new JSONObject();

        try {

            json.put("orderId", orderId);
            json.put("parcelId", parcelHash);
            json.put("type", type);
            json.put("status", status);
            json.put("position", position);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
