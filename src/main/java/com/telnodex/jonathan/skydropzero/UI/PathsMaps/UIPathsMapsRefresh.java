/*
 * Receives the result of the refresh started from the paths-and-maps menu and decides what the
 * PathsMapsOchestrator activity does next. On success it reloads the Order singleton from the
 * response and calls getDBOrderInfo(true) before reading Order.routeQueue. An empty queue keeps
 * the screen open and hides the loading dialog; otherwise the activity is replaced and finished.
 * On error it hides the dialog and shows the server error message.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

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

public class UIPathsMapsRefresh implements DataLoadRender {
    PathsMapsOchestrator pathsMapsOchestrator;


    public UIPathsMapsRefresh(PathsMapsOchestrator pathsMapsOchestrator) {
        this.pathsMapsOchestrator = pathsMapsOchestrator;
    }


    @Override
    public void renderSuccess(Object object) {
        Log.d("renderSuccessRefresh", object.toString());

        OrderBL orderBL = new OrderBL(pathsMapsOchestrator);
        orderBL.populateSingletonFromNext(object);
        SQLRepository sqlRepository = new SQLRepository(pathsMapsOchestrator);


        Intent intent;
        sqlRepository.getDBOrderInfo(true);
        if (Order.routeQueue.isEmpty()) {
            pathsMapsOchestrator.pathsMaps.enableDisableLoadPage(false);
            Toast.makeText(pathsMapsOchestrator, "No hay ordenes pendientes", Toast.LENGTH_SHORT).show();
        }
        else {
            // If all tasks are done it goes home. Otherwise the same screen is started again with
            // FLAG_ACTIVITY_CLEAR_TOP, so a new instance shows the reloaded queue.
            if (orderBL.checkAllTaskDone()) {
                intent = new Intent(pathsMapsOchestrator, MainOrchestrator.class);
            }
            else {
                intent = new Intent(pathsMapsOchestrator, PathsMapsOchestrator.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // finish comes after startActivity, so the old instance is removed once the next
            // screen has been requested.
            pathsMapsOchestrator.startActivity(intent);
            pathsMapsOchestrator.finish();
        }
    }

    @Override
    public void renderError(String error) {
        // The dialog must be hidden here because the activity stays open on failure.
        pathsMapsOchestrator.pathsMaps.enableDisableLoadPage(false);
        Toast.makeText(pathsMapsOchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
}
