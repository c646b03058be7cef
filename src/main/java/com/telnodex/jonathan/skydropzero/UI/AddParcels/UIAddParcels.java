/*
 * Runs the add-parcel screen for AddParcelsOrchestrator, which owns the activity and forwards its
 * callbacks here. The user picks a drop-off point by submitting a search, by voice or by tapping
 * the map; each path shows the loading dialog and starts a geocoding call that reports to
 * addParcelsGeocoder. The geocoder then places the marker, writes the address and sets googleData.
 * okAddLocBtn stores a pick-up and drop-off task pair with their route-queue rows and opens the
 * paths screen. dropOffPoint, dropOffMarker and googleData are shared between these steps.
 * renderFormAddParcels, onCreateOption and mapReady must have run before searchView, the dialog or
 * mMap are used.
 */
package com.telnodex.jonathan.skydropzero.UI.AddParcels;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.RouteQueue;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.TaskSQL;
import com.telnodex.jonathan.skydropzero.Models.Locations;
import com.telnodex.jonathan.skydropzero.Models.Markers;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.NSWebCalls.GMapsGeocoder.getAddressName;
import com.telnodex.jonathan.skydropzero.NSWebCalls.GMapsGeocoder.getLatLng;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UIAddParcels{

    AddParcelsOrchestrator addParcelsOrchestrator;
    /**
     * Null until a geocoder result or a map tap sets it; okAddLocBtn refuses to save while it is
     * null.
     */
    LatLng dropOffPoint = null;
    private LocationManager locationManager;
    private GoogleMap mMap;
    private LatLng latLng;
    private ActionBar actionBar;
    private SearchView searchView;
    private SearchManager searchManager;
    /**
     * Passed as the result receiver to every getLatLng and getAddressName call; this class never
     * assigns it.
     */
    public UIAddParcelsGeocoder addParcelsGeocoder;
    /**
     * Loading dialog that stays open while a geocoding request is in flight; enableDisable is the
     * only method that opens or closes it.
     */
    Dialog dialog;
    public Button cancelBtn,okSeeInMap,okAddLoc;
    List<Locations> listLoc = new LinkedList<>();
    /**
     * The only drop-off marker on the map; each path that adds a new marker removes this one
     * first, except addMarkerTouch, whose caller removes it.
     */
    Marker dropOffMarker =null;
    /**
     * Starts as an empty object and is replaced by each geocoder success with that result's
     * address_components and formatted_address; it is stored with the drop-off task.
     */
    public JSONObject googleData = new JSONObject();
    /**
     * Fixed JSON with the same two keys the geocoder writes; okAddLocBtn parses it and stores it
     * with the pick-up task.
     */
    String googleDataSampleJson = "{ \"address_components\": [ { \"long_name\": \"100\", \"short_name\": \"100\", \"types\": [ \"street_number\" ] }, { \"long_name\": \"Calle Ejemplo\", \"short_name\": \"Calle Ejemplo\", \"types\": [ \"route\" ] }, { \"long_name\": \"Colonia Muestra\", \"short_name\": \"Colonia Muestra\", \"types\": [ \"political\", \"sublocality\", \"sublocality_level_1\" ] }, { \"long_name\": \"Ciudad de México\", \"short_name\": \"México D.F.\", \"types\": [ \"locality\", \"political\" ] }, { \"long_name\": \"Ciudad de México\", \"short_name\": \"CDMX\", \"types\": [ \"administrative_area_level_1\", \"political\" ] }, { \"long_name\": \"Mexico\", \"short_name\": \"MX\", \"types\": [ \"country\", \"political\" ] }, { \"long_name\": \"00000\", \"short_name\": \"00000\", \"types\": [ \"postal_code\" ] } ], \"formatted_address\": \"Calle Ejemplo 100, Colonia Muestra, 00000 Ciudad de México, CDMX, Mexico\" }";
    /**
     * Address text stored for the pick-up task in both its database row and its in-memory Task.
     */
    public String currentAddressName = "Calle Ejemplo 100, Colonia Muestra, 00000 Ciudad de México, CDMX, Mexico";

    public UIAddParcels(AddParcelsOrchestrator addParcelsOrchestrator) {
        this.addParcelsOrchestrator = addParcelsOrchestrator;
    }

    /**
     * setContentView must come first so the findViewById calls below can find the buttons. The map
     * arrives asynchronously through the orchestrator's callback, so mMap stays null until
     * mapReady runs.
     */
    public void renderFormAddParcels(){
        addParcelsOrchestrator.setContentView(R.layout.activity_add_packages);

        actionBar = addParcelsOrchestrator.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setTitle("");

        MapFragment mapFragment = (MapFragment) addParcelsOrchestrator.getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(addParcelsOrchestrator);
        // Registers for location updates before the map is ready; locChanged uses the first fix.
        setCurrentLocationMap();


        dialog = new Dialog(addParcelsOrchestrator);
        dialog.setContentView(R.layout.loading_dialog);
        // Only cancelBtn and okAddLoc are looked up here; okSeeInMap is left unassigned.
        cancelBtn = (Button)addParcelsOrchestrator.findViewById(R.id.cancelBtn);
        okAddLoc = (Button) addParcelsOrchestrator.findViewById(R.id.okAddLoc);
    }

    /**
     * Collapses only the search view; dropOffPoint and the marker stay as they are.
     */
    public void cancelBtn(){
        searchView.onActionViewCollapsed();
    }

    /**
     * Both checks are needed: dropOffPoint alone may come from a tap whose address lookup has not
     * returned yet.
     */
    public void okAddLocBtn(){
        if ((dropOffPoint != null)&&(!searchView.getQuery().toString().isEmpty())) {
            Order order = Order.getInstance();
            // New tasks go after the last queued position. With an empty queue, position is -1, so
            // the pick-up gets position 0 and code "P0" and the drop-off gets position 1 and code
            // "D0". With a last position of 5, they get 6 ("P6") and 7 ("D6").
            int position = -1;
            if(!order.routeQueue.isEmpty())
                position = order.routeQueue.get(order.routeQueue.size() -1 ).getPosition();

            // One millisecond timestamp is shared by both route-queue rows and links the pick-up
            // and drop-off of the same parcel.
            String parcleHash = Long.toString(System.currentTimeMillis());
            SQLRepository sqlRepository = new SQLRepository(addParcelsOrchestrator);


            JSONObject googleDataSample = null;

            try {
                googleDataSample = new JSONObject(googleDataSampleJson);
            }catch(JSONException e){
                e.printStackTrace();
            }

            // The pick-up uses fixed coordinates and currentAddressName. Its data is the parsed
            // JSON when that has address_components, and googleData otherwise.
            TaskSQL sampleTask = new TaskSQL(19.4374238, -99.1654944,googleDataSample.has("address_components") ? googleDataSample : googleData,"pickUp", currentAddressName,"P" + (position + 1));
            // The returned row id, cast to int, links the in-memory Task and the route-queue row
            // to the stored task.
            int lastIdT1 = (int)sqlRepository.addTasks(sampleTask);

            // The pick-up is created with status DONE; the drop-off below starts as CREATED.
            Task OTask1 = new Task("pickUp", "DONE", 19.4374238, -99.1654944, currentAddressName,(position + 1), "P" + (position + 1), lastIdT1);

            // Incremented once per parcel, not once per task.
            order.index++;
            // One RouteQueue object is reused for both rows: it is written once with the pick-up
            // values, then changed and written again with the drop-off values.
            RouteQueue routeQueue = new RouteQueue();
            routeQueue.setParcelHash(parcleHash);
            routeQueue.setPosition((position + 1));
            routeQueue.setTaskId(lastIdT1);

            sqlRepository.addRouteQueue(routeQueue);

            /// Target Task
            String aName = searchView.getQuery().toString();

            // The drop-off uses googleData as the last geocoder success left it, or the initial
            // empty object.
            TaskSQL sampleTask2 = new TaskSQL(dropOffPoint.latitude, dropOffPoint.longitude,googleData,"dropOff", searchView.getQuery().toString(), "D" + (position + 1));

            int lastIdT2 = (int) sqlRepository.addTasks(sampleTask2);

            Task OTask2 = new Task("dropOff", "CREATED", dropOffPoint.latitude, dropOffPoint.longitude, aName, (position + 2),"D" + (position + 1), lastIdT2);

            routeQueue.setParcelHash(parcleHash);
            routeQueue.setPosition((position + 1) + 1);
            routeQueue.setTaskId(lastIdT2);

            sqlRepository.addRouteQueue(routeQueue);

            // Adds both tasks to the shared Order in memory, after the database writes above.
            Order.addRouteQueue(OTask1, OTask2);

            // Passes the element before the last of routeQueue, with start position 0.
            order.moveTasksFromPosition(0,order.routeQueue.get(order.routeQueue.size() -1 - 1), addParcelsOrchestrator);
            Log.d("route queue", "" + order.routeQueue);
            // Finishing after the start removes the add screen from the back stack.
            Intent i = new Intent(addParcelsOrchestrator, PathsMapsOchestrator.class);
            addParcelsOrchestrator.startActivity(i);
            addParcelsOrchestrator.finish();
        }else{
            // Shown when the drop-off point is missing or the search text is empty.
            Toast.makeText(addParcelsOrchestrator,"Falta informacion", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets searchView. Every method that reads or collapses the search box depends on this having
     * run.
     */
    public void onCreateOption(Menu menu) {
        addParcelsOrchestrator.getMenuInflater().inflate(R.menu.add_pin_menu, menu);

        searchManager = (SearchManager)addParcelsOrchestrator.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(addParcelsOrchestrator.getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The dialog is shown before the request starts; the geocoder's success and error
                // callbacks both dismiss it.
                enableDisable(false);
                getLatLng getLatLng = new getLatLng(addParcelsOrchestrator, addParcelsGeocoder, addParcelsOrchestrator.getApplicationContext(), s);
                getLatLng.call();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never geocodes; only a submit does.
                return true;
            }
        });

    }

    /**
     * Hides the keyboard using the window token of the tapped view, then geocodes the current
     * query text as a submit would.
     */
    public void okSeeInMapBtn(View view){
        InputMethodManager imm = (InputMethodManager)addParcelsOrchestrator.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        enableDisable(false);
        getLatLng getLatLng = new getLatLng(addParcelsOrchestrator, addParcelsGeocoder, addParcelsOrchestrator.getApplicationContext(), searchView.getQuery().toString());
        getLatLng.call();
    }


    /**
     * true dismisses the loading dialog and false shows it.
     */
    public void enableDisable(boolean enableFlag){
        if(enableFlag){
           dialog.dismiss();
        }else{
            dialog.show();
        }
    }

    public void optionItemSelected(MenuItem item){
        int id = item.getItemId();
        // Request code 100 must match the case handled in activityResult. Recognition is asked for
        // in Spanish with free-form input.
        if (id == R.id.action_voice) {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
            i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Di la dirección que deseas...");
            try {
                addParcelsOrchestrator.startActivityForResult(i,100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(addParcelsOrchestrator, "Lo sentimos, tu dispositivo no soporta esta funcionalidad",Toast.LENGTH_SHORT).show();
            }
        }else if(id == android.R.id.home){
            Intent intent = new Intent(addParcelsOrchestrator, MainOrchestrator.class);
            addParcelsOrchestrator.startActivity(intent);
            addParcelsOrchestrator.finish();
        }
    }

    /**
     * Only request code 100, voice search, is handled; other codes fall through the switch
     * unhandled.
     */
    public void activityResult(int request_code, int result_code, Intent i){

        switch (request_code) {
            case 100: {
                if (result_code == Activity.RESULT_OK && i != null) {
                    ArrayList<String> result = i.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first recognizer result, which RecognizerIntent orders as the most
                    // likely. The false flag fills the box without firing onQueryTextSubmit, so
                    // the explicit call below is the only lookup.
                    searchView.setQuery(result.get(0), false);
                    actionBar.setTitle(result.get(0));
                    // The old marker is removed at once, so it is not left in place while the new
                    // address is looked up.
                    if (dropOffMarker != null) {
                        dropOffMarker.remove();
                    }
                    enableDisable(false);
                    getLatLng getLatLng = new getLatLng(addParcelsOrchestrator, addParcelsGeocoder, addParcelsOrchestrator.getApplicationContext(), searchView.getQuery().toString());
                    getLatLng.call();
                }
                break;
            }
        }
    }

    /**
     * Copies the shared location list from Markers, clears the search text and title, then leaves
     * through goToShow.
     */
    public void addToListLoc(){
        Markers markers = Markers.getInstance();
        listLoc = Markers.locList;
        int sizeList = listLoc.size();
        searchView.setQuery("",false);
        actionBar.setTitle("");
        goToShow();
    }

    /**
     * Opens the main screen and finishes this one, so it is not kept on the back stack.
     */
    public void goToShow(){
        Intent intent = new Intent(addParcelsOrchestrator, MainOrchestrator.class);
        addParcelsOrchestrator.startActivity(intent);
        addParcelsOrchestrator.finish();
    }

    ///////////////////Parte de mapas/////////////////////////////////

    public void addMarker(LatLng point){
        // Called with a forward-geocoded point: it replaces the marker, collapses search and
        // centres the camera at zoom 17.
        dropOffPoint = point;
        if(dropOffMarker != null){dropOffMarker.remove();}
        searchView.onActionViewCollapsed();
        dropOffMarker = mMap.addMarker(new MarkerOptions().position(dropOffPoint));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(dropOffPoint, 17);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Sets dropOffPoint at once, before the address is known; the reverse lookup fills the search
     * box later. The marker is added without moving the camera, and any old one must already have
     * been removed by the caller.
     */
    public void addMarkerTouch(LatLng point){
        dropOffPoint = point;
        enableDisable(false);
        getAddressName getAddressName = new getAddressName(addParcelsOrchestrator, addParcelsGeocoder, addParcelsOrchestrator.getApplicationContext(), dropOffPoint);
        getAddressName.call();
        searchView.onActionViewCollapsed();
        dropOffMarker = mMap.addMarker(new MarkerOptions().position(dropOffPoint));
    }

    /**
     * false only fills the box and title; it does not resubmit, so no second lookup starts.
     */
    public void writeAddressName(String aName){
        searchView.setQuery(aName,false);
        actionBar.setTitle(aName);
    }

    /**
     * Either fine or coarse permission is enough. Updates come from GPS no more than every 400 ms
     * and only after a 1000 m move, and go to the orchestrator.
     */
    public void setCurrentLocationMap(){
        locationManager = (LocationManager)addParcelsOrchestrator.getSystemService(Context.LOCATION_SERVICE);
        if ((ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 1000, addParcelsOrchestrator);
        }
    }

    /**
     * Stores the map, then centres it twice if fixes exist: first on the passive last-known fix
     * through locChanged, then on the GPS last-known fix, which wins when both are present.
     */
    public void mapReady(GoogleMap googleMap){
        mMap = googleMap;
        if ((ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            Location loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (loc != null) {
                latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
                locChanged(loc);
            }
            // Both branches call addMarkerTouch; an existing marker is removed first, so a tap
            // never leaves two drop-off markers.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(dropOffMarker!=null){
                        dropOffMarker.remove();
                        addMarkerTouch(latLng);
                    }else{
                        addMarkerTouch(latLng);
                    }
                }
            });

            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
                mMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Centres the camera on the fix at zoom 17, then stops updates, so only the first fix moves
     * the map.
     */
    public void locChanged(Location loc) {
        latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.moveCamera(cameraUpdate);
        if ((ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(addParcelsOrchestrator, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(addParcelsOrchestrator);
        }
    }
}
