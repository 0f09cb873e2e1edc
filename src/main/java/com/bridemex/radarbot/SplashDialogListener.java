/*
 * When the purchase flow returns, whatever the result, clears the shared purchasing flag. Then, if
 * online, it runs the splash's startup runnable; if offline, it goes straight to the main
 * runnable.
 */
package com.bridemex.radarbot;

import app.billing.BillingHelper;

class SplashDialogListener implements BillingHelper.PurchaseListener {


    final SplashRunnable2 owner;

    SplashDialogListener(SplashRunnable2 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(BillingHelper helper, int result) {
        Splash.purchasing = false;
        if (AppUtils.isOnline()) {
            this.owner.splash.startupRunnable.run();
        } else {
            this.owner.splash.startMainRunnable.run();
        }
    }


}
