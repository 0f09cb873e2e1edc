package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' theme attributes: the app's resources under the names the dialog code uses.
 */
public final class AttrRes {
    /**
     * Each field is a copy of its R value. Renaming a resource in R must be matched here.
     */
    public static final int consentDialogLinkColor = R.attr.consentDialogLinkColor;
    public static final int consentDialogTextColor = R.attr.consentDialogTextColor;
    public static final int eulaDialogTheme = R.attr.eulaDialogTheme;
}
