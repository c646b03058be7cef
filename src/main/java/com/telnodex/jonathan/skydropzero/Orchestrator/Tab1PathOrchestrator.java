/*
 * A tab fragment that builds a UITab1Path helper in onCreateView, hangs a UIPathsMapsCreateOSQL
 * and a UIPathsMapsUpdatePosition on it, and lets it inflate the view. onViewCreated then has the
 * helper set up its adapter and sends reorder-button clicks to it, so tab1Path must already exist
 * from onCreateView. The fragment also serves as the DataLoadService callback, passing each
 * response or error to the renderer handed in, and as the drag listener for the list.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UIPathsMapsCreateOSQL;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UIPathsMapsUpdatePosition;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UITab1Path;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.dragHelper.OnStartDragListener;

public class Tab1PathOrchestrator extends Fragment implements DataLoadService, OnStartDragListener{
    public UITab1Path tab1Path;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tab1Path = new UITab1Path(this);
        tab1Path.pathsMapsCreateOSQL = new UIPathsMapsCreateOSQL(this);
        tab1Path.pathsMapsUpdatePosition = new UIPathsMapsUpdatePosition(this);
        return tab1Path.renderTab1PathForm(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        tab1Path.renderAdapter(view);
        tab1Path.reorderPathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Path.reorderPathBtn();
            }
        });
    }
    @Override
    public void onLoadData(String response, DataLoadRender renderer) {
        // Nothing is done here; the renderer chosen by the caller decides how a successful
        // response is shown.
        renderer.renderSuccess(response);
    }

    @Override
    public void onError(String message, DataLoadRender renderer) {
        renderer.renderError(message);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Delegates to the helper's item touch helper, which must be set on tab1Path before any
        // drag starts.
        tab1Path.mItemTouchHelper.startDrag(viewHolder);
    }
}
