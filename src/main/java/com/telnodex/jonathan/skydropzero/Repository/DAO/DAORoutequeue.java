/*
 * Holds the RoutequeueSQL table and column names and its CREATE statement, and clears that table
 * through its own SQLRepository.
 */
package com.telnodex.jonathan.skydropzero.Repository.DAO;

import android.content.Context;
import android.provider.BaseColumns;

import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;

public class DAORoutequeue {
    public DAORoutequeue(Context context){
        this.context = context;
        sqlRepository = new SQLRepository(context);
    }
    private SQLRepository sqlRepository;
    private Context context;
    public static abstract class RoutequeueEntry implements BaseColumns{
        public static final String TABLE_NAME = "RoutequeueSQL";
        public static final String ORDERID = "orderId";
        public static final String PARCELHASH = "parcelHash";
        public static final String POSITION = "position";
        public static final String TASKID = "taskId";
    }

    /**
     * Each row links one task to a parcel and a position; orderId may be null, while parcelHash,
     * position and taskId are required. SQLRepository joins taskId against TaskSQL._id and updates
     * position by taskId.
     */
    public static final String createRoutequeueTable = "CREATE TABLE " + RoutequeueEntry.TABLE_NAME + " (" +
            RoutequeueEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RoutequeueEntry.ORDERID + " INTEGER," +
            RoutequeueEntry.PARCELHASH + " INTEGER NOT NULL," +
            RoutequeueEntry.POSITION + " INTEGER NOT NULL," +
            RoutequeueEntry.TASKID + " INTEGER NOT NULL,UNIQUE (" + RoutequeueEntry._ID + "))";
    /**
     * Removes every row but keeps the table.
     */
    public void deleteRouteQueues(){
        sqlRepository.deleteFromTable(RoutequeueEntry.TABLE_NAME);
    }
}
