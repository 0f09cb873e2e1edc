package com.app.ads;

import com.bridemex.radarwarner.R;

/**
 * The consent dialog's layouts: the app's resources under the names the dialog code uses.
 */
public final class LayoutRes {
    /**
     * Plain copies of the R layout ids. They hold no logic.
     */
    public static final int dialog_consent = R.layout.dialog_consent;
    public static final int partner_link = R.layout.partner_link;
}
