/*
 * Reports the result of the route-position update sent from the route-list tab with a short toast:
 * a confirmation on success, or a check-the-connection message on failure. The raw result or error
 * is logged first.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Orchestrator.Tab1PathOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIPathsMapsUpdatePosition implements DataLoadRender {
    Tab1PathOrchestrator tab1PathOrchestrator;

    public UIPathsMapsUpdatePosition(Tab1PathOrchestrator tab1PathOrchestrator) {
        this.tab1PathOrchestrator = tab1PathOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        // Only feedback is given; no local data or screen changes here.
        Log.d("renderSuccessRoute", object.toString());
        Toast.makeText(tab1PathOrchestrator.getContext(), "Tu Ruta ha sido actualizada", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void renderError(String error) {
        Log.d("renderFailedCREATEO", error);
        Toast.makeText(tab1PathOrchestrator.getContext(), "No se pudieron actualizar las tareas, revise conexion e intente nuevamente", Toast.LENGTH_SHORT).show();
    }
}
