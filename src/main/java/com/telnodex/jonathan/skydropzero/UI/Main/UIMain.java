/*
 * Builds and runs the main screen of MainOrchestrator: renderFormMain inflates the layout, drawer,
 * profile header and the loading and disconnect dialogs, and asks for the map, which arrives later
 * through mapReady. Location fixes go through locChanged, which redraws a single pin and uploads
 * the position once it moves more than 0.003 degrees. The connect button sends connect or
 * disconnect requests through main, and the reply handler calls onCheckChangeStatus to switch the
 * button, header status and pin icon. The loading dialog is shown before each server request and
 * hidden on a reply or a permitted map fix. The public response handler fields are passed to main
 * and to web calls but are not assigned in this class.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCGetRefreshOrder;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateDeliveryPosition;
import com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.termsConditions;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class UIMain{

    /**
     * Request code for the overlay settings screen opened by askForPermission.
     */
    private final static int APP_PERMISSION_REQUEST = 102;
    /**
     * Request code for the fine location permission request.
     */
    private final static int LOCATION = 1;

    public Button logOut;
    MainOrchestrator main;

    public Button connectBtn;
    private Dialog connectDialog;

    public UIMainConnectResponse mainConnectResponse;
    public UIMainLogoutResponse mainLogoutResponse;
    public UIMainRefresh mainRefresh;
    public UIMainRefreshForAdd mainRefreshAddPin;
    public UIMainUpadateLocation mainUpadateLocation;
    public UIMainSMSTest mainSMSTest;
    private Dialog loadingDialog;
    private LocationManager locationManager;
    private GoogleMap mMap;
    /**
     * Last non-null fix handed to locChanged. It stays null until one arrives, and
     * onCheckChangeStatus passes it to main as is.
     */
    private Location Loc;
    /**
     * Starts true, so the first button press sends a connect request rather than opening the
     * disconnect dialog.
     */
    private boolean disconnected = true;
    /**
     * Position last sent to the server; locChanged compares each fix against it.
     */
    public Location locationUpdated = new Location("");
    /**
     * Null until onCheckChangeStatus picks the green or red icon; locChanged treats null as the
     * cue to apply the connected style.
     */
    private BitmapDescriptor pinIcon = null;
    private TextView status;
    private ImageView statusCircle;
    String username = "";
    private TextView userName;

    public UIMain(MainOrchestrator mainOrchestrator){
        this.main = mainOrchestrator;
    }

    public void renderFormMain(){

        // setContentView must come first, since every findViewById below looks up views in this
        // layout.
        main.setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                main, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) main.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(main);
        logOut = (Button) navigationView.findViewById(R.id.nav_cerrar_session);

        // Only fine location is requested here, though the location paths below also accept coarse
        // permission.
        askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,LOCATION);

        // setCircleProfileImage fills the status, statusCircle and userName fields. It must
        // therefore run before setUpIntercom writes userName and before any onCheckChangeStatus
        // call.
        setCircleProfileImage();
        loadingDialog = new Dialog(main);
        loadingDialog.setContentView(R.layout.loading_dialog);
        // The dialog is created just above, so it exists before it is shown. It stays up until
        // mapReady gets a permitted location or a status change hides it.
        enableDisableLoadPage(true);

        setUpIntercom();

        connectDialog = new Dialog(main);
        connectDialog.setContentView(R.layout.disconect_dialog);
        // connectBtn must be set before the map callback, since locChanged may call
        // onCheckChangeStatus, which restyles it.
        connectBtn = (Button) main.findViewById(R.id.conectarmeDesconectarme);

        MapFragment mapFragment = (MapFragment) main.getFragmentManager()
                .findFragmentById(R.id.map);

        // main is the map callback. Until it fires, mMap is null.
        mapFragment.getMapAsync(main);
        // Starting from (0, 0) makes any first fix away from that point differ by more than 0.003
        // degrees, so it is uploaded.
        locationUpdated.setLatitude(0.0);
        locationUpdated.setLongitude(0.0);

    }

    /**
     * Requests the given permission only when it is missing. Independently of the argument, on API
     * 23 and above it opens the system overlay settings for this package when drawing over other
     * apps is not allowed, and the outcome returns to main under APP_PERMISSION_REQUEST.
     */
    private void askForPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(main, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(main, new String[]{permission}, requestCode);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(main)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + main.getPackageName()));
                main.startActivityForResult(intent, APP_PERMISSION_REQUEST);
            }
        }

    }


    /**
     * Only switches screens; clearing the stored token is up to the caller, as
     * UIMainLogoutResponse does before calling this.
     */
    public void logOut(){
        Intent intent = new Intent(main, LoginOrchestrator.class);
        main.startActivity(intent);
        main.finish();
    }

    public void setUpIntercom() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);


        // Null when no name was saved at login, and that null is also passed as the Intercom user
        // id below.
        username = prefs.getString("auth_username", null);
        userName.setText(username);

        Intercom.initialize(main.getApplication(), "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        Registration registration = Registration.create().withUserId(username);
        Intercom.client().registerIdentifiedUser(registration);

    }

    public void checkTokenExist(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        String tok = prefs.getString("auth_token", null);
        // Only a missing or null token counts as absent; any stored string keeps the user on this
        // screen.
        if(tok == null){
            logOut();
        }
    }

    public void setCircleProfileImage(){
        NavigationView navigationView = (NavigationView) main.findViewById(R.id.nav_view);
        View hView =  navigationView.getHeaderView(0);
        ImageView imageview = (ImageView)hView.findViewById(R.id.imageViewNav);
        Bitmap icon = BitmapFactory.decodeResource(main.getResources(),
                R.drawable.ic_person_white_24dp);
        status = (TextView)hView.findViewById(R.id.textViewStatus);
        statusCircle = (ImageView)hView.findViewById(R.id.imageStatus);
        userName = (TextView)hView.findViewById(R.id.userName);
        status.setText("Conectado");
        // The header starts with "Conectado" and the green circle before any status reply;
        // onCheckChangeStatus later sets both to match the server.
        statusCircle.setImageDrawable(main.getResources().getDrawable(R.drawable.green_circle));

        // Wraps the bundled person icon in a circular drawable for the header image.
        RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(main.getResources(), icon);
        mDrawable.setCircular(true);
        imageview.setImageDrawable(mDrawable);
    }

    public void connectBtnClick(){
        // While disconnected, a press connects at once; while connected, it asks for confirmation
        // first.
        if(disconnected) {
            enableDisableLoadPage(true);

            main.connectDissconect(true, mainConnectResponse);

        } else {
            Button dialogButton = (Button) connectDialog.findViewById(R.id.dialogButtonkeep);
            Button dialogButtonDisconect = (Button) connectDialog.findViewById(R.id.dialogButtonDisconect);
            // Both listeners are set again on each press, replacing the previous ones on the same
            // dialog buttons.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
            dialogButtonDisconect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableDisableLoadPage(true);
                    // The dialog stays open here; onCheckChangeStatus(false) dismisses it once the
                    // server reports the change.
                    main.connectDissconect(false, mainConnectResponse);
                }
            });

            connectDialog.show();
        }

    }

    public void backPressed(){
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Only closes an open drawer; any other back handling is left to main.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

    }

    public void navigationItemSelected(MenuItem item){

        // Selecting nav_inicio does nothing beyond closing the drawer below. nav_terminos opens
        // the terms screen and finishes this one, and nav_incidente opens the Intercom message
        // composer.
        int id = item.getItemId();

        // Handle navigation view item clicks here.
        if (id == R.id.nav_inicio) {
        } else if (id == R.id.nav_terminos) {

            main.startActivity(new Intent(main,termsConditions.class));
            main.finish();

        } else if (id == R.id.nav_incidente) {

            Intercom.client().displayMessageComposer();

        }

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }
    public void optionItemSelected(MenuItem item){

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Both items run the same refresh call and differ only in the handler: mainRefresh
            // chooses between the route and main screens, while mainRefreshAddPin always opens the
            // add-parcels screen. The loader shown after call() is hidden by either handler's
            // renderError.
            WCGetRefreshOrder orden = new WCGetRefreshOrder(main,mainRefresh, main.getApplicationContext());
            orden.call();
            enableDisableLoadPage(true);

        } else if(id == R.id.action_add_marker){
            WCGetRefreshOrder orden = new WCGetRefreshOrder(main,mainRefreshAddPin, main.getApplicationContext());
            orden.call();
            enableDisableLoadPage(true);
        }

    }

    public void enableDisableLoadPage(boolean enabled) {
        if (enabled) {
            loadingDialog.show();
        } else {
            // hide keeps the dialog for reuse, so one instance serves every show.
            loadingDialog.hide();
        }
    }

    /**
     * Registers main as a listener on the network provider, at most every 400 ms and only after
     * 1000 m of movement, when fine or coarse location is granted. Without either, no updates
     * arrive.
     */
    public void setCurrentLocationMap(){
        // Assigned even without permission, because mapReady reads locationManager right after
        // this call.
        locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

        // Check Permissions Now
        if (ActivityCompat.checkSelfPermission(
                main,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                main,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    400,
                    1000,       // Larger number means less frequently called
                    main);

        }
    }

    public void mapReady(GoogleMap graphMap){
        mMap = graphMap;
        // Runs first so locationManager is set before getLastKnownLocation below.
        setCurrentLocationMap();
        if (ActivityCompat.checkSelfPermission(
                main,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                main,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Turns off the map's own location layer, since the position is drawn as a custom
            // marker instead.
            mMap.setMyLocationEnabled(false);
            // The passive provider may have no fix and return null, which locChanged ignores. The
            // loader is hidden only on this permitted path.
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            locChanged(lastKnown);
            enableDisableLoadPage(false);
        }
    }

    public void locChanged(Location loc){
        if(loc!=null) {
            Loc = loc;
            final LatLng latLng = new LatLng(Loc.getLatitude(), Loc.getLongitude());
            // Uploads when either coordinate differs by more than 0.003 degrees from the last
            // upload. For example, last latitude 19.430 and new 19.4335 differ by 0.0035, so the
            // position is sent. A fix of 19.432 differs by 0.002, so nothing is sent if the
            // longitude is also within range.
            if(locationUpdated.getLongitude()>loc.getLongitude()+0.003 || locationUpdated.getLongitude()<loc.getLongitude()-0.003 ||
                    locationUpdated.getLatitude()>loc.getLatitude()+0.003 || locationUpdated.getLatitude()<loc.getLatitude()-0.003){
                WCUpdateDeliveryPosition updateDeliveryPosition = new WCUpdateDeliveryPosition(main, mainUpadateLocation, main.getApplicationContext(),new Geopoint(Loc.getLatitude(),Loc.getLongitude()));
                updateDeliveryPosition.call();
                // Advanced right after call() without waiting for the reply, so a failed upload is
                // not retried until the device moves another 0.003 degrees. It now refers to the
                // same Location object as loc.
                locationUpdated = loc;
            }
            // Each fix replaces the map-loaded callback, so the camera centers at zoom 17 on
            // whichever fix is current when the map finishes loading.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    mMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(latLng, 17));

                }
            });
            if (ActivityCompat.checkSelfPermission(
                    main,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(
                    main,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Clearing first leaves only one pin on the map.
                mMap.clear();
                if(pinIcon == null){
                    // With no icon yet, the connected style is applied to set one. This also sets
                    // disconnected to false and hides the loading dialog.
                    onCheckChangeStatus(true);
                }
                // Anchor (0.5, 0.5) centers the icon on the position.
                mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(pinIcon)
                        .anchor(.5f, .5f));
            }
        }
    }
    /**
     * true shows the connected look and sets disconnected to false. false shows the disconnected
     * look, sets disconnected to true and closes the confirmation dialog. Both hide the loading
     * dialog.
     */
    public void onCheckChangeStatus(boolean check){
        if(check){
            connectBtn.setBackground(main.getResources().getDrawable(R.drawable.round_button_white_green));
            connectBtn.setTextColor(Color.parseColor("#10446B"));
            connectBtn.setText(R.string.desconectarme);
            status.setText("Conectado");
            statusCircle.setImageDrawable(main.getResources().getDrawable(R.drawable.green_circle));
            pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_moto_green);
            // Loc may still be null here if no fix has arrived yet.
            main.onLocationChanged(Loc);
            disconnected = false;
        } else {
            connectBtn.setBackground(main.getResources().getDrawable(R.drawable.round_button_purple));
            connectBtn.setTextColor(Color.WHITE);
            connectBtn.setText(R.string.conectarme);
            status.setText("Desconectado");
            statusCircle.setImageDrawable(main.getResources().getDrawable(R.drawable.red_circle));
            pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_moto_red);
            main.onLocationChanged(Loc);
            disconnected = true;
            connectDialog.dismiss();
        }
        enableDisableLoadPage(false);
    }
}
