/*
 * Moves an overlay window by dragging. OverlayService sets this object as the touch listener of
 * the drag child. On down, onTouch records the window position and the raw touch point. On each
 * move it asks the service to shift the window by the finger's offset, and on up it reports the
 * window's final layout position to the listener.
 */
package com.iteration.ui.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown by OverlayService in its own window. Dragging its drag view moves the window, and
 * the listener hears the new position when the drag ends.
 */
public class OverlayView implements View.OnTouchListener {

    public interface Listener {
        void onPositionChanged(OverlayView overlayView, int x, int y);
    }

    /** A listener to extend; it does nothing itself */
    public static class PositionListener implements Listener {
        @Override
        public void onPositionChanged(OverlayView overlayView, int x, int y) {
        }
    }

    private final OverlayService service;
    private final View view;
    private Listener listener;

    private int startX, startY;
    private float touchX, touchY;

    OverlayView(OverlayService service, View view) {
        this.service = service;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger; a
                // window at 100,200 touched at 50,60 and dragged to 80,90 goes to 130,230.
                service.setPosition(this, startX + (int) (event.getRawX() - touchX), startY + (int) (event.getRawY() - touchY));
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onPositionChanged(this, params.x, params.y);
                }
                return true;
            default:
                // Other actions, such as cancel, are not consumed and send no position report.
                return false;
        }
    }
}
