/*
 * Handles the order refresh started from the main menu. It loads the reply into the Order
 * singleton through OrderBL, reads stored order info from SQLite, and then picks the next screen
 * from Order.routeQueue. With no queued orders the main screen stays and shows a toast. Otherwise
 * a fresh main screen opens when all tasks are done, or the route map screen when some remain, and
 * the current activity finishes.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIMainRefresh implements DataLoadRender {

    MainOrchestrator mainOrchestrator;

    public UIMainRefresh(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {

        // Logs the full reply body.
        Log.d("refresh", success.toString());
        OrderBL orderBL = new OrderBL(mainOrchestrator);
        orderBL.populateSingletonFromNext(success);


        Order.getInstance();

        SQLRepository sqRepo = new SQLRepository(mainOrchestrator);
        sqRepo.getDBOrderInfo(true);

        if(Order.routeQueue.isEmpty()){
            mainOrchestrator.main.enableDisableLoadPage(false);
            Toast.makeText(mainOrchestrator, "No hay ordenes pendientes", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = null;
            // When every task is done a new main screen replaces this one; otherwise the route
            // screen opens.
            if(orderBL.checkAllTaskDone()){
                intent = new Intent(mainOrchestrator,MainOrchestrator.class);
            } else {
                intent = new Intent(mainOrchestrator,PathsMapsOchestrator.class);
            }

            mainOrchestrator.startActivity(intent);
            mainOrchestrator.finish();
        }
    }

    @Override
    public void renderError(String errorMessage) {

        // Hides the loader shown by optionItemSelected and shows the generic server error;
        // errorMessage is not used.
        mainOrchestrator.main.enableDisableLoadPage(false);
        Toast.makeText(mainOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();

    }
}
