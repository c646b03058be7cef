/*
 * Handles the position-report web call's response by logging it only. locationChanged has already
 * moved its saved point, so a failed report is not repeated until the device moves another 0.003
 * degrees.
 */
package com.telnodex.jonathan.skydropzero.UI.ToRecolect;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIToRecolectUpdateLocation implements DataLoadRender {

    ToRecolectOrchestrator toRecolectOrchestrator;

    public UIToRecolectUpdateLocation(ToRecolectOrchestrator toRecolectOrchestrator) {
        this.toRecolectOrchestrator=toRecolectOrchestrator;
    }

    @Override
    public void renderSuccess(Object json) {
        Log.d("toRecolect location", json.toString());

    }

    @Override
    public void renderError(String json) {
        Log.d("login response error", json);
    }
}
