/*
 * Response handler that only logs the reply body on success and ignores errors, leaving no visible
 * change on screen.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIMainSMSTest implements DataLoadRender {
    MainOrchestrator mainOrchestrator;

    public UIMainSMSTest(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {

        Log.d("renderSuccess", success.toString());

    }

    @Override
    public void renderError(String errorMessage) {

    }
}
