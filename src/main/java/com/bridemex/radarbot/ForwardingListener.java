/*
 * Chains billing results: for codes 0 and 7 it sets pro status from whether the stored product key
 * is purchased, then passes every result on to the next listener, if there is one.
 */
package com.bridemex.radarbot;

import app.billing.BillingHelper;

final class ForwardingListener implements BillingHelper.ResultListener {
    final String key;
    final BillingHelper.ResultListener nextListener;

    ForwardingListener(String str, BillingHelper.ResultListener resultListener) {
        this.key = str;
        this.nextListener = resultListener;
    }

    @Override // app.billing.BillingHelper.ResultListener
    public void onResult(BillingHelper billingHelper, int i) {
        if (i == 0 || i == 7) {
            AppUtils.setProEnabled(billingHelper.isPurchased(this.key));
        }
        BillingHelper.ResultListener resultListener = this.nextListener;
        if (resultListener != null) {
            resultListener.onResult(billingHelper, i);
        }
    }
}
