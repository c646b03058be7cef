package com.telnodex.jonathan.skydropzero.NSWebCalls;

import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;

/**
 *
 * Consumidora de servicio para cerrar sesiones
 */

public class WCLogout extends WebServiceAbstract {

    /**
     * These fields hide the inherited fields with the same names. The constructor and both
     * callbacks here use these private ones.
     */
    private DataLoadRender renderKlass;
    private DataLoadService orchestratorklass;


    /**
     * Takes no Context, unlike the other calls.
     */
    public  WCLogout(DataLoadService klass, DataLoadRender renderKlass){
        this.renderKlass = renderKlass;
        this.orchestratorklass = klass;
        this.URL = "https://staging-api.courier.example//Logout";
    }


    @Override
    public void call() {

    }

    @Override
    public void success(String response) {
        orchestratorklass.onLoadData(response,renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error,renderKlass);
    }
}
