/*
 * Receives geocoding responses for the add-parcel screen and passes them to the screen's UI helper
 * through the orchestrator's addParcels field. On success it reads the first entry of "results",
 * moves the drop-off marker there, writes its formatted address into the search box and title, and
 * replaces googleData with that entry's address_components and formatted_address. On error it logs
 * the message and shows the server-error text. Both paths close the loading dialog opened before
 * the request.
 */
package com.telnodex.jonathan.skydropzero.UI.AddParcels;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIAddParcelsGeocoder implements DataLoadRender{

    AddParcelsOrchestrator addParcelsOrchestrator;

    public UIAddParcelsGeocoder(AddParcelsOrchestrator addParcelsOrchestrator){
        this.addParcelsOrchestrator = addParcelsOrchestrator;
    }

    @Override
    public void renderSuccess(Object data) {
        try {
            // The payload is expected to be the raw response text; a non-String payload would make
            // this cast fail outside the JSON catch.
            JSONObject jResponse = new JSONObject((String) data);
            // An empty results array throws at index 0. The exception is caught and shown, leaving
            // the marker, the address and googleData unchanged.
            if (jResponse.has("results")) {

                String aName = jResponse.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                double lat = jResponse.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                double lon = jResponse.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                JSONArray addressComponents =jResponse.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

                // Built with the same two keys as the fixed JSON in UIAddParcels, so a check for
                // address_components works on either one.
                JSONObject mGoogleData = new JSONObject();
                mGoogleData.put("address_components", addressComponents);
                mGoogleData.put("formatted_address", jResponse.getJSONArray("results").getJSONObject(0).getString("formatted_address"));

                // addMarker collapses the search view, and SearchView clears its query when
                // collapsed, so the address has to be written after it.
                addParcelsOrchestrator.addParcels.addMarker(new LatLng(lat, lon));
                addParcelsOrchestrator.addParcels.writeAddressName(aName);
                addParcelsOrchestrator.addParcels.googleData = mGoogleData;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(addParcelsOrchestrator, TextConstants.JSON_CATCH_ERROR, Toast.LENGTH_LONG).show();
        }
        // Placed after the try/catch so the dialog closes even when parsing fails or the response
        // has no "results" key.
        addParcelsOrchestrator.addParcels.enableDisable(true);
        Log.d( "geocoder response", data.toString());
    }

    @Override
    public void renderError(String error) {
        // Closes the loading dialog on a failed request, so the screen does not stay locked.
        Log.d( "geocoder response error", error);
        addParcelsOrchestrator.addParcels.enableDisable(true);
        Toast.makeText(addParcelsOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
}
