/*
 * Purchase-flow result handler for GoProActivity: success enables pro and shows a congratulation
 * dialog whose dismissal closes the activity.
 */
package com.bridemex.radarbot;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarwarner.R;

import app.billing.BillingHelper;

class PurchaseCompleteListener implements BillingHelper.ResultListener {
    final GoProActivity activity;

    PurchaseCompleteListener(GoProActivity goProActivity) {
        this.activity = goProActivity;
    }

    @Override // app.billing.BillingHelper.ResultListener
    public void onResult(BillingHelper billingHelper, int i) {
        // Only codes 0 and 7 count; pro is set without checking the purchase list.
        if (i == 0 || i == 7) {
            AppUtils.setProEnabled(true);
            // A failure building or showing the dialog is swallowed; pro stays on, but the
            // activity is not finished because the dismiss listener never runs.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.congratulation);
                builder.setMessage(R.string.message_buy_full);
                builder.setPositiveButton(R.string.ok, null);
                builder.setOnDismissListener(new FinishOnDismissListener(this));
                builder.show();
            } catch (Exception e) {
            }
        }
    }
}
