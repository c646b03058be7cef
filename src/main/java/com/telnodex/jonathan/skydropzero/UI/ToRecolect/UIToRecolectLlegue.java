/*
 * Handles the arrival web call's response: on success it opens RecolectingOrchestrator and closes
 * the current screen; on error it only logs, so the user stays on the screen.
 */
package com.telnodex.jonathan.skydropzero.UI.ToRecolect;

import android.content.Intent;
import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

import java.io.Serializable;

public class UIToRecolectLlegue implements DataLoadRender, Serializable {

    ToRecolectOrchestrator toRecolectOrchestrator;
    public UIToRecolectLlegue(ToRecolectOrchestrator toRecolectOrchestrator) {
        this.toRecolectOrchestrator=toRecolectOrchestrator;
    }

    @Override
    public void renderSuccess(Object json) {
        Intent i=new Intent(toRecolectOrchestrator,RecolectingOrchestrator.class);
        toRecolectOrchestrator.startActivity(i);
        toRecolectOrchestrator.finish();
        // finish only schedules the close, so logging the response after it still runs.
        Log.d("toRecolect ya llegue", json.toString());
    }

    @Override
    public void renderError(String json) {
        Log.d("login response error", json);
    }
}
