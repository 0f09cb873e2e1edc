package common.core.util;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /** Multiplies each channel of a colour by the same channel of the mask */
    public static int tint(int color, int mask) {
        // Integer division truncates: 200 * 128 / 255 gives 100. A white opaque mask keeps the
        // colour.
        return Color.argb(Color.alpha(color) * Color.alpha(mask) / 255,
                Color.red(color) * Color.red(mask) / 255,
                Color.green(color) * Color.green(mask) / 255,
                Color.blue(color) * Color.blue(mask) / 255);
    }
}
