// Stand-in for the purchase manager (common.app.billing.purchase.PurchaseManager) of the billing
// stand-in: ad-free is the user's "buy / ad-free" choice in the consent dialog, which ConsentManager
// keeps.
package common.app.billing.purchase;

import android.content.Context;

import app.consent.ConsentManager;

public class PurchaseManager {
    private final Context context;

    private PurchaseManager(Context context) {
        this.context = context;
    }

    public static PurchaseManager getInstance(Context context) {
        return new PurchaseManager(context);
    }

    public boolean isAdFree() {
        return ConsentManager.getInstance(context).isAdFree();
    }
}
