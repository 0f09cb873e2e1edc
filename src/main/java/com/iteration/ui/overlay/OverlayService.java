package com.iteration.ui.overlay;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows views above other apps as overlay windows while it runs. Its start and stop are announced
 * with the local broadcast "OverlayServiceStatusChangeMessage"; a view is dragged by its child with
 * the drag view id.
 */
public class OverlayService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    private static OverlayService instance;
    /**
     * Read by addView when wiring the drag; a change affects only overlays added later.
     */
    private static int dragViewId;

    private final List<OverlayView> overlays = new ArrayList<>();
    private WindowManager windowManager;

    public static boolean isRunning() {
        return instance != null;
    }

    public static OverlayService getInstance() {
        return instance;
    }

    /** Id of the child view that moves the window when dragged */
    public static void setDragViewId(int viewId) {
        dragViewId = viewId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        instance = this;
        // Sent after instance is set, so receivers calling isRunning() see true.
        sendStatus();
    }

    @Override
    public void onDestroy() {
        for (OverlayView overlay : overlays) {
            // Windows added through WindowManager do not go away with the service, so each is
            // removed here.
            windowManager.removeView(overlay.getView());
        }
        overlays.clear();
        // Cleared before the broadcast, so receivers see isRunning() false.
        instance = null;
        sendStatus();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding gets no interface.
        return null;
    }

    private void sendStatus() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("OverlayServiceStatusChangeMessage"));
    }

    /** Inflates the layout into a new overlay window at "OVERLAY_X", "OVERLAY_Y" of args */
    public OverlayView addView(int layoutRes, Bundle args) {
        // Inflated without a parent, so layout params of the layout root are dropped and the
        // window uses WRAP_CONTENT.
        View view = LayoutInflater.from(this).inflate(layoutRes, null);
        // From Android O (API 26) overlays must use TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP | START makes x and y offsets from the top left corner, which setPosition relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        if (args != null) {
            // A missing key reads as 0.
            params.x = args.getInt("OVERLAY_X");
            params.y = args.getInt("OVERLAY_Y");
        }

        OverlayView overlay = new OverlayView(this, view);
        View dragView = view.findViewById(dragViewId);
        // Without a drag child the window cannot be moved by touch.
        if (dragView != null) {
            dragView.setOnTouchListener(overlay);
        }
        // Throws when the app may not draw over other apps.
        windowManager.addView(view, params);
        overlays.add(overlay);
        return overlay;
    }

    /** Moves an overlay window to x, y from the top left of the screen */
    public void setPosition(OverlayView overlay, int x, int y) {
        // Only for overlays added by this service, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getView().getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(overlay.getView(), params);
    }
}
