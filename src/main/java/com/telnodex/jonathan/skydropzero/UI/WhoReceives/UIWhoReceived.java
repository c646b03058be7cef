/*
 * Builds the screen where the courier records who received a delivery, working on the current task
 * of the shared Order and on the tasks right after it at the same address. renderWhoReceivesForm
 * must run first: it sets the layout, looks up every view and dialog, loads Order, fetches
 * incidents if none are cached, collects the grouped task indexes and fills the texts. From there
 * acceptBtn passes both typed names to DeliverySignOrchestrator. incidenteBtn opens the incident
 * dialog, and okIncidentBtn sends the chosen incident code with the grouped indexes;
 * UIWhoReceivesSendIncident handles the reply.
 */
package com.telnodex.jonathan.skydropzero.UI.WhoReceives;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendIncident;
import com.telnodex.jonathan.skydropzero.Orchestrator.DeliverySignOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.WhoReceivesOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.IncidentDialog.IncidentDialog;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.util.LinkedList;
import java.util.List;

public class UIWhoReceived {
    /**
     * Route-queue indexes filled by currentTaskList; UIWhoReceivesSendIncident reads them,
     * together with code, to remove each grouped parcel once an incident succeeds.
     */
    public List<Integer> currentIndexs = new LinkedList<>();
    private IncidentDialog incidentDialog;
    private IncidentSingleton incidentSingleton;
    private EditText NombreContacto;
    public Button acceptBtn;
    private TextView DineroCobrado;
    public Button incidentBtn;
    public Button okIncidentBtn;
    // selected incident type
    public int code = 0;
    private Dialog loadDialog;
    private Dialog customDialog;
    private LinearLayout cobrarLayour;
    private EditText PersonaRecive;
    Order order;
    private TextView textAddress;
    private TextView textWayBill;
    private WhoReceivesOrchestrator whoReceives;

    private TextView textName;
    private TextView textPhone;

    /**
     * Nothing in this class changes it from 0.0, and checkIfCharge reads it to decide whether the
     * amount row shows.
     */
    private double charge = 0.0;


    /**
     * Handed to WCSendIncident as the reply handler; nothing in this class assigns it, so it must
     * be set before okIncidentBtn runs.
     */
    public UIWhoReceivesSendIncident whoReceivesSendIncident;
    /**
     * Sent as the location of every incident; nothing in this class changes it from (0.0, 0.0).
     */
    private Geopoint updatedLoc = new Geopoint(0.0, 0.0);


    public UIWhoReceived(WhoReceivesOrchestrator whoReceives) {
        this.whoReceives = whoReceives;
    }

    public void renderWhoReceivesForm() {
        whoReceives.setContentView(R.layout.activity_who_receives);
        whoReceives.getSupportActionBar().setTitle(R.string.quien_recibe);
        NombreContacto = (EditText) whoReceives.findViewById(R.id.editTextName);
        PersonaRecive = (EditText) whoReceives.findViewById(R.id.editTextPerson);
        loadDialog = new Dialog(whoReceives);
        loadDialog.setContentView(R.layout.loading_dialog);

        incidentBtn = (Button) whoReceives.findViewById(R.id.incidenteBtn);
        acceptBtn = (Button) whoReceives.findViewById(R.id.acceptBrn);


        customDialog = new Dialog(whoReceives);
        customDialog.setContentView(R.layout.custom_incident_dialog);
        okIncidentBtn = (Button) customDialog.findViewById(R.id.dialogButtonSend);
        DineroCobrado = (TextView) whoReceives.findViewById(R.id.TextMoney);
        textAddress = (TextView) whoReceives.findViewById(R.id.textAddress);
        textWayBill = (TextView) whoReceives.findViewById(R.id.textWayBill);
        textName = (TextView) whoReceives.findViewById(R.id.textName);
        textPhone = (TextView) whoReceives.findViewById(R.id.textPhone);

        cobrarLayour = (LinearLayout) whoReceives.findViewById(R.id.cobrarLayout);
        order = Order.getInstance();

        // The order field is loaded above because the steps below need it, and renderTexts and
        // currentTaskList both read the task at order.getIndex(); currentTaskList appends to
        // currentIndexs without clearing it.
        getIncidents();
        currentTaskList();
        checkIfCharge();
        renderTexts();
    }

    public void renderTexts() {
        // Needs order.getIndex() to be a valid index into routeQueue, otherwise get throws.
        Task t = order.routeQueue.get(order.getIndex());
        textAddress.setText(t.getClientAddress());
        textWayBill.setText(t.getWayBill());
        textName.setText(t.getReceiver().getName());
        textPhone.setText(t.getReceiver().getPhone());

    }

    public void checkIfCharge() {
        if (charge == 0.0) {
            cobrarLayour.setVisibility(View.GONE);
        } else {
            // Two decimals in the default locale, so 12.5 shows as "$ 12.50".
            DineroCobrado.setText("$ " + String.format("%.2f", charge));
            cobrarLayour.setVisibility(View.VISIBLE);
        }

    }

    public void acceptBtn() {
        // A field passes only when its text has at least one character, so text of spaces alone
        // counts as filled.
        if (NombreContacto.getText().equals("") || PersonaRecive.getText().equals("") || NombreContacto.getText().toString().isEmpty() || PersonaRecive.getText().toString().isEmpty()) {
            Toast.makeText(whoReceives, R.string.llenar_todos_campos, Toast.LENGTH_LONG).show();

        } else {
            Intent intent = new Intent(whoReceives, DeliverySignOrchestrator.class);
            String textN = NombreContacto.getText().toString();
            String textP = PersonaRecive.getText().toString();
            // DeliverySignOrchestrator gets the editTextName text as text_nombre and the
            // editTextPerson text as text_persona.
            intent.putExtra("text_nombre", textN);
            intent.putExtra("text_persona", textP);

            whoReceives.startActivity(intent);
            // Finishing here removes this form, so going back from the sign screen does not return
            // to it.
            whoReceives.finish();
        }
    }

    public void getIncidents() {
        incidentSingleton = IncidentSingleton.getInstance();
        // Fetches the incident list only when the shared one is empty, so reopening the form
        // reuses what is cached.
        if (IncidentSingleton.getIncidents().isEmpty()) {
            incidentSingleton.call();
        }
    }

    public void incidenteBtn() {
        incidentDialog = new IncidentDialog();
        // The description is set on the current dialog before createDialog gets it. The dialog
        // that createDialog returns replaces customDialog, and incidentDialog is new on each
        // press, so okIncidentBtn reads the latest radio group.
        TextView t = (TextView) customDialog.findViewById(R.id.incidentDescription);
        t.setText(R.string.incident_who_receives_description);
        customDialog = incidentDialog.createDialog(customDialog, whoReceives, 2, TextConstants.DIALOG_DELIVERING);
        customDialog.show();
    }

    /**
     * Preconditions: incidenteBtn has run and the checked radio button's tag is an Integer. With
     * nothing checked, findViewById gets -1, radioButton is null and nothing is sent.
     */
    public void okIncidentBtn() {

        int radioButtonID = incidentDialog.radGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) incidentDialog.radGroup.findViewById(radioButtonID);
        // With no option chosen nothing is sent and the dialog stays open.
        if (radioButton == null) return;
        code = (Integer) radioButton.getTag();
        // The dialog is dismissed as soon as the call starts, not on its reply; success and
        // failure both land in whoReceivesSendIncident.
        WCSendIncident wcSendIncident = new WCSendIncident(whoReceives, whoReceivesSendIncident, whoReceives.getApplicationContext(), code, currentIndexs, updatedLoc);
        wcSendIncident.call();
        customDialog.dismiss();
    }

    /**
     * Collects the current index plus each following index whose address matches it ignoring case,
     * and stops at the first one that differs. E.g. index 2 with addresses "Av 1", "AV 1", "Calle
     * 3", "Av 1" at 2 to 5 gives [2, 3]; the later match at 5 is not taken.
     */
    public void currentTaskList() {
        currentIndexs.add(order.getIndex());
        int i=order.getIndex()+1;
        boolean flag = true;
        String taskAdress = order.routeQueue.get(order.getIndex()).getClientAddress();

        while (flag && i < order.routeQueue.size()) {
            if (order.routeQueue.get(i).getClientAddress().equalsIgnoreCase(taskAdress)) {
                currentIndexs.add(i);
            } else {
                flag = false;
            }
            i++;
        }
    }

    public void enableDisableLoadPage(boolean LoadDialogFlag) {
        if (LoadDialogFlag) {
            loadDialog.show();
        } else {
            // hide() keeps the dialog, so the next show() reuses it; UIPush dismisses its dialog
            // instead.
            loadDialog.hide();
        }
    }
}
