/*
 * Runs the package-scanning screen. renderFormScanning builds the layout, a full-screen
 * scan-result dialog and an incident dialog, chooses the pickup or delivery dialog type, reads the
 * target stop index from the launching intent and loads incident types when none are cached.
 * showScanMessage checks a scanned code against that stop's waybill; on a match it marks the stop
 * scanned and its button moves on to RecolectingOrchestrator, and on a mismatch scanning resumes.
 * okIncidentBtn sends the chosen incident for that stop, and the reply goes to
 * scanningSendIncident, which reads code and indexList back through scanningOrchestrator.scanning.
 */
package com.telnodex.jonathan.skydropzero.UI.Scanning;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendIncident;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ScanningOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.IncidentDialog.IncidentDialog;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.util.LinkedList;
import java.util.List;

public class UIScanning {
    TextView scanTitle, scanDescription;
    public Button  incidentBtn, okIncidentBtn;
    private IntentIntegrator integrator;
    private Dialog customDialog, readPackageDialog;
    private IncidentDialog incidentDialog;
    /**
     * Incident code taken from the chosen radio button's tag; it is public so the send-incident
     * callback can read it when the reply arrives.
     */
    public int code = 0;
    /**
     * Carries the single stop index sent with an incident; the callback starts its parcel removal
     * from the first entry.
     */
    public List<Integer> indexList;
    private IncidentSingleton incidentSingleton;
    /**
     * Location sent with every incident; nothing in this class changes it from (0.0, 0.0).
     */
    private Geopoint updatedLoc = new Geopoint(0.0, 0.0);
    private String dialogType;
    Order order;
    /**
     * Position in order.routeQueue of the stop being scanned; it stays 0, the first stop, when the
     * launching intent has no extras.
     */
    int index = 0;
    private ScanningOrchestrator scanningOrchestrator;
    public UIScanningSendIncident scanningSendIncident;
    ImageView scanImage;
    public Button okScanButton;

    public UIScanning(ScanningOrchestrator scanningOrchestrator){
        this.scanningOrchestrator=scanningOrchestrator;
    }

    public void renderFormScanning(){
        scanningOrchestrator.setContentView(R.layout.activity_scanning);

        ActionBar actionBar = scanningOrchestrator.getSupportActionBar();
        actionBar.setTitle(R.string.escanera_paquete);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_close);
        actionBar.setDisplayHomeAsUpEnabled(true);
        incidentBtn = (Button) scanningOrchestrator.findViewById(R.id.incidenteBtn);

        readPackageDialog=new Dialog(scanningOrchestrator, android.R.style.Theme_NoTitleBar_Fullscreen);
        readPackageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        readPackageDialog.setContentView(R.layout.read_package_dialog);
        scanImage=(ImageView) readPackageDialog.findViewById(R.id.imageScanView);
        okScanButton=(Button) readPackageDialog.findViewById(R.id.okScanBtn);
        scanTitle=(TextView) readPackageDialog.findViewById(R.id.dialogTitle);
        scanDescription=(TextView) readPackageDialog.findViewById(R.id.dialogDescription);

        order = Order.getInstance();
        customDialog = new Dialog(scanningOrchestrator);
        customDialog.setContentView(R.layout.custom_incident_dialog);
        okIncidentBtn = (Button) customDialog.findViewById(R.id.dialogButtonSend);


        // This sets dialogType, which incidenteBtn later passes to createDialog; it follows the
        // stop at order.getIndex(), not the intent's index read below.
        checkPickDeliver();

        Intent intent = scanningOrchestrator.getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            index = (Integer) b.get("index");
        }
        Log.d("index", "" + index);

        getIncidents();
    }

    /**
     * Requests incident types only when the singleton's list is empty, so a list fetched on an
     * earlier screen is reused.
     */
    public void getIncidents() {
        incidentSingleton = IncidentSingleton.getInstance();
        if (incidentSingleton.getIncidents().isEmpty()) {
            incidentSingleton.call();
        }
    }

    /**
     * Must run after incidenteBtn, because incidentDialog is created there and is null until then.
     */
    public void okIncidentBtn() {
        int radioButtonID = incidentDialog.radGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) incidentDialog.radGroup.findViewById(radioButtonID);
        // With no option chosen nothing is sent and the dialog stays open.
        if (radioButton == null) return;
        code = (Integer) radioButton.getTag();

        // A fresh list on each send, so a repeated report carries only this stop and not earlier
        // entries.
        indexList = new LinkedList<Integer>();
        indexList.add(index);

        // The reply goes to scanningSendIncident; on success it removes the parcel from the route
        // and opens the screen for this code.
        WCSendIncident wcSendIncident = new WCSendIncident(scanningOrchestrator, scanningSendIncident, scanningOrchestrator.getApplicationContext(), code, indexList, updatedLoc);
        wcSendIncident.call();


        customDialog.dismiss();
    }

    public void incidenteBtn() {
        incidentDialog = new IncidentDialog();
        // The description is set on the current customDialog before createDialog returns the
        // dialog that replaces it.
        TextView v = (TextView) customDialog.findViewById(R.id.incidentDescription);
        v.setText(R.string.incident_scanning_description);

        customDialog = incidentDialog.createDialog(customDialog, scanningOrchestrator, 3, dialogType);
        customDialog.show();
    }

    public void checkPickDeliver() {
        // For example, a stop whose type equals JSON_PICKUP, ignoring case, gives
        // DIALOG_RECOLLECTING; every other type gives DIALOG_DELIVERING.
        if (order.routeQueue.get(order.getIndex()).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
            dialogType = TextConstants.DIALOG_RECOLLECTING;
        } else
            dialogType = TextConstants.DIALOG_DELIVERING;
    }

    public void showScanMessage(String result){
        // The match ignores case, so a scanned "ab12" matches a waybill "AB12".
        final boolean success=result.equalsIgnoreCase(order.routeQueue.get(index).getWayBill());
        if(success) {
            scanTitle.setText(R.string.paquete_escaneado);
            scanDescription.setText(R.string.paquete_escaneado_exito);
            scanImage.setImageDrawable(scanningOrchestrator.getResources().getDrawable(R.drawable.success));
            order.routeQueue.get(index).setScanned(true);
        }
        else{
            scanTitle.setText(R.string.paquete_erroneo);
            scanDescription.setText(R.string.paquete_escaneado_no_exito);
            scanImage.setImageDrawable(scanningOrchestrator.getResources().getDrawable(R.drawable.error));
        }
        // Scanning stays paused while the dialog shows; only the failure path resumes it.
        scanningOrchestrator.pause();
        readPackageDialog.show();
        // The listener is replaced on every call, so it always acts on this scan's success value.
        okScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(success) {
                    readPackageDialog.dismiss();
                    Intent intent = new Intent(scanningOrchestrator, RecolectingOrchestrator.class);
                    scanningOrchestrator.startActivity(intent);
                    scanningOrchestrator.finish();
                }
                else{
                    // hide, not dismiss, keeps the dialog for reuse by the next scan result.
                    readPackageDialog.hide();
                    scanningOrchestrator.resume();
                }
            }
        });
    }

    /**
     * Leaves the same way as a successful scan, but does not mark any stop as scanned.
     */
    public void closeScanning(){
        Intent intent = new Intent(scanningOrchestrator, RecolectingOrchestrator.class);
        scanningOrchestrator.startActivity(intent);
        scanningOrchestrator.finish();
    }

    public void onActResult(int requestCode, int resultCode, Intent intent){
        // parseActivityResult returns null for request codes the ZXing integrator did not start,
        // so those results are ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(scanningOrchestrator, R.string.cancelado, Toast.LENGTH_LONG).show();
            } else {
                // The scanned text is only shown; this method does not pass it to showScanMessage.
                Toast.makeText(scanningOrchestrator, result.getContents(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
