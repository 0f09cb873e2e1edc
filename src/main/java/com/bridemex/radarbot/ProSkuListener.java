/*
 * Billing result listener for GoProActivity: on result 0 it checks whether the pro upgrade SKU,
 * read from string resources, is purchased, and if so turns PRO on.
 */
package com.bridemex.radarbot;

import com.bridemex.radarwarner.R;

import app.billing.BillingHelper;

/** Transaction callback */
class ProSkuListener implements BillingHelper.ResultListener {
    final GoProActivity activity;

    ProSkuListener(GoProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BillingHelper helper, int result) {
        if (result != 0)
            return;

        String sku = activity.getString(R.string.sku_pro_upgrade);
        if (helper.isPurchased(sku)) {
            AppUtils.setProEnabled(true);
        }
    }
}
