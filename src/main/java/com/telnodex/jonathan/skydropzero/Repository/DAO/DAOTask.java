/*
 * Holds the TaskSQL table and column names and its CREATE statement, and clears that table through
 * its own SQLRepository.
 */
package com.telnodex.jonathan.skydropzero.Repository.DAO;

import android.content.Context;
import android.provider.BaseColumns;

import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;

public class DAOTask {
    public DAOTask(Context context){
        this.context = context;
        sqlRepository = new SQLRepository(context);
    }
    private SQLRepository sqlRepository;
    private Context context;
    public static abstract class TaskEntry implements BaseColumns{
        public static final String TABLE_NAME = "TaskSQL";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String TYPE = "type";
        public static final String ADDRESS = "addressName";
        public static final String TASKNAME = "taskName";
        public static final String GOOGLEDATA = "googleData";
    }

    /**
     * Every column but the key is NOT NULL, so an insert missing any of them is rejected.
     * googleData keeps JSON as text, which getParcelObject parses back with new JSONObject.
     */
    public static final String createTaskTable = "CREATE TABLE " + TaskEntry.TABLE_NAME + " (" +
            TaskEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TaskEntry.LAT + " REAL NOT NULL,"+
            TaskEntry.LON + " REAL NOT NULL,"+
            TaskEntry.GOOGLEDATA + " TEXT NOT NULL," +
            TaskEntry.TYPE + " TEXT NOT NULL,"+
            TaskEntry.ADDRESS + " TEXT NOT NULL,"+
            TaskEntry.TASKNAME + " TEXT NOT NULL,UNIQUE (" + TaskEntry._ID + "))" ;
    /**
     * Removes every task row; RoutequeueSQL rows pointing at them stay as they are and then drop
     * out of the inner joins.
     */
    public void deleteTasks(){
        sqlRepository.deleteFromTable(TaskEntry.TABLE_NAME);
    }

}
