/*
 * Activity for a push alert. onCreate builds a UIPush helper, attaches its UIPushUpdate before
 * rendering the form, and relies on the helper for everything else. Web-call results are handed to
 * the render object that accompanies them.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.telnodex.jonathan.skydropzero.UI.pushAlert.UIPush;
import com.telnodex.jonathan.skydropzero.UI.pushAlert.UIPushUpdate;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class PushOrchestrator extends AppCompatActivity implements DataLoadService {

    public UIPush push;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        push = new UIPush(this);
        // The update helper is attached before renderFormPush, so it exists as soon as the form is
        // shown.
        push.pushUpdate = new UIPushUpdate(this);
        push.renderFormPush();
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
