package com.app.ads;

import com.bridemex.radarwarner.R;

/**
 * The consent dialog's strings: the app's resources under the names the dialog code uses.
 */
public final class StringRes {
    /**
     * Plain copies of the R string ids. They hold no logic.
     */
    public static final int consent_split_np_info = R.string.consent_split_np_info;
    public static final int consent_split_np_info_noiap = R.string.consent_split_np_info_noiap;
}
