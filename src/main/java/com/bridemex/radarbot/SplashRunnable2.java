/*
 * Runs from the splash screen: when the purchase manager reports the app as ad-free it raises the
 * static Splash.purchasing flag and shows a dialog with the pro upgrade string, handing a
 * SplashDialogListener wrapping itself; otherwise the splash's startMainRunnable runs directly on
 * this thread.
 */
package com.bridemex.radarbot;

import android.app.Activity;

import com.bridemex.radarwarner.R;

import common.app.billing.purchase.PurchaseManager;

// Starts the pro upgrade flow when required, otherwise continues with the main runnable
class SplashRunnable2 implements Runnable {
    final Splash splash;

    SplashRunnable2(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        PurchaseManager purchaseManager = PurchaseManager.getInstance(splash);
        if (purchaseManager.isAdFree()) {
            Splash.purchasing = true;
            Activity activity = splash;
            AppUtils.showDialog(activity, activity.getString(R.string.sku_pro_upgrade), new SplashDialogListener(this));
        }
        else {
            splash.startMainRunnable.run();
        }
    }
}
