package app.legal.core;

import com.bridemex.radarwarner.R;

/**
 * The licence and privacy dialogs' layouts: the app's resources under the names the dialog code uses.
 */
public final class LayoutRes {
    /**
     * Plain copies of the R layout ids. They hold no logic.
     */
    public static final int dialog_eula = R.layout.dialog_eula;
    public static final int dialog_privacy = R.layout.dialog_privacy;
}
