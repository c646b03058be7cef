/*
 * Shows the alert screen opened from a push message about the courier's assigned order.
 * renderFormPush clears the app's notifications, reads the "action" extra and fills the title,
 * description and OK button for either a cancelled or an updated order. On a cancel, OK flushes
 * the shared Order and returns to MainOrchestrator. On an update, OK asks for the refreshed order
 * with pushUpdate as the reply handler and shows the loading dialog, which UIPushUpdate closes on
 * either reply.
 */
package com.telnodex.jonathan.skydropzero.UI.pushAlert;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCGetRefreshOrder;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PushOrchestrator;
import com.telnodex.jonathan.skydropzero.R;

public class UIPush  {

    private PushOrchestrator pushOrchestrator;
    TextView titleText, descriptionText;
    Button okBtn;
    private Dialog loadingDialog;
    public UIPushUpdate pushUpdate;
    /**
     * Used when the intent has no extras at all, or no "action" among them.
     */
    String action = "cancel";

    public UIPush(PushOrchestrator pushOrchestrator) {
        this.pushOrchestrator = pushOrchestrator;
    }

    public void renderFormPush(){
        pushOrchestrator.setContentView(R.layout.activity_push_alert);
        NotificationManager notificationManager = (NotificationManager)
                 pushOrchestrator.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one that opened
        // this screen.
        notificationManager.cancelAll();
        titleText = (TextView)pushOrchestrator.findViewById(R.id.textTitle);
        descriptionText = (TextView)pushOrchestrator.findViewById(R.id.textDescription);
        okBtn = (Button) pushOrchestrator.findViewById(R.id.okBtn);

        loadingDialog = new Dialog(pushOrchestrator);
        loadingDialog.setContentView(R.layout.loading_dialog);

        if(pushOrchestrator.getIntent().getExtras() != null ){
            action = pushOrchestrator.getIntent().getExtras().getString("action", action);
        }

        // An action other than these two matches no case, so the texts stay as the layout sets
        // them and okBtn gets no listener here.
        switch (action){
            case "cancel":
                renderCancel();
                break;
            case "update":
                renderUpdate();
                break;
        }
    }

    public void renderCancel(){
        titleText.setText("Orden cancelada");
        descriptionText.setText("Se ha cancelado la orden que tenías asignada. Para cualquier duda comunícate con nosotros.");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Order order = Order.getInstance();
                // The order is flushed before MainOrchestrator starts, and finish() closes this
                // alert so it is not returned to.
                order.flushOrder();
                Intent i = new Intent(pushOrchestrator, MainOrchestrator.class);
                pushOrchestrator.startActivity(i);
                pushOrchestrator.finish();
            }
        });
    }
    public void renderUpdate(){
        titleText.setText("Cambios en la orden");
        descriptionText.setText("Ha habido cambios en la orden que tienes asignada. Revisa la información y si tienes dudas comunícate con nosotros.");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pushUpdate must be set before this press, as nothing in this class assigns it.
                WCGetRefreshOrder getRefreshOrder = new WCGetRefreshOrder(pushOrchestrator, pushUpdate, pushOrchestrator.getApplicationContext());
                getRefreshOrder.call();
                // The loading dialog comes up after the request starts and stays until
                // UIPushUpdate calls enableDisableLoadPage(false).
                enableDisableLoadPage(true);
            }
        });
    }

    /**
     * dismiss() releases the dialog's window, and show() can add it again.
     */
    public void enableDisableLoadPage(boolean LoadDialogFlag){
        if(LoadDialogFlag){
            loadingDialog.show();
        }else{
            loadingDialog.dismiss();
        }
    }


}
