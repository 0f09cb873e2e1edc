/*
 * Covers the upgrade flow in GoProActivity and what a pro purchase changes on the main screen.
 * BillingHelper.setPurchasedForTest fixes whether the pro SKU counts as owned, and it is reset to
 * not owned before each test. The first test opens the upgrade screen from the Radars tab and is
 * refused while nothing is owned. After the purchase it gets a thanks dialog, loses the ads and
 * the pro button, and gains a filter and a gift. The other tests cover rows hidden for gifted
 * features, a purchase found on resume, and the codes AppUtils.showDialog passes to its callback.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.billing.BillingHelper;
import com.bridemex.radarwarner.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoProTest {

    @Before
    public void nothingBought() {
        // Runs before every test, so an owned SKU set by one test never carries into the next.
        BillingHelper.setPurchasedForTest(RuntimeEnvironment.getApplication().getString(R.string.sku_pro_upgrade), false);
    }

    @Test
    public void buyingFromTheRadarsTabIsRefusedUntilTheStoreSellsThenProUnlocks() {
        Drive.gps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted start-up work finish, including filling the bottom banner checked
        // below.
        Screens.idle();
        ViewGroup banner = main.findViewById(R.id.bottomAdView);
        // A free user's banner holds exactly one ad container.
        assertEquals(1, banner.getChildCount());
        ViewGroup ad = (ViewGroup) banner.getChildAt(0);
        View adView = ad.getChildAt(0);
        ad.invalidate(); // a redraw keeps the ad
        assertSame(adView, ad.getChildAt(0));
        View proButton = main.findViewById(R.id.proVersionBarButton);
        proButton.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Clicks queue their intents in order; the loop drains entries until it reaches
        // GoProActivity, whose intent is then used to build that screen.
        while (open != null && !GoProActivity.class.getName().equals(open.getComponent().getClassName()))
            open = shadowOf(main).getNextStartedActivity(); // the first-run tutorial comes first
        GoProActivity pro = Robolectric.buildActivity(GoProActivity.class, open).setup().get();
        // Kept so the refused purchase can be shown to open no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        pro.findViewById(R.id.updateToProButton).performClick();
        Screens.idle();
        // With nothing owned the billing layer answers with a refusal, shown only as a toast.
        assertEquals("Not bought: there is no store on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isPro()); // still the free version
        assertSame(before, ShadowDialog.getLatestDialog());
        // Entry 1 of filterEnabled stays false while refused and becomes true once bought.
        assertFalse(AppSettings.getInstance().filterEnabled[1]);

        // From here the SKU counts as owned, so the same button completes the purchase.
        BillingHelper.setPurchasedForTest(pro.getString(R.string.sku_pro_upgrade), true);
        pro.findViewById(R.id.updateToProButton).performClick();
        Screens.idle();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(pro.getString(R.string.message_buy_full),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // isPro turns false only after the purchase, together with the pro button hidden, the
        // banner emptied, filter 1 on and the Bluetooth gift given.
        assertFalse(AppUtils.isPro());
        assertEquals(View.GONE, proButton.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertTrue(AppSettings.getInstance().filterEnabled[1]);
        assertTrue(FeatureFlags.isFeatureEnabled(pro, "gift_bt_auto_connect"));

        // Dismissing the thanks dialog finishes the upgrade screen.
        thanks.dismiss();
        Screens.idle();
        assertTrue(pro.isFinishing());
    }

    @Test
    public void giftedBenefitsAreHiddenAndAPurchaseOwnedAlreadyIsPickedUpOnReturn() {
        // Set before the activity is built, so setup already sees the gift and hides its row; the
        // Bluetooth row stays visible because that feature was not gifted.
        FeatureFlags.enableFeature(RuntimeEnvironment.getApplication(), "gift_night_themes");
        ActivityController<GoProActivity> screen = Robolectric.buildActivity(GoProActivity.class).setup();
        GoProActivity pro = screen.get();
        assertEquals(View.GONE, pro.findViewById(R.id.nightThemesLayout).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.btAutoConnectLayout).getVisibility());
        Screens.idle();
        assertTrue(AppUtils.isPro()); // the store's answer: nothing bought

        BillingHelper.setPurchasedForTest(pro.getString(R.string.sku_pro_upgrade), true);
        // Pausing and resuming makes the screen query the billing layer again, so the purchase
        // made meanwhile is picked up.
        screen.pause().resume();
        Screens.idle();
        assertFalse(AppUtils.isPro());
    }

    @Test
    public void thePurchaseForTheConsentsAdFreeChoiceTurnsProOnOnlyWhenBought() {
        // Built without setup; it only serves as the context for showDialog.
        GoProActivity activity = Robolectric.buildActivity(GoProActivity.class).get();
        String sku = activity.getString(R.string.sku_pro_upgrade);
        // A one-element array lets the lambda store the code it receives; -1 means the callback
        // never ran.
        int[] answer = {-1};
        AppUtils.showDialog(activity, sku, (helper, code) -> answer[0] = code); // as Splash asks for it
        Screens.idle();
        // Nothing owned gives ITEM_UNAVAILABLE and leaves isPro unchanged.
        assertEquals(BillingHelper.ITEM_UNAVAILABLE, answer[0]);
        assertTrue(AppUtils.isPro());

        BillingHelper.setPurchasedForTest(sku, true);
        AppUtils.showDialog(activity, sku, (helper, code) -> answer[0] = code);
        Screens.idle();
        // An owned SKU gives ITEM_ALREADY_OWNED and turns isPro false.
        assertEquals(BillingHelper.ITEM_ALREADY_OWNED, answer[0]);
        assertFalse(AppUtils.isPro());
    }
}
