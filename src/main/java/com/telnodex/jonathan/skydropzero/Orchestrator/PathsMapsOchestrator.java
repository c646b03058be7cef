/*
 * Activity showing route maps, delegating to a UIPathsMaps helper. onCreate attaches the refresh
 * helper before calling render. Drawer and options-menu selections are passed through, and the
 * back button is swallowed. Web-call results reach the render object given with them.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UIPathsMaps;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UIPathsMapsRefresh;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class PathsMapsOchestrator extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DataLoadService {


    public UIPathsMaps pathsMaps;

    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        pathsMaps = new UIPathsMaps(this);
        // The refresh helper must be in place before render runs, so the order of these two lines
        // matters.
        pathsMaps.pathsMapsRefresh = new UIPathsMapsRefresh(this);
        pathsMaps.render();
    }

    /**
     * The empty override keeps back from closing this activity.
     */
    @Override
    public void onBackPressed(){

    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returns true so the chosen drawer item is shown as selected.
        pathsMaps.navItemSelected(item);
        return true;
    }

    /**
     * Inflates the same R.menu.main resource the main screen uses.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        pathsMaps.optionItemSelected(item);
        // The helper sees the item first, and then the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadData(String jsonSucess, DataLoadRender klass) {
        klass.renderSuccess(jsonSucess);
    }

    @Override
    public void onError(String error, DataLoadRender klass) {
        klass.renderError(error);
    }
}
