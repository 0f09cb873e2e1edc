/*
 * Builds the consent dialog once and shows it later. Construction inflates a themed layout whose
 * pages are shown one at a time. It picks a button group from the mode bits and fills a grid with
 * ad provider links. Separate click listener classes call back into the package-private helpers
 * here, which set consentStatus and dismissed and then dismiss the dialog. DialogDismissListener
 * then publishes that status and calls the callback. start only shows the prepared dialog and logs
 * which mode it used.
 */
package app.consent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import com.app.ads.AttrRes;
import com.app.ads.IdRes;
import com.app.ads.LayoutRes;
import com.app.ads.StringRes;
import com.app.ads.StyleRes;
import ui.DialogHelper;
import ui.TextPlaceholders;

public class ConsentDialog {
    /**
     * Settings for this dialog: its context and mode are read during construction, and its privacy
     * URL is read on click.
     */
    final ConsentConfig request;
    final Context context;
    final ConsentCallback callback;
    /**
     * Created at the end of buildDialog. Every accept or buy path ends by calling dismiss on it,
     * which triggers DialogDismissListener.
     */
    private AlertDialog dialog;

    /**
     * The pages of the dialog, of which one is shown at a time
     */
    private View[] pages;
    /**
     * Grid that receives one link view per ad provider.
     */
    private GridLayout providersLayout;
    /**
     * Set true only through dismissAsUnknown, the buy path. It reaches the callback as the ad-free
     * preference.
     */
    boolean dismissed;

    /**
     * Builder is the only way in. The whole view tree and the dialog are built here, so start only
     * has to show it.
     */
    private ConsentDialog(Builder builder) {
        request = builder.request;
        context = request.context;
        // Without a callback, the base class absorbs results, so the dismiss listener and start
        // never need a null check.
        callback = builder.callback != null ? builder.callback : new ConsentCallback();
        buildDialog();
    }

    /**
     * Null events are skipped, so listeners without an analytics event can use the same helpers.
     */
    @SuppressLint("MissingPermission")
    final void logEvent(String event)
    {
        if(event != null)
            FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    private void buildDialog() {
        // Uses the SDK consent information held by the manager singleton. Its current status seeds
        // consentStatus, so a plain cancel reports the status unchanged.
        ConsentInformation info = ConsentManager.getInstance(context).getConsentInformation();
        consentStatus = info.getConsentStatus();
        dismissed = false;

        // The themed wrapper context is used for both inflation and the dialog builder, so the
        // views and the window share one style.
        int theme = getDialogTheme(context);
        Context wrapContext = new ContextThemeWrapper(context, theme);
        View view = LayoutInflater
                .from(wrapContext)
                .inflate(LayoutRes.dialog_consent, null);

        // The order fixes the indices used by showPage: 0 main, 1 privacy, 2 after the full
        // non-personalized choice, 3 after the split no choice.
        pages = new View[] {
                view.findViewById(IdRes.consent_page_main),
                view.findViewById(IdRes.consent_page_privacy),
                view.findViewById(IdRes.consent_page_full_np),
                view.findViewById(IdRes.consent_page_split_no_thanks),
        };
        // Starts on the main page. It must follow the pages array, because showPage walks that
        // array.
        showPage(0, false);

        // The low four bits select the button group: 1 full, 2 split, 3 exclusive. Bit 16
        // separately shows the buy buttons. For example, mode 18 is 0b10010, which gives split
        // mode with buy buttons. Any other low value hides all three groups.
        int mode = request.mode & 0b1111;
        boolean showBuy = (request.mode & 0b10000) != 0;

        // Listeners are attached to every group even when it is hidden, so modes differ only in
        // visibility.
        view.findViewById(IdRes.consent_buttons_full).setVisibility(mode == 1? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.consent_button_full_personalized).setOnClickListener(new FullPersonalizedClickListener(this));
        view.findViewById(IdRes.consent_button_full_non_personalized).setOnClickListener(new FullNonPersonalizedClickListener(this));
        View fullBuyButton = view.findViewById(IdRes.consent_button_full_buy);
        fullBuyButton.setOnClickListener(new FullBuyClickListener(this));
        fullBuyButton.setVisibility(showBuy? View.VISIBLE : View.GONE);

        TextView splitNpInfo = view.findViewById(IdRes.consent_split_np_info);
        // The text changes with showBuy, since the buy option it refers to may be hidden.
        splitNpInfo.setText(showBuy? StringRes.consent_split_np_info : StringRes.consent_split_np_info_noiap);

        view.findViewById(IdRes.consent_buttons_split).setVisibility(mode == 2? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.consent_button_split_yes).setOnClickListener(new SplitYesClickListener(this));
        view.findViewById(IdRes.consent_button_split_no).setOnClickListener(new SplitNoClickListener(this));
        View splitBuyButton = view.findViewById(IdRes.consent_button_split_buy);
        splitBuyButton.setOnClickListener(new SplitBuyClickListener(this));
        splitBuyButton.setVisibility(showBuy? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.consent_button_split_non_personalized).setOnClickListener(new SplitNonPersonalizedClickListener(this));
        view.findViewById(IdRes.consent_button_split_personalized).setOnClickListener(new SplitPersonalizedClickListener(this));

        view.findViewById(IdRes.consent_buttons_exclusive).setVisibility(mode == 3? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.consent_button_exclusive_accept).setOnClickListener(new ExclusiveAcceptClickListener(this));

        // Back from the privacy page returns to page 0 without logging an event.
        view.findViewById(IdRes.consent_button_privacy_back).setOnClickListener(new MainPageClickListener(this));

        view.findViewById(IdRes.consent_full_np_button_back).setOnClickListener(new FullNpBackClickListener(this));
        view.findViewById(IdRes.consent_full_np_button_agree).setOnClickListener(new FullNpAcceptClickListener(this));

        // The partners link opens the privacy page inside the dialog rather than a browser.
        view.findViewById(IdRes.consent_link_partners).setOnClickListener(partnersLinkListener);

        // Opens the app's configured privacy URL through an external viewer.
        view.findViewById(IdRes.consent_app_privacy_link1).setOnClickListener(privacyLinkListener);

        providersLayout = view.findViewById(IdRes.consent_layout_providers);
        List<AdProvider> providers = info.getAdProviders();
        // Providers fill a two-column grid in list order: index i goes to column i % 2 and row i /
        // 2. For example, i = 5 lands in column 1, row 2.
        for (int i = 0; i < providers.size(); i++) {
            AdProvider provider;
            // An entry that cannot be read is skipped. Later indices keep their positions, so its
            // grid cell stays empty.
            try {
                provider = providers.get(i);
            }
            catch (Exception e) {
                continue;
            }

            TextView tv = (TextView) LayoutInflater
                    .from(wrapContext)
                    .inflate(LayoutRes.partner_link, providersLayout, false);
            tv.setText(provider.getName());
            // The tag carries the provider's policy URL, which TagUrlClickListener opens.
            tv.setTag(provider.getPrivacyPolicyUrlString());
            tv.setOnClickListener(partnerLinkListener);
            providersLayout.addView(tv);
            // New grid params are built from the inflated ones, so the computed cell replaces the
            // inflation defaults.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(tv.getLayoutParams());
            lp.columnSpec = GridLayout.spec(i % 2, 1.f);
            lp.rowSpec = GridLayout.spec(i/2, 1.f);
            tv.setLayoutParams(lp);
        }

        // Runs after every text in the tree is set, including the provider names.
        TextPlaceholders.getInstance(context).applyToView(view);


        AlertDialog.Builder builder = new AlertDialog.Builder(wrapContext, theme);
        builder.setView(view);
        builder.setOnDismissListener(new DialogDismissListener(this));
        // While no status is stored, the dialog cannot be cancelled and the user must pick an
        // option. Once a status exists, cancelling keeps it.
        builder.setCancelable(info.getConsentStatus() != ConsentStatus.UNKNOWN);
        this.dialog = builder.create();
    }

    /**
     * Result reported on dismiss. It starts as the stored status and is overwritten by the accept
     * and buy helpers.
     */
    ConsentStatus consentStatus;

    /**
     * Each result helper logs its event, sets the status, then dismisses. Saving and the callback
     * happen in the dismiss listener.
     */
    final void acceptPersonalized(String event)
    {
        logEvent(event);
        consentStatus = ConsentStatus.PERSONALIZED;
        dialog.dismiss();
    }

    /**
     * Used by back buttons to return to page 0.
     */
    final void showMainPage(String event)
    {
        logEvent(event);
        showPage(0, true);
    }

    /**
     * These three listeners are field initializers, so they already exist when the constructor
     * body calls buildDialog.
     */
    private OnClickListener partnersLinkListener = new PrivacyClickListener(this);

    private OnClickListener partnerLinkListener = new TagUrlClickListener(this);

    private OnClickListener privacyLinkListener = new PrivacyUrlClickListener(this);

    /**
     * Starts a view intent for the URL from the request's context, without extra intent flags.
     */
    final void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Resolves the consentDialogTheme attribute from the caller's theme, following references, and
     * falls back to the bundled style when the attribute is absent.
     */
    public static int getDialogTheme(Context context) {
        // Use the theme's consent dialog theme if set, else the default one.
        TypedValue dialogTheme = new TypedValue();
        if (context.getTheme().resolveAttribute(
                AttrRes.consentDialogTheme, dialogTheme, true)) {
            return dialogTheme.resourceId;
        } else {
            return StyleRes.ConsentDialog;
        }
    }

    /**
     * A dialog that fails to show answers the callback at once with the stored status, so the
     * request still completes.
     */
    public void start() {
        try {
            DialogHelper.showImmersive(dialog);
            logEvent("start_itm_eu_consent");
            // Uses the same low four bits as buildDialog. Values other than 1 to 3 log no mode
            // event.
            int mode = request.mode & 0b1111;
            switch (mode)
            {
                case 1:
                    logEvent("show_consent_full_mode");
                    break;
                case 2:
                    logEvent("show_consent_split_mode");
                    break;
                case 3:
                    logEvent("show_consent_exclusive_mode");
                    break;
            }
        }
        catch (Exception e) {
            // Reports the stored status with dismissed still false. With the ConsentManager
            // callback, this writes ad-free false and completes the request.
            callback.onConsentResult(consentStatus, dismissed);
        }
    }

    /**
     * Shows only the page at index. An index outside 0 to 3 hides every page.
     */
    final void showPage(int index, boolean log)
    {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(index == i? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used by the buy buttons. Status UNKNOWN with dismissed true reaches the callback as an
     * ad-free preference. The stored status stays unknown, so a later requestConsent asks again.
     */
    void dismissAsUnknown(String event) {
        logEvent(event);
        consentStatus = ConsentStatus.UNKNOWN;
        dismissed = true;
        dialog.dismiss();
    }

    final void acceptNonPersonalized(String event) {
        logEvent(event);
        consentStatus = ConsentStatus.NON_PERSONALIZED;
        dialog.dismiss();
    }

    /**
     * Collects the request and an optional callback. build constructs the full dialog at once.
     */
    public static class Builder {
        private ConsentConfig request;
        private ConsentCallback callback;

        public Builder(ConsentConfig request) {
            this.request = request;
        }

        public Builder setCallback(ConsentCallback callback) {
            this.callback = callback;
            return this;
        }

        public ConsentDialog build() {
            return new ConsentDialog(this);
        }
    }
}
