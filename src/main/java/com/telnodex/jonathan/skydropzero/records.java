/*
 * History screen that shows three fixed rows through recordsAdapter in a ListView, styled with a
 * colored action bar and a close icon.
 */
package com.telnodex.jonathan.skydropzero;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;

import java.util.ArrayList;
import java.util.List;

public class records extends AppCompatActivity {
    ListView listView;
    recordsAdapter adapter;
    List<rowRecordItem> mRowRecordItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // This assumes the theme supplies an action bar. If getSupportActionBar returns null, the
        // following calls throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(0xFF9C27B0));

        actionBar.setTitle(R.string.nav_historial);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_close);
        actionBar.setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.ListViewRecords);

        // The rows are hard-coded values, not loaded records.
        mRowRecordItems.add(new rowRecordItem("hola","$20.00"));
        mRowRecordItems.add(new rowRecordItem("hola","$85.45"));
        mRowRecordItems.add(new rowRecordItem("hola","$120.20"));


        adapter = new recordsAdapter(this, mRowRecordItems);
        listView.setAdapter(adapter);
    }

    /**
     * Every menu item, including the up button, opens MainOrchestrator and closes this screen, and
     * always reports the event as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        startActivity(new Intent(this, MainOrchestrator.class));
        finish();
        return true;
    }
}
