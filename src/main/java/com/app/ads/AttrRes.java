package com.app.ads;

import com.bridemex.radarwarner.R;

/**
 * The consent dialog's theme attributes: the app's resources under the names the dialog code uses.
 */
public final class AttrRes {
    /**
     * A plain copy of the R attribute id. It holds no logic.
     */
    public static final int consentDialogTheme = R.attr.consentDialogTheme;
}
