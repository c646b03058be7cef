/*
 * Turns the order response into the screen's content. It parses the JSON string, shows distance,
 * duration, pricing and parcel count through setText, then places one labelled pin for each
 * distinct point. It hands the pins to addMarkersToMap for the route lines and camera bounds.
 * Pick-up pins are blue and numbered on their own counter, and every other type is purple on a
 * separate counter. A JSONException stops processing and is only printed, so pins already added
 * stay on the map without lines.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;
import com.telnodex.jonathan.skydropzero.utils.mMapUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UINewOrderRender implements DataLoadRender {

    NewOrderOrchestrator newOrderOrchestrator;

    public UINewOrderRender(NewOrderOrchestrator newOrderOrchestrator) {
        this.newOrderOrchestrator = newOrderOrchestrator;
    }

    @Override
    public void renderSuccess(Object response) {
        Log.d("renderNO", (String) response);

        // Counters start at 1 and advance only when a pin is placed, so skipped duplicates leave
        // no gaps. Example: pickUp at A, drop at B, drop at A gives P1 and D1, and the third point
        // is skipped.
        int contPick = 1;
        int contDrop = 1;

        ArrayList <Marker> markers  = new ArrayList<>();

        try {
            JSONObject orderJson = new JSONObject((String) response);
            // A missing distance shows "0" and other missing fields show empty text. A non-numeric
            // value makes getInt throw JSONException.
            newOrderOrchestrator.newOrder.setText(
                    orderJson.has("distance")?commonMethods.convertToDistance(orderJson.getInt("distance")):"0",
                    orderJson.has("duration")?commonMethods.convertToTime(orderJson.getInt("duration")):"",
                    orderJson.has("pricing")?commonMethods.convertToPrice(orderJson.getInt("pricing")):"",
                    orderJson.has("parcelQuantity")?orderJson.getString("parcelQuantity"):"");

            // A missing "points" array throws here, after the text is already set.
            JSONArray listPoints = orderJson.getJSONArray("points");
            // Holds every point placed so far. A point equal to any of them counts as a duplicate.
            HashSet <LatLng> latLonSet = new HashSet<LatLng>();

            for (int i = 0; i < listPoints.length(); i++) {
                JSONObject childJSONObject = listPoints.getJSONObject(i);
                double jsonLat = childJSONObject.getDouble("lat");
                double jsonLon = childJSONObject.getDouble("lon");

                // Skip points already placed at the same coordinates
                if (i==0 || !latLonSet.contains(new LatLng(jsonLat, jsonLon))){
                    latLonSet.add(new LatLng(jsonLat, jsonLon));

                    int pinIcon;
                    String pinText;


                    // Any type other than "pickUp", compared ignoring case, is drawn as a drop. A
                    // missing "type" throws JSONException.
                    if (childJSONObject.getString("type").equalsIgnoreCase("pickUp")) {
                            pinIcon = R.drawable.icon_path_blue;
                            pinText = TextConstants.JSON_P+(contPick);
                        contPick++;
                    } else {
                            pinIcon = R.drawable.icon_path_pruple;
                            pinText = TextConstants.JSON_D+(contDrop);
                        contDrop++;
                    }

                    Marker marker = newOrderOrchestrator.newOrder.mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(jsonLat, jsonLon))
                            .icon(BitmapDescriptorFactory.fromResource(pinIcon)));
                    // The marker is added with the plain icon first, then given an icon with its
                    // label drawn on it.
                    marker.setIcon(BitmapDescriptorFactory
                            .fromBitmap(mMapUtils.writeOnDrawable(newOrderOrchestrator.getApplicationContext(), pinIcon, pinText)
                                    .getBitmap()));

                    markers.add(marker);
                }
            }
            // Markers keep the order of each point's first appearance, and that order sets the
            // route line order.
            newOrderOrchestrator.newOrder.addMarkersToMap(markers);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void renderError(String errorMsg) {
        Log.d("login response error", errorMsg);
    }
}
