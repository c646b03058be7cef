package com.telnodex.jonathan.skydropzero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;

/**
 * Shows the terms and conditions text.
 */
public class termsConditions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.nav_terminos);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_close);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both screens that open this one finish themselves, so every menu item, including the close
     * button, starts MainOrchestrator and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        startActivity(new Intent(this, MainOrchestrator.class));
        finish();
        return true;
    }
}
