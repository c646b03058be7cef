/*
 * Handles the refreshed order after acceptance. On success it fills the order singleton from the
 * response and reloads order data from the local database, then picks the next screen. An empty
 * route queue hides the loading dialog and shows a toast. Otherwise it opens the main screen when
 * all tasks are done, or the paths map when work remains, and finishes this activity. On error it
 * hides the dialog and shows the server error message.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UINewOrderRefresh implements DataLoadRender {

    NewOrderOrchestrator newOrderOrchestrator;

    public UINewOrderRefresh(NewOrderOrchestrator newOrderOrchestrator) {
        this.newOrderOrchestrator = newOrderOrchestrator;
    }

    @Override
    public void renderSuccess(Object response) {
        Log.d("refresh", response.toString());

        OrderBL orderBL = new OrderBL(newOrderOrchestrator);
        orderBL.populateSingletonFromNext(response);
        Order.getInstance();
        SQLRepository sql = new SQLRepository(newOrderOrchestrator);
        sql.getDBOrderInfo(true);

        Intent i;

        // The queue is read after both the response and the database load have run.
        if (Order.routeQueue.isEmpty()) {

            // The user stays on this screen, so the dialog must be hidden here.
            newOrderOrchestrator.newOrder.enableDisableLoadPage(false);
            Toast.makeText(newOrderOrchestrator, "No hay ordenes pendientes", Toast.LENGTH_SHORT).show();
        }
        else {
            if (orderBL.checkAllTaskDone())
                i = new Intent(newOrderOrchestrator, MainOrchestrator.class);
            else
                i = new Intent(newOrderOrchestrator, PathsMapsOchestrator.class);

            newOrderOrchestrator.startActivity(i);
            // Finishing keeps the back button from returning to the accepted order.
            newOrderOrchestrator.finish();
        }
    }

    @Override
    public void renderError(String errorMsg) {
        newOrderOrchestrator.newOrder.enableDisableLoadPage(false);
        Toast.makeText(newOrderOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }

}
