/*
 * Builds and shows the privacy policy dialog, which holds a description, a link, an accept button
 * and an optional ads-consent section. PrivacyBuilder collects options, and the private
 * constructor fills in a default text from resources, then builds the AlertDialog at once. Whether
 * the policy was already accepted in PrivacyPrefs decides if the accept button shows and if the
 * dialog can be cancelled. The current consent status decides whether the consent section shows
 * and sets the checkbox state. Listener classes in the package read the package-visible fields to
 * store answers, dismiss the dialog and run the dismiss action.
 */
package privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.consent.ConsentDialog;
import app.consent.ConsentManager;

import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.legal.core.IdRes;
import app.legal.core.LayoutRes;
import app.legal.core.StringRes;

import ui.DialogHelper;
import ui.TextPlaceholders;

public class PrivacyDialog {

    AlertDialog dialog;

    Runnable dismissAction;

    Context context;

    String title;

    private View.OnClickListener acceptListener = new PrivacyAcceptListener(this);

    private View.OnClickListener linkListener = new PrivacyLinkListener(this);

    private Button acceptButton;

    private CheckBox customAdsCheck;

    private TextView descriptionView;

    private TextView linkView;

    private String text;

    private ViewGroup configView;

    private boolean skipConfig;

    private void buildDialog() {
        // Read once at build time, so a later acceptance does not change this dialog's button or
        // cancelable state.
        boolean accepted = PrivacyPrefs.getInstance(context).isAccepted();
        int theme = ConsentDialog.getDialogTheme(context);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, theme);
        LayoutInflater inflater = LayoutInflater.from(wrapper);
        View v = inflater.inflate(LayoutRes.dialog_privacy, null);
        descriptionView = v.findViewById(IdRes.privacy_description);
        linkView = v.findViewById(IdRes.privacy_link);
        linkView.setOnClickListener(linkListener);
        acceptButton = v.findViewById(IdRes.privacy_button_accept);
        acceptButton.setOnClickListener(acceptListener);
        customAdsCheck = v.findViewById(IdRes.privacy_check_custom_ads);
        descriptionView.setText(text);
        // Hides the accept button once the policy has been accepted, which leaves closing the
        // dialog to cancel.
        acceptButton.setVisibility(accepted ? View.GONE : View.VISIBLE);

        // The config section shows only when it is not skipped and a consent decision exists; an
        // UNKNOWN status hides it.
        boolean showConfig = !skipConfig && ConsentManager.getInstance(context).getConsentStatus() != ConsentStatus.UNKNOWN;
        configView = v.findViewById(IdRes.consent_privacy_config);
        configView.setVisibility(showConfig ? View.VISIBLE : View.GONE);
        // The checked state is set before the listener is attached, so setting it stores no
        // consent and logs no event.
        customAdsCheck.setChecked(ConsentManager.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED);
        customAdsCheck.setOnCheckedChangeListener(new ConsentCheckListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, theme);
        // A title set through the builder replaces the bundled one
        if (title != null)
            builder.setTitle(title);
        else
            builder.setTitle(StringRes.consent_privacy_dialog_title);
        builder.setView(v);
        builder.setOnDismissListener(new PrivacyDismissListener(this));
        // Cancelable only after acceptance; until then, back presses and outside touches are
        // ignored.
        builder.setCancelable(accepted);
        dialog = builder.create();
    }

    /**
     * Exceptions from showing, such as the one for a non-activity context, are swallowed.
     */
    public void show() {
        try {
            DialogHelper.showImmersive(dialog);
        } catch (Exception e) {
        }
    }

    private PrivacyDialog(PrivacyBuilder builder) {
        this.context = builder.context;
        this.text = builder.text;
        // Without a given text, the bundled privacy text is used with its placeholders resolved;
        // resolveResource yields null if that fails.
        if (this.text == null)
            this.text = TextPlaceholders.getInstance(context).resolveResource(StringRes.consent_privacy_text);
        this.title = builder.title;
        this.skipConfig = builder.skipConfig;
        this.dismissAction = builder.dismissAction;
        buildDialog();
    }

    /**
     * Null events are ignored, and each event is logged with no parameters.
     */
    @SuppressLint("MissingPermission")
    final void logEvent(String event) {
        if (event != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, null);
        }
    }

    /**
     * The dialog is built in full by build(), so setters affect only dialogs built after they are
     * called.
     */
    public static class PrivacyBuilder {

        private Context context;

        private Runnable dismissAction;

        private String text;

        private boolean skipConfig;

        private String title;

        public PrivacyBuilder(Context context) {
            this.context = context;
        }

        public PrivacyBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * True hides the consent section regardless of the stored consent status.
         */
        public PrivacyBuilder setSkipConfig(boolean skipConfig) {
            this.skipConfig = skipConfig;
            return this;
        }

        public PrivacyDialog build() {
            return new PrivacyDialog(this);
        }
    }

}
