package com.telnodex.jonathan.skydropzero.utils;

import android.content.Context;
import android.content.Intent;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Incidents;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;

import java.text.DecimalFormat;

public class commonMethods {

    private static JobManager jobManager;

    /**
     * The one job manager of the application, started on first use, so that each queued job does
     * not start worker threads that are never stopped.
     */
    public static synchronized JobManager getJobManager(Context context) {
        if (jobManager == null)
            jobManager = new JobManager(new Configuration.Builder(context.getApplicationContext()).build());
        return jobManager;
    }

    /**
     * Defaults to reopening the caller's own class. Any nextTick not listed keeps that default,
     * unless the route has no task left.
     */
    public static Intent getIntentForIncident(int incident, Context context){
        Intent i = new Intent(context, context.getClass());
        IncidentSingleton.getInstance();
        Incidents currentIncident = IncidentSingleton.getIncidentById(incident);

        // Switching on a null String throws NullPointerException.
        switch(currentIncident.getNextTick()){
            case "MA":
                i = new Intent(context, MainOrchestrator.class);
                // The shared order is cleared before returning to MainOrchestrator.
                Order order = Order.getInstance();
                order.flushOrder();
                break;
            case "SELF":
                i = new Intent(context, context.getClass());
                break;
            case "INTERCOM":
                //we need to define what to do here
                i = new Intent(context, context.getClass());
                break;
            case "PM":
                i = new Intent(context, PathsMapsOchestrator.class);
                break;
            case "REC":
                i = new Intent(context, RecolectingOrchestrator.class);
                break;
        }
        // With no task left from the order's index on, the route has ended: back to the main
        // screen, as the signing screen does after the last stop.
        if (Order.getInstance().getIndex() >= Order.routeQueue.size()) {
            i = new Intent(context, MainOrchestrator.class);
        }
        return i;
    }


    /**
     * Integer division truncates, so 119 gives "1min". There is no space before the unit.
     */
    public static String convertToTime(int seconds){
        int minutes = seconds / 60;
        return minutes + "min";
    }

    /**
     * Truncates, so 1999 gives "1 kms".
     */
    public static String convertToDistance(int meters){
        int kms = meters /1000;
        return kms + " kms";
    }

    public static String convertToPrice(int cents){
        double decimal = cents / 100.0;
        // "#.00" always shows two decimals but drops a leading zero: 12345 gives "$ 123.45", 50
        // gives "$ .50". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        return "$ " + df.format(decimal);
    }

    public static String convertUnits(){
        return "";
    }

}
