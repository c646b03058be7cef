/*
 * A DataLoadService whose callbacks do nothing, and which is Serializable. Any success or error
 * routed to it is dropped without reaching a renderer.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

import java.io.Serializable;

public class GenericOrchestrator implements DataLoadService, Serializable {

    @Override
    public void onLoadData(String jsonSucess, DataLoadRender klass) {

    }

    @Override
    public void onError(String error, DataLoadRender klass) {

    }
}
