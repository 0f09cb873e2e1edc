/*
 * Handles the update dialog's list by position. Position 0 starts the purchase of the pro upgrade
 * SKU through BillingHelper on MainActivity.instance2, and position 1 loads a rewarded video. Any
 * other position, the cancel entry, does nothing beyond the list dialog closing.
 */
package com.bridemex.radarbot.ui;

import android.content.DialogInterface;

import com.bridemex.radarbot.MainActivity;
import com.bridemex.radarwarner.R;

import app.billing.BillingHelper;

class UpdateOptionsClickListener implements DialogInterface.OnClickListener {
    final UpdateOptionsFragment fragment;

    UpdateOptionsClickListener(UpdateOptionsFragment optionsFragment) {
        fragment = optionsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                BillingHelper.purchase(MainActivity.instance2, fragment.getString(R.string.sku_pro_upgrade), null);
                break;
            case 1:
                fragment.loadRewardedVideo();
        }

    }
}
