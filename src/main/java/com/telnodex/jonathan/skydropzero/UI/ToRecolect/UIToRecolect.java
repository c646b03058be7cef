/*
 * Guides the courier to the stop at the order's current index: it fills the screen from that task,
 * draws the device position and the task pin on a map, and sends arrival, incident and position
 * calls. currentTaskList gathers the run of consecutive route tasks that share the current task's
 * address, type and status; yaLLegue reports those ids as reached and okIncidentBtn reports their
 * positions. renderToRecolectForm must run first, because it sets order, currentTask, actionBar
 * and the views that every later method uses. mapReady then calls setCurrentLocationMap before
 * locationChanged, because locationChanged reads locationManager and mMap.
 */
package com.telnodex.jonathan.skydropzero.UI.ToRecolect;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.telnodex.jonathan.skydropzero.FloatWidgetService;
import com.telnodex.jonathan.skydropzero.Jobs.webCallUpdateTaskJob;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.IncidentSingleton;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCSendIncident;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateDeliveryPosition;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateTask;
import com.telnodex.jonathan.skydropzero.Orchestrator.GenericOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.IncidentDialog.IncidentDialog;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.mMapUtils;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Controller for the go-to-pickup/go-to-delivery screen. It builds the views, draws the map and
 * sends arrival, incident and position calls for the group of tasks in currentTaskIds.
 */
public class UIToRecolect {
    private ToRecolectOrchestrator toRecolect;
    public UIToRecolectLlegue toRecolectLlegue;
    public UIToRecolectSendIncident toRecolectSendIncident;
    public UIToRecolectUpdateLocation toRecolectUpdateLocation;

    private ActionBar actionBar;
    private LocationManager locationManager;
    private GoogleMap mMap;
    /**
     * LocG holds the latest fix. locationUpdatedG holds the last position sent to the server and
     * starts at (0,0); the arrival and incident calls also send it.
     */
    private Geopoint LocG,locationUpdatedG= new Geopoint(0.0,0.0);
    /**
     * Markers are kept in the order they are added, so boundMap draws its lines from the device
     * marker to the task pin.
     */
    private ArrayList<Marker> markers=new ArrayList<Marker>();
    private Order order;
    private TextView direccionDeText,recolectAddressText,contactoDeText,recolectNameText,phoneRecolectText;
    private String dialogType,phone;
    private Dialog customDialog,loadDialog;
    private IncidentDialog incidentDialog;
    public Button llegue,incidenteBtn,okIncidentBtn;
    private ImageView pinImage,userIconImage;
    /**
     * Set by setScreen and reused in locationChanged so that the map pin matches the header pin.
     */
    int pinIcon;
    /**
     * The two lists are parallel: task ids, with a null id stored as 0, and their indices in
     * order.routeQueue, both filled by currentTaskList.
     */
    public List<Integer> currentTaskIds =new LinkedList<>();
    public List<Integer> currentPositions = new LinkedList<>();
    public LinearLayout navigationLayout;
    public  LinearLayout phoneLayout;
    private Task currentTask;
    private IncidentSingleton incidentSingleton;
    /**
     * Tag of the incident option last sent; UIToRecolectSendIncident reads it to choose the next
     * screen.
     */
    public int code=0;

    public UIToRecolect(ToRecolectOrchestrator toRecolect) {
        this.toRecolect = toRecolect;
    }

      public void renderToRecolectForm(){
        toRecolect.setContentView(R.layout.activity_to_recolect);

        actionBar=toRecolect.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        MapFragment mapFragment = (MapFragment) toRecolect.getFragmentManager().findFragmentById(R.id.map);
        // The loading dialog is created before the map is requested because locationChanged hides
        // it once drawing ends.
        loadDialog=new Dialog(toRecolect);
        loadDialog.setContentView(R.layout.loading_dialog);
        mapFragment.getMapAsync(toRecolect);

        navigationLayout=(LinearLayout)toRecolect.findViewById(R.id.navigationLayout);
        phoneLayout=(LinearLayout)toRecolect.findViewById(R.id.phoneLayout);

        pinImage = (ImageView)toRecolect.findViewById(R.id.pinImage);
        userIconImage = (ImageView)toRecolect.findViewById(R.id.userIconImage);
        direccionDeText = (TextView) toRecolect.findViewById(R.id.direccionDeText);
        recolectAddressText = (TextView) toRecolect.findViewById(R.id.recolectAddressText);
        contactoDeText = (TextView) toRecolect.findViewById(R.id.contactoDeText);
        recolectNameText = (TextView) toRecolect.findViewById(R.id.recolectNameText);
        phoneRecolectText = (TextView) toRecolect.findViewById(R.id.phoneRecolectText);
        llegue = (Button) toRecolect.findViewById(R.id.llegueBtn);
        incidenteBtn = (Button) toRecolect.findViewById(R.id.incidenteBtn);

        order = Order.getInstance();
        currentTaskList();
        customDialog = new Dialog(toRecolect);
        customDialog.setContentView(R.layout.custom_incident_dialog);
        okIncidentBtn = (Button)customDialog.findViewById(R.id.dialogButtonSend);
        // setScreen and getIncidents come after currentTaskList, which sets currentTask for
        // setScreen.
        setScreen();
        getIncidents();
    }

    public void navigateLayoutClick(){
        // Builds a maps URL to the current task, e.g. "...?daddr=19.43,-99.13", opens it in an
        // external app, starts the floating widget service and closes this screen.
        String uriNavigate = "http://maps.google.com/maps?daddr=" + order.routeQueue.get(order.getIndex()).getTaskLat() + "," + order.routeQueue.get(order.getIndex()).getTaskLng();
        Uri gmmUri = Uri.parse(uriNavigate);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmUri);
        toRecolect.startActivity(mapIntent);
        toRecolect.startService(new Intent(toRecolect.getApplicationContext(), FloatWidgetService.class));
        toRecolect.finish();
    }

    public void contactLayoutClick(){
        // "N/A" marks a missing phone, so in that case the click does nothing. ACTION_DIAL only
        // opens the dialer with the number and does not place the call.
        if (!"N/A".equals(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            toRecolect.startActivity(intent);
            toRecolect.startService(new Intent(toRecolect.getApplicationContext(), FloatWidgetService.class));
            toRecolect.finish();
        }
    }


    /**
     * Appends to the lists and does not clear them, so it expects them empty. The scan stops at
     * the first mismatch. Example: with index 1 and tasks 1–3 matching but task 4 differing,
     * positions become [1,2,3] even if task 5 matches again.
     */
    public void currentTaskList(){

        currentTask = order.routeQueue.get(order.getIndex());
        try {

            currentTaskIds.add(currentTask.getId()!=null?currentTask.getId():0);
            currentPositions.add(order.getIndex());
            int x=order.getIndex()+1;
            boolean sameGroup=true;
            String address = order.routeQueue.get(order.getIndex()).getClientAddress();
            String taskType =order.routeQueue.get(order.getIndex()).getType();
            String status=order.routeQueue.get(order.getIndex()).getStatus();
            while (sameGroup && x<order.routeQueue.size())
            {

                // All three fields must match, ignoring case, for a task to join the group.
                if(order.routeQueue.get(x).getClientAddress().equalsIgnoreCase(address) && taskType.equalsIgnoreCase(order.routeQueue.get(x).getType())&& status.equalsIgnoreCase(order.routeQueue.get(x).getStatus())){
                    currentTaskIds.add(order.routeQueue.get(x).getId()!=null?order.routeQueue.get(x).getId():0);
                    currentPositions.add(x);
                }else{
                    sameGroup=false;
                }
                x++;
            }

        }catch(NumberFormatException e){

        }

    }



    public void yaLLegue(){
        GenericOrchestrator genericOrchestrator = new GenericOrchestrator();
        // Sends the "REACHED" status for the whole group, with the order id and the last reported
        // position, which is still (0,0) if no report has been made.
        WCUpdateTask yaLlegueInteractor = new WCUpdateTask(genericOrchestrator,null,toRecolect.getApplicationContext(), "REACHED", currentTaskIds, order.id,locationUpdatedG);
        JobManager jobManager = commonMethods.getJobManager(toRecolect);

        // The call is queued as a background job and the screen switches right away without
        // waiting for its result.
        jobManager.addJobInBackground(new webCallUpdateTaskJob(yaLlegueInteractor));

        Intent i=new Intent(toRecolect,RecolectingOrchestrator.class);
        toRecolect.startActivity(i);
        toRecolect.finish();
    }

    public void getIncidents(){
        incidentSingleton= IncidentSingleton.getInstance();
        // Incidents are fetched only while the singleton's list is empty, so a loaded list is
        // reused.
        if(incidentSingleton.getIncidents().isEmpty()){
            incidentSingleton.call();
        }
    }

    public void incidenteBtn(){
        incidentDialog = new IncidentDialog();
        ((TextView)customDialog.findViewById(R.id.incidentDescription)).setText(R.string.incident_to_recolect_description);
        // createDialog receives the dialog with its description already set, and its return value
        // replaces customDialog. dialogType comes from setScreen.
        customDialog = incidentDialog.createDialog(customDialog, toRecolect,1,dialogType);
        customDialog.show();
    }

    public void okIncidentBtn(){
        int radioButtonID = incidentDialog.radGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) incidentDialog.radGroup.findViewById(radioButtonID);
        // With no option chosen nothing is sent and the dialog stays open.
        if (radioButton == null) return;
        // The chosen option's tag must be an Integer for this cast.
        code=(int)radioButton.getTag();

        // Sends route positions rather than task ids. UIToRecolectSendIncident later uses the same
        // positions to remove the tasks.
        WCSendIncident wcSendIncident = new WCSendIncident(toRecolect,toRecolectSendIncident,toRecolect.getApplicationContext(),code,currentPositions,locationUpdatedG);
        wcSendIncident.call();
        customDialog.dismiss();

    }

    public void setScreen(){
        String clientName;
        // Only a pickup type takes the first branch; any other type is shown as a delivery.
        if(currentTask.getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
                dialogType=TextConstants.DIALOG_RECOLLECTING;
                actionBar.setTitle(R.string.ir_a_recolectar);
                pinIcon = R.drawable.icon_path_blue;
                clientName = currentTask.getSender().getName();
                phone = currentTask.getSender().getPhone();
                direccionDeText.setText(R.string.direccion_recoleccion);
                contactoDeText.setText(R.string.contacto_recoleccion);

        } else {
                dialogType=TextConstants.DIALOG_DELIVERING;
                actionBar.setTitle(R.string.ir_a_entregar);
                pinIcon = R.drawable.icon_path_pruple;
                clientName = currentTask.getReceiver().getName();
                phone = currentTask.getReceiver().getPhone();
                direccionDeText.setText(R.string.direccion_entrega);
                contactoDeText.setText(R.string.contacto_entrega);
        }

        pinImage.setImageDrawable(mMapUtils.writeOnDrawable(toRecolect.getApplicationContext(),pinIcon, currentTask.getTaskName()));
        userIconImage.setImageResource(R.drawable.icon_user_blue);
        recolectAddressText.setText(currentTask.getClientAddress());
        recolectNameText.setText(clientName);
        phoneRecolectText.setText(phone);
    }

    public void setCurrentLocationMap(){
        locationManager = (LocationManager) toRecolect.getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||  ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Network updates with a minimum of 400 ms and 1000 m between them, delivered to the
            // activity. If neither permission is granted, no updates are requested.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000.0f, toRecolect);
        }
    }

    public void locationChanged(Location location){
        if(location != null) {
            LocG = new Geopoint(location.getLatitude(),location.getLongitude());
            LatLng latLng = new LatLng(LocG.getLat(), LocG.getLon());
            // A report is sent only when latitude or longitude moved more than 0.003 degrees from
            // the last report. Example: from (19.430,-99.130) to (19.432,-99.134), the longitude
            // change of 0.004 triggers a report.
            if (locationUpdatedG.getLon() > location.getLongitude() + 0.003
                    || locationUpdatedG.getLon() < location.getLongitude() - 0.003
                    || locationUpdatedG.getLat() > location.getLatitude() + 0.003
                    || locationUpdatedG.getLat() < location.getLatitude() - 0.003){

                WCUpdateDeliveryPosition wcUpdateDeliveryPosition = new WCUpdateDeliveryPosition(toRecolect,toRecolectUpdateLocation,toRecolect.getApplicationContext(),LocG);
                wcUpdateDeliveryPosition.call();
                locationUpdatedG = new Geopoint( location.getLatitude(),location.getLongitude());
            }

            // Centres the camera at zoom 17 once the map loads, but boundMap sets a new load
            // callback later in this same call.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                }
            });



            // Without either permission the method returns here, so the task pin is not added,
            // updates are not removed and the loading dialog stays.
            if (ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&  ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Marker  userIconMarker=mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_moto_green))
                    .anchor(.5f, .5f));
            markers.add(userIconMarker);

        }
        // The task pin is added even when location is null, so the bounds built in boundMap are
        // never empty.
        Marker   mapIconMarker=mMap.addMarker(new MarkerOptions()
                .position(new LatLng(currentTask.getTaskLat(), currentTask.getTaskLng()))
                .icon(BitmapDescriptorFactory.fromBitmap(mMapUtils.writeOnDrawable(toRecolect.getApplicationContext(),
                                pinIcon,currentTask.getTaskName()).getBitmap())));
        markers.add(mapIconMarker);
        // One fix is enough, so updates stop after the first drawing.
        locationManager.removeUpdates(toRecolect);
        boundMap();
        enableDisableLoadPage(false);
    }


    public void boundMap(){
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
            // Joins each marker to the next one. Two markers give a single line.
            if(i+1 !=markers.size()){
                mMap.addPolyline(new PolylineOptions().add(markers.get(i).getPosition(), markers.get(i+1).getPosition())
                        .width(15)
                        .color(Color.parseColor("#82CAFF")));
            }
        }
        final LatLngBounds bounds = builder.build();
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                    // After fitting the bounds with 10 px padding, the camera zooms out one level
                    // to leave a margin around the markers. An IllegalStateException from the
                    // camera move is ignored and the camera stays where it was.
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1f));
                }catch (IllegalStateException e){}
            }
        });
    }

    public void mapReady(GoogleMap googlemap){
        mMap= googlemap;

        setCurrentLocationMap();
        if (ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||  ActivityCompat.checkSelfPermission(toRecolect, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The map's own location dot is turned off because locationChanged draws its own
            // marker.
            mMap.setMyLocationEnabled(false);
            // The passive provider's last known fix may be null; locationChanged then draws only
            // the task pin.
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            locationChanged(lastLocation);
        }
    }

    public void enableDisableLoadPage(boolean LoadDialogFlag){
        if(LoadDialogFlag){
            loadDialog.show();
        }else{
            // hide keeps the dialog so it can be shown again.
            loadDialog.hide();
        }
    }


}
