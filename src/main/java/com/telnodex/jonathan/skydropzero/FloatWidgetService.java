package com.telnodex.jonathan.skydropzero;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;

/**
 * Bubble drawn over other apps while the rider navigates or calls from the stop screen. Tapping it
 * reopens ToRecolectOrchestrator, removes the bubble and stops the service.
 */
public class FloatWidgetService extends Service {
    private WindowManager windowManager;
    private ImageView floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service life, so starting the service again while the bubble shows adds no
     * second bubble. Without the overlay permission the service stops without drawing.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        floatView = new ImageView(this);
        floatView.setImageResource(R.mipmap.ic_launcher);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 100;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatView, params);

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop screen finished itself when the service started, so a new one opens.
                Intent intent = new Intent(FloatWidgetService.this, ToRecolectOrchestrator.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                stopSelf();
            }
        });
    }

    /**
     * Removes the bubble if it was added; floatView is null when onCreate stopped early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null)
            windowManager.removeView(floatView);
        floatView = null;
    }
}
