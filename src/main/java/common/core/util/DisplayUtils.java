/*
 * Converts density-independent pixels to pixels with the display metrics, for example 10 dp at
 * density 2 gives 20.
 */
package common.core.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display unit conversion.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
