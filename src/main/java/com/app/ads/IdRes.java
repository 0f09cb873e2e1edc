/*
 * Copies view ids from the app's R class into constants under the names the consent dialog code
 * uses, so that code needs no import of the app's R class. Each constant equals the R.id field of
 * the same name, so the views it finds are those of the app's layouts.
 */
package com.app.ads;

import com.bridemex.radarwarner.R;

/**
 * The consent dialog's view ids: the app's resources under the names the dialog code uses.
 */
public final class IdRes {
    /**
     * Every value is taken from R.id at build time, so renaming or removing an id in the layouts
     * breaks this class rather than failing at run time.
     */
    public static final int consent_app_privacy_link1 = R.id.consent_app_privacy_link1;
    public static final int consent_button_exclusive_accept = R.id.consent_button_exclusive_accept;
    public static final int consent_button_full_buy = R.id.consent_button_full_buy;
    public static final int consent_button_full_non_personalized = R.id.consent_button_full_non_personalized;
    public static final int consent_button_full_personalized = R.id.consent_button_full_personalized;
    public static final int consent_button_privacy_back = R.id.consent_button_privacy_back;
    public static final int consent_button_split_buy = R.id.consent_button_split_buy;
    public static final int consent_button_split_no = R.id.consent_button_split_no;
    public static final int consent_button_split_non_personalized = R.id.consent_button_split_non_personalized;
    public static final int consent_button_split_personalized = R.id.consent_button_split_personalized;
    public static final int consent_button_split_yes = R.id.consent_button_split_yes;
    /**
     * Three button group ids, exclusive, full and split, each with the buttons named after it
     * above.
     */
    public static final int consent_buttons_exclusive = R.id.consent_buttons_exclusive;
    public static final int consent_buttons_full = R.id.consent_buttons_full;
    public static final int consent_buttons_split = R.id.consent_buttons_split;
    public static final int consent_full_np_button_agree = R.id.consent_full_np_button_agree;
    public static final int consent_full_np_button_back = R.id.consent_full_np_button_back;
    public static final int consent_layout_providers = R.id.consent_layout_providers;
    public static final int consent_link_partners = R.id.consent_link_partners;
    /**
     * Page ids, apparently the dialog's pages: main, privacy, full_np and split_no_thanks.
     */
    public static final int consent_page_full_np = R.id.consent_page_full_np;
    public static final int consent_page_main = R.id.consent_page_main;
    public static final int consent_page_privacy = R.id.consent_page_privacy;
    public static final int consent_page_split_no_thanks = R.id.consent_page_split_no_thanks;
    /**
     * Shares its name with a string in the package's StringRes, but this constant is a view id.
     */
    public static final int consent_split_np_info = R.id.consent_split_np_info;
}
