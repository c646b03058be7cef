/*
 * Holds one static list of map Locations with its count and an order id. size is updated only by
 * addMarkers and deleteAllMarkers, so assigning locList directly leaves it stale.
 */
package com.telnodex.jonathan.skydropzero.Models;

import java.util.List;

public class Markers {
    private static Markers ourInstance = new Markers();
    public static List<Locations> locList;
    public static int size = 0;
    public static Integer OrderIdDB;


    public static Markers getInstance() {
        return ourInstance;
    }


    /**
     * Clears the list and the count but leaves OrderIdDB unchanged.
     */
    public static void deleteAllMarkers(){
        locList = null;
        size = 0;
    }

    public static void addMarkers(List<Locations> l, Integer orderIdDb){
        locList = l;
        size = 0;
        OrderIdDB = orderIdDb;
        if(l != null)
            size = l.size();
    }

}
