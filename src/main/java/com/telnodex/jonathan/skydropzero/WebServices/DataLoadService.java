/*
 * Two handlers for raw JSON text, one per outcome, each also given a DataLoadRender.
 */
package com.telnodex.jonathan.skydropzero.WebServices;

import java.io.Serializable;

public interface DataLoadService extends Serializable {
    public void onLoadData(String jsonString, DataLoadRender dataload);
    public void onError(String jsonString, DataLoadRender dataload);
}
