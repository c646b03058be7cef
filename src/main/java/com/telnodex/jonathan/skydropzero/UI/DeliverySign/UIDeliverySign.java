/*
 * Drives the delivery signature screen for the current stop of the shared Order.
 * renderDeliverySignForm binds the layout and fills currentTaskIds and currentPositions with the
 * tasks of that stop. acceptBtn then uploads the drawn signature and marks those tasks DONE, while
 * okIncidentBtn reports an incident for them instead. Accepting always starts the next screen and
 * finishes this one. An incident does so only when UIDeliverySignSendIncident gets a success, and
 * it reads currentPositions and code back from here.
 */
package com.telnodex.jonathan.skydropzero.UI.DeliverySign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.telnodex.jonathan.skydropzero.Jobs.webCallUpdateTaskJob;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendIncident;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendSignature;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateTask;
import com.telnodex.jonathan.skydropzero.Orchestrator.DeliverySignOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.GenericOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.IncidentDialog.IncidentDialog;
import com.telnodex.jonathan.skydropzero.UI.UIGenericRender;
import com.telnodex.jonathan.skydropzero.utils.ImageProcessor;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import java.util.LinkedList;
import java.util.List;

public class UIDeliverySign {

    /*
    * Components
    *
    * */
    public Button acceptBrn, clearCanvasBtn, okIncidentBtn, incidenteBtn;
    public canvasView canvasView;
    /**
     * Callbacks handed to the incident and signature calls; this class only reads them, so they
     * must be set before okIncidentBtn or acceptBtn runs.
     */
    public UIDeliverySignSendIncident deliverySignSendIncident;
    public UIDeliverySignSendSignature deliverySignSendSignature;
    private DeliverySignOrchestrator deliverySign;
    /*
    * Others
    * */
    public List<Integer> currentTaskIds = new LinkedList<>();
    /**
     * Parallel to currentTaskIds: entry k holds the routeQueue position of the task whose id is
     * entry k there.
     */
    public List<Integer> currentPositions = new LinkedList<>();
    /**
     * Incident id from the chosen radio button's tag; 0 until one is chosen.
     */
    public int code = 0;
    String NombreText, PersonaText;
    private Dialog customDialog, loadDialog;
    /**
     * Set only by incidenteBtn, so okIncidentBtn needs the dialog to have been opened first.
     */
    private IncidentDialog incidentDialog;
    private IncidentSingleton incidentSingleton;
    /*
    * Dependencies
    * */
    private JobManager jobManager;
    Order order;
    private Geopoint loc = new Geopoint(0.0, 0.0);

    public UIDeliverySign(DeliverySignOrchestrator deliverySign) {
        this.deliverySign = deliverySign;
    }

    /**
     * Must run before any button handler, since it assigns the views, dialogs and order they use.
     * It appends to currentTaskIds, so a second call adds the current stop again.
     */
    public void renderDeliverySignForm() {
        deliverySign.setContentView(R.layout.activity_deliver_sign);

        canvasView = (canvasView) deliverySign.findViewById(R.id.canvasView);
        acceptBrn = (Button) deliverySign.findViewById(R.id.acceptBrn);
        clearCanvasBtn = (Button) deliverySign.findViewById(R.id.clearCanvas);
        incidenteBtn = (Button) deliverySign.findViewById(R.id.incidentBtn);
        loadDialog = new Dialog(deliverySign);
        loadDialog.setContentView(R.layout.loading_dialog);
        order = Order.getInstance();

        customDialog = new Dialog(deliverySign);
        customDialog.setContentView(R.layout.custom_incident_dialog);
        // The send button belongs to the dialog's layout, so it is looked up there, not in the
        // activity.
        okIncidentBtn = (Button) customDialog.findViewById(R.id.dialogButtonSend);

        getIncidents();
        currentTaskList();
    }

    public void acceptBtn() {

        Intent intent;
        // signature code
        View contentView = canvasView.getViewInstance();
        ImageProcessor imageProcessor = new ImageProcessor(contentView);

        GenericOrchestrator genericOrchestrator = new GenericOrchestrator();
        UIGenericRender uiGenericRender = new UIGenericRender();
        Context context = deliverySign.getApplicationContext();
        new WCSendSignature(deliverySign, deliverySignSendSignature, context, imageProcessor.getImageAsBytes()).call();

        // Reports every id in currentTaskIds as "DONE" with loc; the call runs as a queued
        // background job, not on this thread.
        WCUpdateTask update = new WCUpdateTask(genericOrchestrator, uiGenericRender, context, "DONE", currentTaskIds, order.id, loc);
        JobManager jobManager = commonMethods.getJobManager(deliverySign);
        jobManager.addJobInBackground(new webCallUpdateTaskJob(update));

        // Steps past every task gathered for this stop at once. Example: index 2 with three
        // gathered tasks moves to 5; with 5 entries in routeQueue that reaches the end, so
        // MainOrchestrator opens, otherwise PathsMapsOchestrator.
        this.order.moveIndexForward(currentTaskIds.size());// a la siguiente parada
        if (this.order.getIndex() >= this.order.routeQueue.size()) {
            intent = new Intent(deliverySign, MainOrchestrator.class);

        } else {
            intent = new Intent(deliverySign, PathsMapsOchestrator.class);
        }
        deliverySign.startActivity(intent);
        deliverySign.finish();
    }

    // bussiness Logic
    public void okIncidentBtn() {

        // The checked button's id only locates it; the incident id comes from its tag, set in
        // IncidentDialog.
        int selectedId = incidentDialog.radGroup.getCheckedRadioButtonId();
        RadioButton rdObj = (RadioButton) incidentDialog.radGroup.findViewById(selectedId);
        // With no option chosen nothing is sent and the dialog stays open.
        if (rdObj == null) return;
        // Kept in a field because UIDeliverySignSendIncident picks the next screen from it after a
        // successful send.
        code = (int) rdObj.getTag();

        Context context = deliverySign.getApplicationContext();
        //Network Action Here
        WCSendIncident wcSendIncident = new WCSendIncident(deliverySign, deliverySignSendIncident, context, code, currentPositions, loc);
        wcSendIncident.call();

        // The screen itself changes only in the success callback; on error a toast appears and the
        // user stays here.
        customDialog.dismiss();


    }

    /**
     * Gathers the current task and each directly following task with the same client address, type
     * and status, compared ignoring case; the first task differing in any of these ends the scan.
     * Example: index 2 where positions 3 and 4 match and 5 has another address gives positions [2,
     * 3, 4].
     */
    public void currentTaskList() {

        // Stores ids from getId() and, beside them, the queue positions.
        currentTaskIds.add(order.routeQueue.get(order.getIndex()).getId());
        currentPositions.add(order.getIndex());
        int oIndex = order.getIndex();
        String clientAddress = order.routeQueue.get(order.getIndex()).getClientAddress();
        int tempIndex = order.getIndex() + 1;
        boolean continueFlag = true;
        // collect following tasks at the same address with the same type and status
        while (continueFlag && tempIndex < order.routeQueue.size()) {
            if (order.routeQueue.get(tempIndex).getClientAddress().equalsIgnoreCase(clientAddress)) {
                if (order.routeQueue.get(tempIndex).getType().equalsIgnoreCase(order.routeQueue.get(oIndex).getType())) {
                    if (order.routeQueue.get(tempIndex).getStatus().equalsIgnoreCase(order.routeQueue.get(oIndex).getStatus())) {
                        currentTaskIds.add(order.routeQueue.get(tempIndex).getId());
                        currentPositions.add(tempIndex);
                    } else
                        continueFlag = false;
                } else continueFlag = false;
            } else continueFlag = false;
            tempIndex++;
        }
    }

    /*
    * Dialog
    * */

    public void getIncidents() {
        // Fetches incidents only while the list is empty, so a loaded list is reused.
        incidentSingleton = IncidentSingleton.getInstance();
        if (IncidentSingleton.getIncidents().isEmpty())
            incidentSingleton.call();
    }


    /**
     * Rebuilds the options each time with delivered-type incidents for entity 3; createDialog
     * returns the same dialog, so okIncidentBtn, bound in renderDeliverySignForm, still belongs to
     * it.
     */
    public void incidenteBtn() {

        incidentDialog = new IncidentDialog();
        TextView desc = (TextView) customDialog.findViewById(R.id.incidentDescription);
        desc.setText(R.string.incident_delivery_description);
        customDialog = incidentDialog.createDialog(customDialog, deliverySign, 3, TextConstants.DIALOG_DELIVERED);
        customDialog.show();
    }

    /**
     * Shows or hides the loading dialog.
     *
     * @param LoadDialogFlag true to show the loading dialog, false to hide it
     */
    public void enableDisableLoadPage(boolean LoadDialogFlag) {

        if (LoadDialogFlag)
            loadDialog.show();
        else
            loadDialog.hide();
    }

}
