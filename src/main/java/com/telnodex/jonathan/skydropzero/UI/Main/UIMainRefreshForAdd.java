/*
 * Handles the refresh started by the add-marker menu item. Like UIMainRefresh, it loads the reply
 * into Order and reads SQLite order info, but on success it always opens the add-parcels screen
 * and finishes the main one, whatever the queue holds.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.content.Intent;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.BL.OrderBL;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIMainRefreshForAdd implements DataLoadRender {

    MainOrchestrator mainOrchestrator;

    public UIMainRefreshForAdd(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {

        OrderBL orderBL = new OrderBL(mainOrchestrator);
        orderBL.populateSingletonFromNext(success);


        Order.getInstance();

        SQLRepository sqRepo = new SQLRepository(mainOrchestrator);
        sqRepo.getDBOrderInfo(true);

        // checkAllTaskDone runs only when the queue has entries, and its result is discarded; the
        // screen opened below does not depend on it.
        if(Order.routeQueue.size() > 0){
            orderBL.checkAllTaskDone();
        }

        Intent intent = new Intent(mainOrchestrator,AddParcelsOrchestrator.class);
        mainOrchestrator.startActivity(intent);
        mainOrchestrator.finish();
    }

    @Override
    public void renderError(String errorMessage) {
        // On error this screen stays open, with the loader hidden.
        mainOrchestrator.main.enableDisableLoadPage(false);
        Toast.makeText(mainOrchestrator, "Problemas para conectar con el servidor", Toast.LENGTH_SHORT).show();
    }

}
