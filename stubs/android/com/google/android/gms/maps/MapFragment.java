/* Stand-in for the Google Maps SDK's MapFragment: a blank framework Fragment whose getMapAsync hands out one in-memory GoogleMap on the main looper. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Like the real one, never calls back inside this call: onMapReady is posted to the main
     * looper, and the map's "loaded" moment is posted after it.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        map.finishLoading();
                    }
                });
            }
        });
    }
}
