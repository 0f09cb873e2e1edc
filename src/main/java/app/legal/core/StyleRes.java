package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' styles: the app's resources under the names the dialog code uses.
 */
public final class StyleRes {
    /**
     * A plain copy of the R style id. It holds no logic.
     */
    public static final int ITLegal_Eula_Dialog = R.style.ITLegal_Eula_Dialog;
}
