/*
 * Keeps the current route as a static list of Task objects and reorders it on request.
 * moveTasksFromPosition shifts the positions of the tasks between the old and new slot by one and
 * writes each changed position to SQLite through SQLRepository, keyed by reference_id. It then
 * sorts the list by position. routeQueue and id are static and shared, while index belongs to the
 * instance that getInstance returns.
 */
package com.telnodex.jonathan.skydropzero.Models;

import android.content.Context;

import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Order implements Serializable {

    public static Order order;
    public static Integer id = null;
    public int index = 0;

    public static List<Task> routeQueue = new ArrayList<>();

    public static Order getInstance() {
        if (order != null) {
            return order;
        } else {
            order = new Order();
        }
        return order;
    }

    /**
     * Appends both tasks to the end of the route in the order given.
     */
    public static void addRouteQueue(Task t1, Task t2){
        routeQueue.add(t1);
        routeQueue.add(t2);
    }

    public static void removeById(int parcelId){
        for (int x = 0; x < routeQueue.size(); x++) {
            if (parcelId == routeQueue.get(x).getParcelId()){
                routeQueue.remove(x);
                // the next task shifted into this index, so check it again
                x--;
            }
        }
    }


    /**
     * Resets the shared instance, the route, the id and the cursor, so the next getInstance call
     * builds a new Order.
     */
    public void flushOrder(){
        this.order = null;
        this.routeQueue.clear();
        this.id = null;
        this.index = 0;
    }


    /**
     * Example with positions equal to list indices: moving the task at 4 to 1 adds one to the
     * tasks at 1, 2 and 3, which become 2, 3 and 4, and the moved task takes 1. Moving the task at
     * 1 to 3 walks indices 3 and 2 and lowers those positions to 2 and 1, and the moved task takes
     * 3. The downward loop looks tasks up by position number, so it depends on positions matching
     * indices.
     */
    public void moveTasksFromPosition(int pToMove, Task task, Context context){

        SQLRepository sqlRepository = new SQLRepository(context);

        if (task.getPosition() != pToMove ){
            if (task.getPosition() > pToMove){
                for (int x = pToMove; x < routeQueue.size(); x++) {
                    if (routeQueue.get(x).getPosition() < task.getPosition()){
                        int newPos = routeQueue.get(x).getPosition() + 1;
                        sqlRepository.changePosition(routeQueue.get(x).getReference_id(), newPos);
                        routeQueue.get(x).setPosition(newPos);
                    }
                }
                task.setPosition(pToMove);

                sqlRepository.changePosition(task.getReference_id(), task.getPosition());

            } else if (task.getPosition() < pToMove ){
                for (int x = pToMove; x > task.getPosition(); x--) {
                    if (routeQueue.get(x).getPosition() > task.getPosition()){

                        int newPos = routeQueue.get(x).getPosition() - 1;
                        sqlRepository.changePosition(routeQueue.get(x).getReference_id(), newPos);
                        routeQueue.get(x).setPosition(newPos);

                    }
                }
                task.setPosition(pToMove);

                sqlRepository.changePosition(task.getReference_id(), task.getPosition());
            }

        }

        Collections.sort(routeQueue, new Comparator<Task>() {
            @Override
            public int compare(Task o1, Task o2) {
                //ascending order
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });

    }


    public int getIndex (){
        return index;
    }

    public void moveIndexForward(int i){
        index += i;
    }

}
