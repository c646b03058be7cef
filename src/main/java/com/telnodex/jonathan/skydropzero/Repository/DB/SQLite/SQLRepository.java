/*
 * SQLite storage for route tasks and their queue order. onCreate builds both tables from the DDL
 * strings kept in DAOTask and DAORoutequeue. addTasks returns the new task id that
 * RoutequeueSQL.taskId refers to, and changePosition rewrites positions by that id. getDBOrderInfo
 * and getParcelObject run the same inner join of the two tables: the first fills the shared Order
 * singleton, the second rebuilds Parcels by pairing each dropOff with the latest pickUp. Each
 * method gets its database from the helper, which caches the open connection.
 */
package com.telnodex.jonathan.skydropzero.Repository.DB.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telnodex.jonathan.skydropzero.Models.AddPinModels.Parcels;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.RouteQueue;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.TaskSQL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Repository.DAO.DAORoutequeue;
import com.telnodex.jonathan.skydropzero.Repository.DAO.DAOTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open helper over Telnodex.db that holds TaskSQL and RoutequeueSQL. It provides inserts, log
 * dumps, position updates and the joined reads that rebuild an order.
 */
public class SQLRepository extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Telnodex.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;


    public SQLRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; both tables are created in that one
        // call.
        db.execSQL(DAOTask.createTaskTable);
        db.execSQL(DAORoutequeue.createRoutequeueTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    /**
     * Passing a null where clause deletes every row; the table itself stays.
     */
    public void deleteFromTable(String SQLTable){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long deletedRows = sqLiteDatabase.delete(SQLTable,null ,null);
        Log.d("filas borradas","" + deletedRows);
    }

    /**
     * Returns the new row id from insert, or -1 if a NOT NULL column was missing; that id is what
     * the joins match against RoutequeueSQL.taskId. googleData is stored in its string form so
     * getParcelObject can parse it back as JSON.
     */
    public long addTasks(TaskSQL taskSQL){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DAOTask.TaskEntry.LAT, taskSQL.getTaskLat());
        contentValues.put(DAOTask.TaskEntry.LON, taskSQL.getTaskLng());
        contentValues.put(DAOTask.TaskEntry.TYPE, taskSQL.getType());
        contentValues.put(DAOTask.TaskEntry.TASKNAME, taskSQL.getTaskName());
        contentValues.put(DAOTask.TaskEntry.ADDRESS, taskSQL.getAddress());
        contentValues.put(DAOTask.TaskEntry.GOOGLEDATA,String.valueOf(taskSQL.getGoogleData()));
        return sqLiteDatabase.insert(DAOTask.TaskEntry.TABLE_NAME,null,contentValues);
    }


    /**
     * The insert result is not returned, so a failed insert is not reported to the caller.
     */
    public void addRouteQueue(RouteQueue routeQueueLite){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DAORoutequeue.RoutequeueEntry.ORDERID, routeQueueLite.getOrderId());
        contentValues.put(DAORoutequeue.RoutequeueEntry.PARCELHASH, routeQueueLite.getParcelHash());
        contentValues.put(DAORoutequeue.RoutequeueEntry.TASKID, routeQueueLite.getTaskId());
        contentValues.put(DAORoutequeue.RoutequeueEntry.POSITION, routeQueueLite.getPosition());

        sqLiteDatabase.insert(DAORoutequeue.RoutequeueEntry.TABLE_NAME,null,contentValues);
    }

    /**
     * Logs parcelHash and taskId of every route queue row, in unspecified order since no sort is
     * given; an empty table logs nothing.
     */
    public void reviewRouteQueue(){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query(
                DAORoutequeue.RoutequeueEntry.TABLE_NAME,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        while(cursor.moveToNext()){
            Log.d("SQL DBTest Route","parcelID:" + cursor.getString(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.PARCELHASH))
                    + " taskid:" + cursor.getString(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.TASKID)));
        }
        cursor.close();
    }
    /**
     * Logs the coordinates of every task row in the same way.
     */
    public void reviewTasks(){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query(
                DAOTask.TaskEntry.TABLE_NAME,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        while(cursor.moveToNext()){
            Log.d("SQL DBTest TASK","lat:" + cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LAT))
                    + " lon:" + cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LON)));
        }
        cursor.close();
    }

    /**
     * Sets the position on every route queue row whose taskId matches; if none match, nothing
     * changes. For example changePosition(5, 2) runs UPDATE RoutequeueSQL SET position=2 WHERE
     * taskId=5.
     */
    public void changePosition(int TaskID, int position){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DAORoutequeue.RoutequeueEntry.POSITION, position);
        String selection = "taskId" + "=" + TaskID;
        sqLiteDatabase.update(DAORoutequeue.RoutequeueEntry.TABLE_NAME, contentValues, selection, null);
    }

    /**
     * Returns whether the join yields any row; with addToSingleton false it is only that check.
     * With true, each joined row becomes a Task appended to Order's routeQueue.
     */
    public boolean getDBOrderInfo(boolean addToSingleton) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        boolean isOrderOnDb = true;
        // No ORDER BY is used, so rows come in the order SQLite returns them, not by their
        // position column.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + DAORoutequeue.RoutequeueEntry.TABLE_NAME
                        + " inner join " + DAOTask.TaskEntry.TABLE_NAME +
                        " on RoutequeueSQL.taskId = "
                        + DAOTask.TaskEntry.TABLE_NAME + "." + DAOTask.TaskEntry._ID,
                null);
        // An empty join, such as after deleteRouteQueues or deleteTasks, means no saved order.
        if(cursor.getCount() == 0){
            isOrderOnDb = false;
        }else {
            if(addToSingleton){
                // The singleton's routeQueue and index are added to as they stand; nothing here
                // clears them first.
                Order order = Order.getInstance();
                while (cursor.moveToNext()) {
                    String status = "CREATED";
                    // Type is compared without case. Each pickUp row counts as done and advances
                    // order.index; for rows pickUp, dropOff, dropOff the statuses are DONE,
                    // CREATED, CREATED and index rises by 1.
                    if(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)).equalsIgnoreCase("pickUp")){
                        status = "DONE";
                        order.index++;
                    }
                    order.routeQueue.add(
                            new Task(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)),
                            status,
                            cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LAT)),
                            cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LON)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.ADDRESS)),
                            cursor.getInt(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.POSITION)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TASKNAME)),
                            cursor.getInt(cursor.getColumnIndex(DAOTask.TaskEntry._ID))));
                }
            }
        }
        cursor.close();
        return isOrderOnDb;
    }

    /**
     * Each pickUp row replaces the current pickup and queues a DONE entry; each dropOff row closes
     * a parcel with the current pickup and the queued entries. For rows pickUp A, dropOff B,
     * dropOff C the result is (A, B, [A, B]) then (A, C, [C]), since the pickup carries over but
     * the entry list restarts.
     */
    public List<Parcels> getParcelObject(){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<Parcels> parcelList = new ArrayList<>();

        // If a dropOff row comes before any pickUp row, its parcel gets this empty TaskSQL as
        // pickup.
        TaskSQL pickUp = new TaskSQL();
        TaskSQL dropOff = new TaskSQL();
        LinkedList<RouteQueue> routeQueue = new LinkedList<>();

        String query = "SELECT * FROM " + DAORoutequeue.RoutequeueEntry.TABLE_NAME
                + " inner join " + DAOTask.TaskEntry.TABLE_NAME +
                " on RoutequeueSQL.taskId = "
                + DAOTask.TaskEntry.TABLE_NAME + "." + DAOTask.TaskEntry._ID;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while(cursor.moveToNext()){
            // Rows whose type is neither pickUp nor dropOff are skipped.
            if(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)).equalsIgnoreCase("pickUp")) {
                try {
                    // If googleData is not valid JSON, new JSONObject throws before pickUp is
                    // reassigned, so the previous pickup stays and no entry is queued.
                    pickUp = new TaskSQL(cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LAT)),
                            cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LON)),
                            new JSONObject(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.GOOGLEDATA))),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.ADDRESS)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TASKNAME)));
                    routeQueue.add(new RouteQueue(cursor.getInt(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.ORDERID)),
                            null,
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)),
                            cursor.getInt(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.POSITION)),
                            "DONE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)).equalsIgnoreCase("dropOff")){
                try {
                    dropOff = new TaskSQL(cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LAT)),
                            cursor.getDouble(cursor.getColumnIndex(DAOTask.TaskEntry.LON)),
                            new JSONObject(cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.GOOGLEDATA))),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.ADDRESS)),
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TASKNAME)));

                    routeQueue.add(new RouteQueue(cursor.getInt(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.ORDERID)),
                            null,
                            cursor.getString(cursor.getColumnIndex(DAOTask.TaskEntry.TYPE)),
                            cursor.getInt(cursor.getColumnIndex(DAORoutequeue.RoutequeueEntry.POSITION)),
                            "IN_PROGRESS"));

                    // The entry list goes to the Parcels as is; a new list is made next rather
                    // than clearing this one, so later rows cannot change a parcel already built.
                    parcelList.add(new Parcels(pickUp,dropOff,routeQueue));

                    routeQueue = new LinkedList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        // Empty when the join holds no dropOff row; pickUp entries after the last dropOff are not
        // returned.
        return parcelList;
    }
}
