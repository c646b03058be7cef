package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.Scanning.UIScanning;
import com.telnodex.jonathan.skydropzero.UI.Scanning.UIScanningSendIncident;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

import java.util.List;

/**
 * Activity for the scanning screen. Each code read by the barcode view goes to
 * UIScanning.showScanMessage; incident actions are forwarded to UIScanning.
 */
public class ScanningOrchestrator extends AppCompatActivity implements DataLoadService {

    public UIScanning scanning;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanning = new UIScanning(this);
        scanning.renderFormScanning();
        scanning.scanningSendIncident = new UIScanningSendIncident(this);

        // The view is in activity_scanning, so it is looked up after the form is rendered.
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcodeView);
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result.getText() != null)
                    scanning.showScanMessage(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        // The camera opens in onResume; without the permission the preview stays empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);

        scanning.incidentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanning.incidenteBtn();
            }
        });

        scanning.okIncidentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanning.okIncidentBtn();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    public void pause() {
        barcodeView.pause();
    }

    public void resume() {
        barcodeView.resume();
    }

    /**
     * Back is ignored; the close button in the action bar is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Every menu item, including the close button, goes back to the collecting screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        scanning.closeScanning();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scanning.onActResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadData(String jsonSucess, DataLoadRender klass) {
        klass.renderSuccess(jsonSucess);
    }

    @Override
    public void onError(String error, DataLoadRender klass) {
        klass.renderError(error);
    }
}
