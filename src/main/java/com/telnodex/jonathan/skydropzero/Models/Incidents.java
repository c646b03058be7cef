package com.telnodex.jonathan.skydropzero.Models;

/**
 * One incident from getIncidents. IncidentDialog offers those matching a screen's entity and type;
 * nextTick names the screen to open once it is sent.
 */
public class Incidents {

    private String status;
    private String type;
    private String code;
    private String message;
    private String nextTick;
    private int entity;
    private int id;

    public Incidents(String status, String type, String code, String message, String nextTick,
                     int entity, int id) {
        this.status = status;
        this.type = type;
        this.code = code;
        this.message = message;
        this.nextTick = nextTick;
        this.entity = entity;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getNextTick() {
        return nextTick;
    }

    public int getEntity() {
        return entity;
    }

    public int getId() {
        return id;
    }
}
