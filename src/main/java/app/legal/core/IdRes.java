package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' view ids: the app's resources under the names the dialog code uses.
 */
public final class IdRes {
    /**
     * Each field equals its R id. A view id removed from the app's layouts makes this class fail
     * to compile.
     */
    public static final int consent_privacy_config = R.id.consent_privacy_config;
    public static final int it_eula_webview = R.id.it_eula_webview;
    public static final int itlegal_eula_accept = R.id.itlegal_eula_accept;
    public static final int itlegal_eula_decline = R.id.itlegal_eula_decline;
    public static final int privacy_button_accept = R.id.privacy_button_accept;
    public static final int privacy_check_custom_ads = R.id.privacy_check_custom_ads;
    public static final int privacy_description = R.id.privacy_description;
    public static final int privacy_link = R.id.privacy_link;
}
