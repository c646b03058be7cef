/*
 * Builds and drives the new-order screen for the NewOrderOrchestrator activity. renderFormNewOrder
 * inflates the layout, styles the action bar, starts location updates, shows the loading dialog
 * and requests the order named by the "orderId" extra. mapReady and locationChanged then place the
 * courier marker, move the camera and report the position to the server once it has moved far
 * enough. The accept and cancel buttons send requests, and the public handler fields receive the
 * results, so those fields must hold handlers before the matching call. Loc and locationUpdated
 * are shared by the location methods and the accept and cancel requests.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnodex.jonathan.skydropzero.Jobs.webCallUpdateOrderJob;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCAcceptOrder;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCGetOrder;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateDeliveryPosition;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateOrder;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import java.util.ArrayList;

public class UINewOrder {

    NewOrderOrchestrator newOrder;
    private Geopoint Loc;
    /**
     * Last position sent to the server, also sent with accept and cancel requests. Because it
     * starts at 0,0, the first fix more than 0.003 degrees from 0,0 is reported.
     */
    private Geopoint locationUpdated=new Geopoint(0.0,0.0);
    public GoogleMap mMap;
    private LocationManager     locationManager;
    private String              orderId;
    public Button               cancelBtn, acceptBtn;
    private Dialog              loadingDialog;
    private TextView            textEstimatedTime, textDistance, textEarnings, textNumParcels;

    public UINewOrderRender newOrderRender;
    public UINewOrderAccept newOrderAccept;
    public UINewOrderRefresh newOrderRefresh;
    public UINewOrderCancel newOrderCancel;
    public UINewOrderUpdateLocation newOrderUpdateLocation;

    public UINewOrder(NewOrderOrchestrator newOrder){
        this.newOrder = newOrder;
    }

    public void renderFormNewOrder(){
        // The layout must be set first, because the fragment and view lookups below search it.
        newOrder.setContentView(R.layout.activity_new_order);

        MapFragment mapFragment = (MapFragment) newOrder.getFragmentManager().findFragmentById(R.id.map);
        // The activity itself is passed as the map-ready callback.
        mapFragment.getMapAsync(newOrder);
        ActionBar actionBar = newOrder.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9C27B0")));
        actionBar.setTitle(R.string.nueva_orden);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_close);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Location updates start before the map exists, so Loc may already hold the last passive
        // fix when mapReady runs.
        setCurrentLocationMap();

        loadingDialog = new Dialog(newOrder);
        loadingDialog.setContentView(R.layout.loading_dialog);
        textDistance = (TextView)newOrder.findViewById(R.id.textDistance);
        textEstimatedTime = (TextView)newOrder.findViewById(R.id.textEstimatedTime);
        textEarnings = (TextView)newOrder.findViewById(R.id.textGanancia);
        textNumParcels = (TextView)newOrder.findViewById(R.id.textNumParcels);
        // The dialog must be created before this call. It stays up while the order loads, and
        // mapReady hides it.
        enableDisableLoadPage(true);

        cancelBtn   = (Button) newOrder.findViewById(R.id.cancelBtn);
        acceptBtn   = (Button) newOrder.findViewById(R.id.acceptBrn);

        // With no extras, orderId stays null and the order request below is still made with it.
        if (newOrder.getIntent().getExtras() != null)
            orderId = newOrder.getIntent().getExtras().getString("orderId");

        // The response goes to newOrderRender, which fills the text fields and places the route
        // pins.
        WCGetOrder getOrder = new WCGetOrder(newOrder, newOrderRender,
                newOrder.getApplicationContext(), orderId);
        getOrder.call();
    }

    public void cancelBtn () {
        enableDisableLoadPage(true);

        // Integer.valueOf throws NumberFormatException for a null or non-numeric orderId before
        // anything is queued.
        WCUpdateOrder updateOrder = new WCUpdateOrder(newOrder,
                newOrderCancel, "CANCELED",
                newOrder.getApplicationContext(), Integer.valueOf(orderId), locationUpdated);

        // The update runs in the background on the shared job manager, and UINewOrderCancel
        // handles the result.
        JobManager jobManager = commonMethods.getJobManager(newOrder);
        jobManager.addJobInBackground(new webCallUpdateOrderJob(updateOrder));

    }

    public void acceptBtn () {
        enableDisableLoadPage(true);

        // Accept is called directly rather than queued, unlike cancel. It sends the last reported
        // position, not the newest fix in Loc.
        WCAcceptOrder acceptRejectOrder = new WCAcceptOrder(newOrder,
                newOrderAccept, newOrder.getApplicationContext(), orderId, locationUpdated);
        acceptRejectOrder.call();
    }

    /**
     * Arguments go to the distance, time, earnings and parcel-count views in that order.
     * UINewOrderRender supplies them.
     */
    public void setText(String distance, String time, String earnings, String parcerls){
        textDistance.setText(distance);
        textEstimatedTime.setText(time);
        textEarnings.setText(earnings);
        textNumParcels.setText(parcerls);
    }

    /**
     * Calling setCurrentLocationMap again registers the activity for updates a second time and
     * refreshes Loc from the passive provider.
     */
    public void mapReady (GoogleMap googleMap){
        mMap = googleMap;
        setCurrentLocationMap();

        if (ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The built-in location dot stays off because locationChanged draws its own courier
            // marker.
            mMap.setMyLocationEnabled(false);
            // The dialog is hidden only when a location permission is granted. Without one it
            // stays shown.
            enableDisableLoadPage(false);

            if (Loc!=null) {
                // Wraps the stored Loc in a Location so the cached fix goes through the same path
                // as a live update.
                Location l = new Location("");
                l.setLatitude(Loc.getLat());
                l.setLongitude(Loc.getLon());
                locationChanged(l);
            }
        }
    }

    public void setCurrentLocationMap(){
        locationManager = (LocationManager)newOrder.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Network fixes are requested at most every 400 ms and only after 1000 m of movement,
            // with the activity as listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    400L,
                    1000.0f,
                    newOrder);
            // A null last-known fix leaves Loc unchanged.
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (lastKnown != null)
                Loc = new Geopoint(lastKnown.getLatitude(), lastKnown.getLongitude());
        }
    }

    public void locationChanged(Location location){
        Loc = new Geopoint(location.getLatitude(), location.getLongitude());

        final LatLng latLng = new LatLng(Loc.getLat(), Loc.getLon());
        // Only report the position when it moved beyond a small threshold
        if ((locationUpdated.getLon() > location.getLongitude()+.003)||
                (locationUpdated.getLon() < location.getLongitude()-.003)||
                (locationUpdated.getLat() > location.getLatitude()+.003)||
                (locationUpdated.getLat() < location.getLatitude()-.003)) {

            // Example: with locationUpdated at 0,0 and a fix at latitude 19.4, 0 < 19.397, so the
            // position is sent. A later fix at 19.402 differs by 0.002 from 19.4, so it is not
            // sent.
            WCUpdateDeliveryPosition updateDeliveryPosition = new WCUpdateDeliveryPosition(newOrder,
                    newOrderUpdateLocation, newOrder.getApplicationContext(), Loc);
            updateDeliveryPosition.call();
            // locationUpdated now refers to the same Geopoint as Loc. Loc is replaced on each fix,
            // never mutated, so the two split apart on the next call.
            locationUpdated = Loc;
        }

        // The camera moves at zoom 17 only once the map finishes loading. Setting this callback
        // replaces any earlier load callback, including the bounds callback from addMarkersToMap.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            }
        });

        if (ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(newOrder, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // A new courier marker is added on each call that has permission.
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_moto_green))
                    .anchor(0.5f, 0.5f));
            // Stops updates after the first marker is drawn. More fixes arrive only if
            // setCurrentLocationMap registers again.
            locationManager.removeUpdates(newOrder);
        }
    }

    /**
     * hide keeps the dialog so later calls can show it again.
     */
    public void enableDisableLoadPage(boolean LoadDialogFlag){
        if (LoadDialogFlag){
            loadingDialog.show();
        } else {
            loadingDialog.hide();
        }
    }

    /**
     * Opens the main screen and finishes this activity so it is not left behind it.
     */
    public void closeNewOrder(){
        Intent i = new Intent (newOrder, MainOrchestrator.class);
        newOrder.startActivity(i);
        newOrder.finish();
    }

    /**
     * Adds every marker position to the bounds and draws a line between each pair of neighbours in
     * list order. For example, three markers give two segments. An empty list makes build throw
     * IllegalStateException to the caller.
     */
    public void addMarkersToMap(ArrayList <Marker> markers) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int x = 0 ; x < markers.size(); x++) {
            builder.include(markers.get(x).getPosition());
            if (x+1 != markers.size()) {
                mMap.addPolyline(new PolylineOptions()
                        .add(markers.get(x).getPosition(), markers.get(x+1).getPosition())
                                    .width(15)
                                    .color(Color.parseColor("#82CAFF")));
            }
        }

        final LatLngBounds bounds = builder.build();

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try {
                    // Fits the bounds with 10 px padding, then zooms out one level for extra
                    // margin. An IllegalStateException, which newLatLngBounds throws before the
                    // map has a size, is ignored and the camera stays where it is.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                    mMap.moveCamera( CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom-1));
                } catch (IllegalStateException ise) {

                }
            }
        });
    }
}
