/*
 * Handles the reply to the connect or disconnect request sent from UIMain.connectBtnClick. It
 * reads "status" and switches the main screen's connected look through onCheckChangeStatus;
 * failures hide the loader and show a toast.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

import org.json.JSONException;
import org.json.JSONObject;

public class UIMainConnectResponse implements DataLoadRender {
    MainOrchestrator mainOrchestrator;

    public UIMainConnectResponse(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;

    }

    @Override
    public void renderSuccess(Object success) {


        try {

            // success must be a String; another type throws ClassCastException, which this catch
            // does not handle.
            JSONObject response = new JSONObject((String) success);
            if(response.has("status")){
                String status = response.getString("status");
                // Any status other than "ONLINE", ignoring case, shows disconnected. A body
                // without "status", or one that fails to parse, is shown as a server error.
                if(status.equalsIgnoreCase("ONLINE")){
                    mainOrchestrator.main.onCheckChangeStatus(true);
                }else{
                    mainOrchestrator.main.onCheckChangeStatus(false);
                }
            } else {
                renderError("no status");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            renderError(e.toString());
        }

    }

    @Override
    public void renderError(String errorMessage) {

        // The message is not shown. Every failure hides the loader, shows the same generic server
        // error and leaves the previous status look unchanged.
        mainOrchestrator.main.enableDisableLoadPage(false);
        Toast.makeText(mainOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();

    }
}
