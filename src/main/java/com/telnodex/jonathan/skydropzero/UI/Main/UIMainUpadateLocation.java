/*
 * Receives the reply to the position upload that UIMain.locChanged sends through
 * WCUpdateDeliveryPosition. It only logs success and does nothing on error, so a failed upload
 * goes unreported.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIMainUpadateLocation implements DataLoadRender {
    private MainOrchestrator mainOrchestrator;

    public UIMainUpadateLocation(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {
        Log.d("renderSuccess Location", success.toString());
    }

    @Override
    public void renderError(String errorMessage) {

    }
}
