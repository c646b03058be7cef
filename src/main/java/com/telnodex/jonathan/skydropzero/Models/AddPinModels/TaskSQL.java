/*
 * Holds one pickup or drop-off stop: its coordinates, a type, an address, a task name and a
 * googleData JSONObject. Only the coordinates and googleData reach the server, because getJson
 * leaves out type, address, taskName and id.
 */
package com.telnodex.jonathan.skydropzero.Models.AddPinModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Contiene datos de PickUp y drop off con sus coordenadas, los datos de googleData
 * se usan para las funciones que pertenecen a las APis de google.
 */
public class TaskSQL {

    public TaskSQL() {
    }

    public TaskSQL(double taskLat, double taskLng, JSONObject googleData, String type, String address, String taskName) {
        this.taskLat = taskLat;
        this.taskLng = taskLng;
        this.googleData = googleData;
        this.type = type;
        this.address = address;
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
    private String address;
    private String taskName;
    private int id;
    private double taskLat;
    private double taskLng;

    public double getTaskLat() {
        return taskLat;
    }

    public void setTaskLat(double taskLat) {
        this.taskLat = taskLat;
    }

    public double getTaskLng() {
        return taskLng;
    }

    public void setTaskLng(double taskLng) {
        this.taskLng = taskLng;
    }

    /**
     * Starts as an empty object, so getJson has something to send when nothing was set; the
     * six-argument constructor and setGoogleData replace it, possibly with null.
     */
    private JSONObject googleData = new JSONObject();


    public JSONObject getGoogleData() {
        return googleData;
    }

    public void setGoogleData(JSONObject googleData) {
        this.googleData = googleData;

    }

    /**
     * Produces {lat, lon, googleData}, with taskLng written under the key lon. JSONObject.put
     * rejects NaN or infinite doubles with a JSONException, which is printed and leaves a partial
     * object; under org.json a null googleData removes that key instead of storing null.
     */
    public JSONObject getJson(){

        JSONObject json = new JSONObject();

        try {

            json.put("lat",taskLat);
            json.put("lon",taskLng);
            json.put("googleData",googleData);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
