/*
 * Builds and drives the screen hosted by PathsMapsOchestrator. It sets up a toolbar with a drawer
 * toggle, a two-page ViewPager (route list and map) linked to tabs, a loading dialog, and a
 * navigation drawer whose header shows the user's name and a round avatar. The host forwards
 * drawer and menu selections to navItemSelected and optionItemSelected, which either switch
 * activities or start a refresh web call. The loading dialog is shown here during a refresh and
 * hidden by UIPathsMapsRefresh through the host's pathsMaps field. render must run first, because
 * it creates the views, adapter and dialog that the other methods use.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodex.jonathan.skydropzero.NSWebCalls.WCGetRefreshOrder;
import com.telnodex.jonathan.skydropzero.Orchestrator.AddParcelsOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab1PathOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab2MapOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.termsConditions;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class UIPathsMaps {

    /**
     * Callback for the refresh call in optionItemSelected. It is public and assigned from outside,
     * and it is read when that call is built, so it must be set before the refresh menu item is
     * used.
     */
    public UIPathsMapsRefresh pathsMapsRefresh;
    public PathsMapsOchestrator pathsMaps;
    private ViewPager mViewPager;
    private TextView userName;
    /**
     * Filled from shared preferences by setUpIntercom and used as both the header text and the
     * Intercom user id.
     */
    private String username = "";
    /**
     * Created once in render; enableDisableLoadPage shows or hides this single instance rather
     * than creating a new dialog each time.
     */
    private Dialog loadDialog;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    public UIPathsMaps(PathsMapsOchestrator pathsMaps) {
        this.pathsMaps = pathsMaps;
    }

    public void render() {
        pathsMaps.setContentView(R.layout.activity_path_maps);

        Toolbar toolbar = (Toolbar) pathsMaps.findViewById(R.id.toolbar);
        pathsMaps.setSupportActionBar(toolbar);

        // Uses the host's support fragment manager, so the pager's fragments belong to the
        // activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(pathsMaps.getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) pathsMaps.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) pathsMaps.findViewById(R.id.tabs);
        // The tabs are bound after the adapter is set, so their labels come from
        // SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        loadDialog = new Dialog(pathsMaps);
        loadDialog.setContentView(R.layout.loading_dialog);

        DrawerLayout drawer = (DrawerLayout) pathsMaps.findViewById(R.id.drawer_layout_tabs);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(pathsMaps, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) pathsMaps.findViewById(R.id.nav_view);
        // The host activity is the listener, so drawer selections reach navItemSelected only if
        // the host forwards them.
        navigationView.setNavigationItemSelectedListener(pathsMaps);

        // setCircleProfileImage must run before setUpIntercom, because it looks up the userName
        // view that setUpIntercom writes to; in the other order userName would still be null.
        setCircleProfileImage();
        setUpIntercom();
    }

    public void navItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Going home or to the terms screen finishes this activity so it does not stay on the back
        // stack. The incident item keeps the screen open and only makes the Intercom launcher
        // visible.
        if (id == R.id.nav_inicio) {
            Intent i = new Intent(pathsMaps.getApplicationContext(), MainOrchestrator.class);
            pathsMaps.startActivity(i);
            pathsMaps.finish();
        } else if (id == R.id.nav_terminos) {
            pathsMaps.startActivity(new Intent(pathsMaps, termsConditions.class));
            pathsMaps.finish();
        } else if (id == R.id.nav_incidente) {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        }

        // The drawer is closed for every item, including items that match no branch.
        DrawerLayout drawer = (DrawerLayout) pathsMaps.findViewById(R.id.drawer_layout_tabs);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * true shows the shared loading dialog and false hides it; render must already have created
     * the dialog.
     */
    public void enableDisableLoadPage(boolean LoadDialogFlag) {
        if (LoadDialogFlag)
            loadDialog.show();
        else
            loadDialog.hide();
    }

    public void setUpIntercom() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pathsMaps);
        // If no username is stored, the default null is passed both to the header text and to the
        // Intercom registration.
        username = settings.getString("auth_username", null);
        userName.setText(username);
        Intercom.initialize(pathsMaps.getApplication(), "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        // Registration goes through Intercom.client(), so Intercom.initialize has to come before
        // it.
        Registration registration = Registration.create().withUserId(username);
        Intercom.client().registerIdentifiedUser(registration);
    }

    public void optionItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Refresh: the web call reports to pathsMapsRefresh. On an error or an empty queue it
            // hides the loading dialog shown just below; otherwise it replaces this activity.
            WCGetRefreshOrder getRefreshOrder = new WCGetRefreshOrder(pathsMaps, pathsMapsRefresh, pathsMaps.getApplicationContext());
            getRefreshOrder.call();
            enableDisableLoadPage(true);

        } else if (id == R.id.action_add_marker) {
            // Opens the add-parcels screen and finishes this one.
            pathsMaps.startActivity(new Intent(pathsMaps, AddParcelsOrchestrator.class));
            pathsMaps.finish();
        }
    }

    public void setCircleProfileImage() {
        NavigationView navigationView = (NavigationView) pathsMaps.findViewById(R.id.nav_view);
        // The header widgets live in header view 0 of the navigation drawer, not in the activity
        // layout, so they are looked up through it.
        View view = navigationView.getHeaderView(0);
        ImageView imageview = (ImageView) view.findViewById(R.id.imageViewNav);
        Bitmap bitmap = BitmapFactory.decodeResource(pathsMaps.getResources(), R.drawable.ic_person_white_24dp);

        TextView status = (TextView)view.findViewById(R.id.textViewStatus);
        ImageView statusCircle = (ImageView)view.findViewById(R.id.imageStatus);
        // Kept in a field because setUpIntercom fills in the name later.
        userName = (TextView)view.findViewById(R.id.userName);

        status.setText("Conectado");
        statusCircle.setImageDrawable(pathsMaps.getResources().getDrawable(R.drawable.green_circle));

        // setCircular(true) crops the decoded bitmap to a circle for the avatar.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(pathsMaps.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        imageview.setImageDrawable(roundedBitmapDrawable);
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives a new route-list fragment and position 1 a new map fragment. Any other
         * position gives null, but the ViewPager only asks for positions below getCount, which is
         * 2.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragmentAux = null;

            switch(position) {
                case 0:
                    Tab1PathOrchestrator tab1PathOrchestrator = new Tab1PathOrchestrator();
                    return tab1PathOrchestrator;

                case 1:
                    Tab2MapOrchestrator tab2MapOrchestrator = new Tab2MapOrchestrator();
                    return tab2MapOrchestrator;
            }

            return fragmentAux;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Titles follow the same positions as getItem: 0 uses TextConstants.RUTA, 1 uses
         * TextConstants.MAPA, and anything else gives null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String aux = null;

            switch(position) {
                case 0:
                    return TextConstants.RUTA;

                case 1:
                    return TextConstants.MAPA;
            }

            return aux;
        }
    }
}
