/*
 * Handles the result of a web call made from the route-list tab. On success it deletes the locally
 * stored tasks and route queues, reloads the Order singleton from the response, and then leaves
 * the tab's activity for the next screen. The destination is chosen from the reloaded
 * Order.routeQueue. On error it only shows a toast, and the current screen stays.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab1PathOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DAO.DAORoutequeue;
import com.telnodex.jonathan.skydropzero.Repository.DAO.DAOTask;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIPathsMapsCreateOSQL implements DataLoadRender {
    Tab1PathOrchestrator tab1PathOrchestrator;

    public UIPathsMapsCreateOSQL(Tab1PathOrchestrator tab1PathOrchestrator) {
        this.tab1PathOrchestrator = tab1PathOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        Log.d("renderSuccessCREATEO", object.toString());

        DAOTask daoTask = new DAOTask(tab1PathOrchestrator.getContext());
        daoTask.deleteTasks();

        DAORoutequeue daoRoutequeue = new DAORoutequeue(tab1PathOrchestrator.getContext());
        daoRoutequeue.deleteRouteQueues();

        OrderBL orderBL = new OrderBL(tab1PathOrchestrator.getContext());
        orderBL.populateSingletonFromNext(object);

        Intent intent;

        // If the queue is empty, a toast is shown and the app goes home. Otherwise it goes home
        // when checkAllTaskDone reports every task done, and to ToRecolectOrchestrator if not.
        if (Order.routeQueue.isEmpty()) {
            Toast.makeText(tab1PathOrchestrator.getContext(), "No hay ordenes pendientes", Toast.LENGTH_SHORT).show();
            intent =  new Intent(tab1PathOrchestrator.getContext(), MainOrchestrator.class);

        } else {
            if (orderBL.checkAllTaskDone())
                intent =  new Intent(tab1PathOrchestrator.getContext(), MainOrchestrator.class);
            else {
                intent = new Intent(tab1PathOrchestrator.getContext(), ToRecolectOrchestrator.class);
            }
        }
        // The fragment starts the next activity and then finishes its host activity, so the route
        // screen does not remain behind it.
        tab1PathOrchestrator.startActivity(intent);
        tab1PathOrchestrator.getActivity().finish();
    }

    @Override
    public void renderError(String error) {
        Log.d("renderFailedCREATEO", error);
        Toast.makeText(tab1PathOrchestrator.getContext(), "No se pudieron actualizar las tareas, revise conexion e intente nuevamente", Toast.LENGTH_SHORT).show();
    }
}
