/*
 * Builds and shows a non-cancelable license dialog whose HTML text is rendered in a WebView.
 * EulaBuilder collects the context, text and an optional dismiss action, and the private
 * constructor copies them and builds the AlertDialog at once, so show() only displays it. The
 * accept and decline buttons call back into accept() and decline(), which record the answer in
 * EulaPrefs. Accept then dismisses, which fires the dismiss action, while decline clears that
 * action and finishes the activity along with the other activities sharing its affinity. Declining
 * and showing both need the context to be an Activity.
 */
package eula;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.legal.core.AttrRes;
import app.legal.core.ColorRes;
import app.legal.core.IdRes;
import app.legal.core.LayoutRes;
import app.legal.core.StyleRes;

import ui.DialogHelper;
import ui.TextPlaceholders;

public class EulaDialog {

    /**
     * The three format slots are the text color and the link color as six hex digits, then the
     * body markup, which is inserted unescaped.
     */
    private static String htmlTemplate = "<html><head><meta http-equiv='Content-type' content='text/html;charset=UTF-8'><style type='text/css'>"
            + "body { -webkit-user-select:none; -webkit-text-size-adjust:none; margin:0; color:#%06X; font-family:'Arial'; }" + "a { color:#%06X }"
            + "</style></head><body>%s</body></html>";

    /**
     * Package-visible so that DismissListener can run it and decline() can clear it; it may be
     * null.
     */
    Runnable dismissAction;

    private Context context;

    private String text;

    private WebView webView;

    private AlertDialog dialog;

    /**
     * Records acceptance before dismissing, because dismissing triggers DismissListener and so the
     * caller's dismiss action.
     */
    void accept() {
        EulaPrefs.getInstance(context).accept();
        dialog.dismiss();
    }

    /**
     * Returns the attribute's resolved data, following references, when the theme defines the
     * attribute, and otherwise the fallback.
     */
    private static int resolveColor(Resources.Theme theme, int attr, int defaultValue) {
        TypedValue tv = new TypedValue();
        if (theme.resolveAttribute(attr, tv, true))
            return tv.data;
        return defaultValue;
    }

    /**
     * Each color starts from the library color resource and is replaced by the theme attribute
     * when the theme defines one.
     */
    private String formatHtml(String content, Resources.Theme theme) {
        Resources res = context.getResources();
        int textColor = res.getColor(ColorRes.consent_dialog_text_color);
        int linkColor = res.getColor(ColorRes.consent_dialog_link_color);
        textColor = resolveColor(theme, AttrRes.consentDialogTextColor, textColor);
        linkColor = resolveColor(theme, AttrRes.consentDialogLinkColor, linkColor);
        // Masking drops the alpha byte; for example, 0xFFFF0000 becomes 0xFF0000 and formats as
        // FF0000.
        return String.format(htmlTemplate, textColor & 0xFFFFFF, linkColor & 0xFFFFFF, content);
    }
    
    /**
     * Clears dismissAction before finishing, so a later dismissal of the dialog runs nothing.
     */
    final void decline() {
        EulaPrefs.getInstance(context).revoke();
        dismissAction = null;
        // The context is cast to Activity here, so a non-activity context throws
        // ClassCastException.
        androidx.core.app.ActivityCompat.finishAffinity((Activity) context);
    }
    
    /**
     * Uses the style named by the eulaDialogTheme attribute of the context's theme, or the
     * library's default EULA style when the attribute is absent.
     */
    private int getThemeResId() {
        TypedValue outValue = new TypedValue();
        return context.getTheme().resolveAttribute(AttrRes.eulaDialogTheme, outValue, true) ? outValue.resourceId
            : StyleRes.ITLegal_Eula_Dialog;
    }
    
    private void buildDialog() {
        int theme = getThemeResId();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, theme);
        View v = LayoutInflater.from(wrapper).inflate(LayoutRes.dialog_eula, null);
        // Resolves ${...} placeholders in every TextView of the inflated layout, including the
        // buttons.
        TextPlaceholders.getInstance(context).applyToView(v);

        webView = v.findViewById(IdRes.it_eula_webview);
        // A transparent background lets the themed dialog background show behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The asset base URL lets relative links and images load from the app's assets, and the
        // wrapper's theme makes the colors follow the dialog theme.
        webView.loadDataWithBaseURL("file:///android_asset/", formatHtml(text, wrapper.getTheme()), "text/html", "utf-8", null);
        v.findViewById(IdRes.itlegal_eula_accept).setOnClickListener(new AcceptListener(this));
        v.findViewById(IdRes.itlegal_eula_decline).setOnClickListener(new DeclineListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, theme);
        builder.setView(v);
        builder.setOnDismissListener(new DismissListener(this));
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        builder.setCancelable(false);
        dialog = builder.create();
    }

    /**
     * Any exception from showing, such as the one for a non-activity context, is swallowed, so a
     * failed show is silent.
     */
    public void show() {
        try {
            DialogHelper.showImmersive(dialog);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built in full here, so the text has to be set on the builder before build() is
     * called.
     */
    private EulaDialog(EulaBuilder builder) {
        this.context = builder.context;
        this.text = builder.text;
        this.dismissAction = builder.dismissAction;
        buildDialog();
    }

    public static class EulaBuilder {

        private Context context;

        private Runnable dismissAction;

        private String text;

        public EulaBuilder(Context context) {
            this.context = context;
        }

        public EulaBuilder setDismissAction(Runnable action) {
            this.dismissAction = action;
            return this;
        }

        public EulaBuilder setText(String text) {
            this.text = text;
            return this;
        }
        
        public EulaDialog build() {
            return new EulaDialog(this);
        }
    }
}
