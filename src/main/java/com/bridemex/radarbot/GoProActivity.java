/*
 * Pro upgrade screen. onCreate shows the layout, wires the buy button to BuyProClickListener,
 * hides benefit rows whose gift feature flag is on and logs an analytics event. Every onResume
 * queries existing purchases through ProSkuListener, while startPurchase launches the billing flow
 * for the pro SKU, with PurchaseCompleteListener receiving the result.
 */
package com.bridemex.radarbot;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarwarner.R;

import app.billing.BillingHelper;

public class GoProActivity extends AdsActivity {

    private void restorePurchases() {
        BillingHelper.queryPurchases(new ProSkuListener(this));
    }

    final void startPurchase()
    {
        BillingHelper.purchase(this, getString(R.string.sku_pro_upgrade), new PurchaseCompleteListener(this));
    }


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		setContentView(R.layout.pro_version);
		
	    findViewById(R.id.updateToProButton).setOnClickListener(new BuyProClickListener(this));

        // Each enabled flag hides only its own benefit row; the rows for the other flags stay
        // visible.
        if(FeatureFlags.isFeatureEnabled(this, "gift_bt_auto_connect"))
            findViewById(R.id.btAutoConnectLayout).setVisibility(View.GONE);
        if(FeatureFlags.isFeatureEnabled(this, "gift_background_alerts"))
            findViewById(R.id.backgroundAlertsLayout).setVisibility(View.GONE);
        if(FeatureFlags.isFeatureEnabled(this, "gift_night_themes"))
            findViewById(R.id.nightThemesLayout).setVisibility(View.GONE);
        if(FeatureFlags.isFeatureEnabled(this, "gift_free_updates"))
            findViewById(R.id.freeUpdatesLayout).setVisibility(View.GONE);

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if(mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("showGoProActivity", null);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so purchases are queried again each time the screen comes
        // back to the foreground.
        restorePurchases();
    }
}
