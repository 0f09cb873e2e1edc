/*
 * Builds a Toast around its own TextView with white text on a dark, slightly translucent
 * background. The shared static gravity, once set, is applied to each toast built afterwards. The
 * make and makeText factories all reach the one constructor.
 */
package app.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with its own text view, so callers can restyle the view; setGravity places every toast
 * made after it.
 */
public class ToastMessage {

    /**
     * -1 means unset, so the system's default placement is kept.
     */
    private static int gravity = -1;

    private final Toast toast;
    private final TextView view;

    private ToastMessage(Context context, CharSequence text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 2.0 that is 24 px above and below and 48 px at the sides.
        int padding = (int) (12 * density);
        view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // ARGB, with alpha 0xE0 leaving the background slightly see-through.
        view.setBackgroundColor(0xE0303030);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        // Replaces only the gravity and horizontal offset, keeping the toast's default vertical
        // offset.
        if (gravity != -1)
            toast.setGravity(gravity, 0, toast.getYOffset());
    }

    public static void setGravity(int toastGravity) {
        gravity = toastGravity;
    }

    public static ToastMessage make(Context context, CharSequence text, int duration) {
        return new ToastMessage(context, text, duration);
    }

    public static ToastMessage make(Context context, int resId, int duration) {
        return new ToastMessage(context, context.getText(resId), duration);
    }

    /**
     * makeText only repeats make, under the name Toast uses.
     */
    public static ToastMessage makeText(Context context, CharSequence text, int duration) {
        return make(context, text, duration);
    }

    public static ToastMessage makeText(Context context, int resId, int duration) {
        return make(context, resId, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        toast.show();
    }
}
