package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' colours: the app's resources under the names the dialog code uses.
 */
public final class ColorRes {
    /**
     * Plain copies of the R colour ids. They hold no logic.
     */
    public static final int consent_dialog_link_color = R.color.consent_dialog_link_color;
    public static final int consent_dialog_text_color = R.color.consent_dialog_text_color;
}
