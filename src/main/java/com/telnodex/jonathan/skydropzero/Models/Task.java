/*
 * Serializable data for one route stop: its type, status, location, address, sender and receiver,
 * parcel, waybill, charge and place in the route. Order sorts and removes Task objects by position
 * and parcelId. reference_id is the key that Order passes to SQLRepository when it saves a new
 * position. Two constructors fill different subsets of fields.
 */
package com.telnodex.jonathan.skydropzero.Models;

import java.io.Serializable;

public class Task implements Serializable {
    /**
     * Stays null unless the full constructor or setId sets it, so getId can return null.
     */
    private Integer id = null;
    private String type;
    private String status;
    private String taskName;
    private Customer sender;
    private Customer receiver;
    private int parcelId;
    private double taskLat;
    private double taskLng;
    private String clientAddress;
    private boolean scanned = false;
    /**
     * Keeps this placeholder only with the shorter constructor; the full one overwrites it, even
     * with null.
     */
    private String wayBill = "N/A";
    /**
     * Order uses this as the sort key for the route and, when moving a task down, as a list index.
     */
    private int position;
    private double charge;
    /**
     * Primitive, so the full constructor leaves it at 0.
     */
    private int reference_id;


    /**
     * Sets every field except reference_id and scanned; scanned starts false.
     */
    public Task(int id, String type, String status, Customer sender, Customer receiver,
                int parcelId, double taskLat, double taskLng, String clientAddress
                ,String taskName, String wayBill, int position, double charge)
    {
        this.id = id;
        this.type = type;
        this.status = status;
        this.sender = sender;
        this.receiver = receiver;
        this.parcelId = parcelId;
        this.taskLat = taskLat;
        this.taskLng = taskLng;
        this.clientAddress = clientAddress;
        this.taskName = taskName;
        this.wayBill = wayBill;
        this.position = position;
        this.charge = charge;

    }

    /**
     * Leaves id null, parcelId 0, charge 0.0, sender and receiver null, and the waybill at its
     * placeholder. Passing a null reference_id throws NullPointerException when it is unboxed into
     * the int field.
     */
    public Task(String type, String status, double taskLat, double taskLng,
                String clientAddress, int position, String taskName, Integer reference_id){
        this.type = type;
        this.status = status;
        this.taskLat = taskLat;
        this.taskLng = taskLng;
        this.clientAddress = clientAddress;
        this.position = position;
        this.taskName = taskName;
        this.reference_id = reference_id;

    }

    public int getReference_id() {
        return reference_id;
    }

    public void setReference_id(int reference_id) {
        this.reference_id = reference_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Customer getSender() {
        return sender;
    }

    public void setSender(Customer sender) {
        this.sender = sender;
    }

    public Customer getReceiver() {
        return receiver;
    }

    public void setReceiver(Customer receiver) {
        this.receiver = receiver;
    }

    public int getParcelId() {
        return parcelId;
    }

    public void setParcelId(int parcelId) {
        this.parcelId = parcelId;
    }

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

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public String getWayBill() {
        return wayBill;
    }

    public void setWayBill(String wayBill) {
        this.wayBill = wayBill;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }
}
