// Stand-in for the app's Play Billing helper (app.billing.BillingHelper): there is no store here,
// so a purchase answers ITEM_UNAVAILABLE, and says so on the screen as the store's own purchase
// screen would, and a purchase query answers OK with nothing bought. Only a test's own call to
// setPurchasedForTest marks a SKU bought (a purchase then answers ITEM_ALREADY_OWNED). Answers
// arrive on the main thread, as the store's do.
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;

    private static final Set<String> purchasedForTest = new HashSet<>();

    public interface ResultListener {
        void onResult(BillingHelper helper, int code);
    }

    /** The same listener under the name the purchase flow's callers use. */
    public interface PurchaseListener extends ResultListener {
    }

    /** Test only: marks a SKU bought, or not bought again. */
    public static synchronized void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) purchasedForTest.add(sku);
        else purchasedForTest.remove(sku);
    }

    public static void purchase(Activity activity, String sku, ResultListener listener) {
        boolean bought = isBought(sku);
        if (!bought && activity != null)
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(activity,
                    "Not bought: there is no store on this device", Toast.LENGTH_LONG).show());
        answer(listener, bought ? ITEM_ALREADY_OWNED : ITEM_UNAVAILABLE);
    }

    public static void queryPurchases(ResultListener listener) {
        answer(listener, OK);
    }

    public boolean isPurchased(String sku) {
        return isBought(sku);
    }

    private static synchronized boolean isBought(String sku) {
        return purchasedForTest.contains(sku);
    }

    private static void answer(ResultListener listener, int code) {
        if (listener == null) return;
        BillingHelper helper = new BillingHelper();
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(helper, code));
    }
}
