/*
 * Shows an AlertDialog while keeping the host activity's immersive look, by giving the dialog
 * window the activity's system UI visibility flags.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    public static void showImmersive(AlertDialog dialog) {

        Context context = dialog.getContext();

        // Unwraps ContextWrapper layers, such as the ContextThemeWrapper the dialogs use, until it
        // reaches an Activity or runs out of wrappers.
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();

        Activity activity = null;
        if (context instanceof Activity)
            activity = (Activity) context;

        // Throws before anything is shown when no Activity is found; both dialogs' show() methods
        // swallow this.
        if (activity == null)
            throw new UnsupportedOperationException("Context is not an Activity");

        // Show unfocusable first so the dialog can copy the activity's system UI flags before taking focus.
        dialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // Copied after show(), once the dialog window's decor view exists and before the window
        // can take focus.
        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        // Makes the dialog focusable again so its buttons and keys work.
        dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
