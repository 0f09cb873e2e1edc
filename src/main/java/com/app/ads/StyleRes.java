package com.app.ads;

import com.bridemex.radarwarner.R;

/**
 * The consent dialog's styles: the app's resources under the names the dialog code uses.
 */
public final class StyleRes {
    /**
     * A plain copy of the R style id. It holds no logic.
     */
    public static final int ConsentDialog = R.style.ConsentDialog;
}
