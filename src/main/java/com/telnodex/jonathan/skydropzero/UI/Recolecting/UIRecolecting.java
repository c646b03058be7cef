package com.telnodex.jonathan.skydropzero.UI.Recolecting;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.telnodex.jonathan.skydropzero.Jobs.webCallUpdateTaskJob;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.RowItem;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendIncident;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateTask;
import com.telnodex.jonathan.skydropzero.Orchestrator.GenericOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ScanningOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.WhoReceivesOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.IncidentDialog.IncidentDialog;
import com.telnodex.jonathan.skydropzero.UI.rowListAdapter.rowListAdapter;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * UIRecolecting.java
 * </p>
 * Displays all packages from the route <br>
 * Go back to scanning activity if some of them are not scanned <br>
 * Unlocks recolectedBtn when all of them are scanned <br>
 * calls next activity <br>
 * Confirms who received the packages if necessary
 */

public class UIRecolecting {

    private RecolectingOrchestrator recolecting;
    public UIRecolectingSendIncident recolectingSendIncident;
    public Button recolectedBtn;
    public Button okIncidentBtn;
    public Button incidenteBtn;
    /**
     * currentTasks holds the group found by getTasks, currentTaskIds holds the ids of the same
     * tasks in the same order and currentPositions their positions in the route queue.
     */
    public List<Task> currentTasks = new LinkedList<Task>();
    public List<Integer> currentTaskIds = new LinkedList<>();
    public List<Integer> currentPositions = new LinkedList<>();
    /**
     * Tag of the chosen incident radio button; UIRecolectingSendIncident reads it to choose the
     * next screen.
     */
    public int code = 0;
    JobManager jobManager;
    private Order orders;
    /**
     * Tasks with this waybill have no waybill of their own, so their rows are ticked by hand
     * instead of scanned.
     */
    private static String wayBillGeneric = "N/A";
    ListView listView;
    ActionBar actionBar;
    private List<RowItem> mRowItemList;
    private rowListAdapter adapter;
    private Dialog customDialog;
    String dialogType;
    private IncidentDialog incidentDialog;
    private Dialog loadDialog;
    /**
     * Sent with incident and update calls; nothing in this class assigns it again, so it stays at
     * (0.0, 0.0).
     */
    private Geopoint updatedLoc = new Geopoint(0.0, 0.0);

    //Incident Elements
    private IncidentSingleton incidentSingleton;

    public UIRecolecting(RecolectingOrchestrator recolecting) {
        this.recolecting = recolecting;
    }

    /**
     * Render all the components of the interface
     */
    public void renderRecolectingForm() {

        recolecting.setContentView(R.layout.activity_recolectando);
        recolectedBtn = (Button) recolecting.findViewById(R.id.recolectedBrn);

        loadDialog = new Dialog(recolecting);
        loadDialog.setContentView(R.layout.loading_dialog);

        //initiate orders from singleton instance
        orders = Order.getInstance();

        incidenteBtn = (Button) recolecting.findViewById(R.id.IncidenteBtn);
        // checkPickDeliver and getTasks both read orders, so they must run after
        // Order.getInstance. getTasks must also run before the rows below are built.
        checkPickDeliver();
        //call getTask
        getTasks();

        //setup recolectedBtn as not enabled
        recolectedBtn.setEnabled(false);
        // An alpha of 100 out of 255 dims the disabled button; checkIfScanIsDone uses the same
        // value.
        recolectedBtn.getBackground().setAlpha(100);

        //list view which contains packages
        listView = (ListView) recolecting.findViewById(R.id.ListViewRecolect);
        mRowItemList = new ArrayList<RowItem>();

        //Control for the parameter isPickup
        for (int i = 0; i < currentTasks.size(); i++) {
            // isPick is true only for tasks carrying the generic waybill.
            boolean isPick = wayBillGeneric.equals(currentTasks.get(i).getWayBill());
            mRowItemList.add(new RowItem(i,
                    currentTasks.get(i).getType(),
                    currentTasks.get(i).getClientAddress(),
                    "x",
                    true,
                    currentTasks.get(i)
                            .isScanned(),
                    "",
                    currentTasks.get(i).getTaskName(),
                    isPick));
        }

        adapter = new rowListAdapter(recolecting, mRowItemList);
        listView.setAdapter(adapter);
        /**
         * OnClick function on listView: goes to scanning activity for a package with its own waybill,
         * otherwise toggles the package's checkbox
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //if the package has its own waybill
                Log.d("si", "le pique");
                // List position p maps to routeQueue position getIndex() + p, which holds because
                // getTasks takes consecutive tasks starting at the current index.
                if (!wayBillGeneric.equals(orders.routeQueue.get(orders.getIndex() + position).getWayBill())) {
                    //call scanning activity
                    Intent myIntent = new Intent(recolecting, ScanningOrchestrator.class);
                    //add index to scanning activity
                    myIntent.putExtra("index", orders.getIndex() + position);
                    // Tasks with their own waybill are scanned in ScanningOrchestrator, which
                    // receives the queue position; this activity finishes.
                    recolecting.startActivity(myIntent);
                    recolecting.finish();
                } else {
                    Log.d("si", "le pique");
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxRow);
                    // For generic-waybill rows, this toggle is the only way to mark the row
                    // accepted.
                    checkBox.setChecked(!checkBox.isChecked());
                    mRowItemList.get(position).setScanningDoneAccpted(checkBox.isChecked());
                    checkIfScanIsDone();
                }
            }
        });

        //check if packages are scanned
        checkIfScanIsDone();

        customDialog = new Dialog(recolecting);
        customDialog.setContentView(R.layout.custom_incident_dialog);
        okIncidentBtn = (Button) customDialog.findViewById(R.id.dialogButtonSend);

        getIncidents();
    }

    /**
     * Send incident with ID
     * Call SendIncident
     */
    public void okIncidentBtn() {
        // get selected radio button from radioGroup
        int selectedId = incidentDialog.radGroup.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        RadioButton radioButton = (RadioButton) incidentDialog.radGroup.findViewById(selectedId);
        // With no option chosen nothing is sent and the dialog stays open.
        if (radioButton == null) return;
        // The checked radio button's tag is an Integer incident code.
        code = (int) radioButton.getTag();
        WCSendIncident incidentWC = new WCSendIncident(recolecting, recolectingSendIncident,
                recolecting.getApplicationContext(), code, currentPositions, updatedLoc);
        incidentWC.call();

        customDialog.dismiss();
    }

    /**
     * Incidente Button
     * Shows the dialog with the incidents to send
     */
    public void incidenteBtn() {
        ////create incident dialog
        incidentDialog = new IncidentDialog();
        TextView incidentDescription = (TextView) customDialog.findViewById(R.id.incidentDescription);
        incidentDescription.setText(R.string.incident_recolecting_description);
        // createDialog's result replaces customDialog, so later dismiss calls act on the returned
        // dialog.
        customDialog = incidentDialog.createDialog(customDialog, recolecting,
                2, dialogType);
        customDialog.show();
    }

    /**
     * Load all the incidents in incidentDialog
     */
    public void getIncidents() {
        incidentSingleton = IncidentSingleton.getInstance();
        // Incidents are fetched only while the singleton's list is empty, so one successful load
        // serves later screens.
        if (incidentSingleton.getIncidents().isEmpty()) {
            incidentSingleton.call();
        }

    }

    /**
     * Recolectado button which calls next activity
     * If is a pickUp selected callWS and call pathsMap
     * else go to WhoReceives
     */
    public void recolectBtn() {

        Intent i = null;
        // The first task decides the flow; getTasks makes the whole group share that type. A
        // pickup sends DONE for every id in the group, queues a background job with the same call,
        // advances the index and opens the map. A delivery opens WhoReceives and leaves the index
        // unchanged.
        if (currentTasks.get(0).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
            GenericOrchestrator genericOrchestrator = new GenericOrchestrator();

            WCUpdateTask wcUpdateTask = new WCUpdateTask(genericOrchestrator, null,
                    recolecting.getApplicationContext(), "DONE", currentTaskIds, Order.id, updatedLoc);
            wcUpdateTask.call();
            JobManager jobManager = commonMethods.getJobManager(recolecting);

            jobManager.addJobInBackground(new webCallUpdateTaskJob(wcUpdateTask));
            i = new Intent(recolecting, PathsMapsOchestrator.class);
            //Move index forward n times depending of the currentTask currentIndex size
            orders.moveIndexForward(currentTasks.size());
        } else {
            i = new Intent(recolecting, WhoReceivesOrchestrator.class);
        }
        recolecting.startActivity(i);
        recolecting.finish();
    }

    /**
     * Get the respective packages to the same client
     */
    public void getTasks() {
        //get indexTask
        String taskLoc = orders.routeQueue.get(orders.getIndex()).getClientAddress();
        // The group is the current task plus the following consecutive tasks with the same
        // address, type and status, ignoring case. It stops at the first mismatch or at the end of
        // the queue. Example: at index 2, if tasks 3 and 4 match and task 5 does not, the group is
        // 2 to 4.
        String taskType = orders.routeQueue.get(orders.getIndex()).getType();
        String taskStatus = orders.routeQueue.get(orders.getIndex()).getStatus();
        boolean taskAdded = true;
        // currentTasks is never cleared, so this is meant to run once per instance.
        currentTasks.add(orders.routeQueue.get(orders.getIndex()));
        currentTaskIds.add(orders.routeQueue.get(orders.getIndex()).getId());
        currentPositions.add(orders.getIndex());
        //search if next task have the same place and type
        //jump to next till unsync
        int index = orders.getIndex() + 1;
        while (taskAdded && index < orders.routeQueue.size()) {
            if (taskLoc.equalsIgnoreCase(orders.routeQueue.get(index).getClientAddress())) {
                if (taskType.equalsIgnoreCase(orders.routeQueue.get(index).getType())) {
                    if (taskStatus.equalsIgnoreCase(orders.routeQueue.get(index).getStatus())) {
                        //add task to current task
                        currentTasks.add(orders.routeQueue.get(index));
                        currentTaskIds.add(orders.routeQueue.get(index).getId());
                        currentPositions.add(index);
                    } else {
                        taskAdded = false;
                    }
                } else {
                    taskAdded = false;
                }
            } else {
                taskAdded = false;
            }
            index++;
        }
    }

    /**
     * Check pickUp or Deliver
     */
    public void checkPickDeliver() {
        actionBar = recolecting.getSupportActionBar();
        if (orders.routeQueue.get(orders.getIndex()).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
            actionBar.setTitle(R.string.recolectando);
            dialogType = TextConstants.DIALOG_RECOLLECTING;
        } else {
            actionBar.setTitle(R.string.entregando);
            dialogType = TextConstants.DIALOG_DELIVERED;
        }
    }

    /**
     * If all the packages scanningDoneAccpted == true
     * then unlock recolectedBtn
     */
    public void checkIfScanIsDone() {
        boolean flag = true;
        // Every row must be accepted before the button is enabled; an empty list leaves it
        // enabled.
        for (RowItem par : mRowItemList) {
            if (!par.isScanningDoneAccpted()) {
                flag = false;
            }
        }
        //Setup all-scanned case
        if (flag) {
            recolectedBtn.getBackground().setAlpha(254); // 255 is the maximum
        } else {
            recolectedBtn.getBackground().setAlpha(100); // 255 is the maximum
        }
        recolectedBtn.setEnabled(flag);
    }

    /**
     * Enabling & disabling of Loading dialog
     *
     * @param LoadDialogFlag enable or disable
     */
    public void enableDisableLoadPage(boolean LoadDialogFlag) {
        if (LoadDialogFlag) {
            loadDialog.show();
        } else {
            // hide keeps the dialog so later calls can show it again.
            loadDialog.hide();
        }
    }
}
