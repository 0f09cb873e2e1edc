package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' strings: the app's resources under the names the dialog code uses.
 */
public final class StringRes {
    /**
     * Plain copies of the R string ids. They hold no logic.
     */
    public static final int consent_privacy_dialog_title = R.string.consent_privacy_dialog_title;
    public static final int consent_privacy_text = R.string.consent_privacy_text;
}
