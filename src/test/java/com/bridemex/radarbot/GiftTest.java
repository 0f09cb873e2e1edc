/*
 * Checks that a push of type GIFT enables its feature when the main screen is up, and otherwise
 * becomes a system notification. It also checks that remote-config values read when the main
 * screen starts decide which gifts are enabled. push builds a RemoteMessage from a Bundle, receive
 * hands it to a freshly created messaging service and idles, and posted reads the first
 * notification held by the notification manager's shadow. mainScreen sets the remote-config
 * defaults and GPS before MainActivity is built, so they are in place when it starts. The static
 * MainActivity.instance2 is cleared before each test so that a screen left by another test does
 * not count as up.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.bridemex.radarbot.firebaseNotification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Robolectric's application for the running test, used both for the notification manager and
     * for the feature-flag lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noMainScreenLeftByAnEarlierTest() {
        // The second test's first push expects no main screen, so a MainActivity kept in this
        // static by an earlier test would turn that notification into an in-app gift.
        MainActivity.instance2 = null;
    }

    /**
     * The "gcm.notification.*" keys give the notification title and body, while TYPE and GIFT_ID
     * travel as data; a null giftId, as in the NEWS push, just stores null under GIFT_ID.
     */
    private static RemoteMessage push(String type, String giftId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "radar-warner");
        bundle.putString("gcm.notification.title", "Radar Warner");
        bundle.putString("gcm.notification.body", "Something new for you");
        bundle.putString("TYPE", type);
        bundle.putString("GIFT_ID", giftId);
        return new RemoteMessage(bundle);
    }

    private static void receive(RemoteMessage message) {
        // Every call builds and creates a new service instance, so nothing held on the service
        // object carries over between pushes; Screens.idle then runs what the handler posted, such
        // as showing the gift dialog.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        Screens.idle();
    }

    private Notification posted() {
        // Index 0 is the first notification the shadow holds, or null when none was posted, which
        // the first test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * The three keys go in as remote-config defaults before setup(), which runs create, start and
     * resume, so the values are present when the screen applies its start-up gifts.
     */
    private static ActivityController<MainActivity> mainScreen(String giftPolicy, String willChurn, String btMode) {
        Map<String, Object> remote = new HashMap<>();
        remote.put("gift_policy", giftPolicy);
        remote.put("will_churn", willChurn);
        remote.put("bt_auto_connect", btMode);
        Ads.getRemoteConfig().setDefaults(remote);
        Drive.gps();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aGiftPushWhileTheMainScreenIsUpGivesTheFeatureAndSaysSo() {
        mainScreen("none", "false", "gift");
        // Clears the logs written during start-up, so the analytics event checked below can only
        // come from this push.
        ShadowLog.clear();
        receive(push("GIFT", "gift_night_themes"));

        assertTrue(FeatureFlags.isFeatureEnabled(app, "gift_night_themes"));
        // The logged event name is "get_" followed by the gift id.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("event get_gift_night_themes")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Night theme colours are now unlocked.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With the screen up the gift is announced in a dialog, so no notification is posted.
        assertNull(posted());

        Bundle dataOnly = new Bundle(); // a gift push with no notification part
        dataOnly.putString("TYPE", "GIFT");
        dataOnly.putString("GIFT_ID", "gift_free_updates");
        // Without any notification keys the TYPE and GIFT_ID data are still read, and this gift is
        // enabled too.
        receive(new RemoteMessage(dataOnly));
        assertTrue(FeatureFlags.isFeatureEnabled(app, "gift_free_updates"));
    }

    @Test
    public void withoutTheMainScreenOrForAnotherTypeThePushIsANotification() {
        // No main screen: the push's body is posted as a notification and the gift stays disabled.
        receive(push("GIFT", "gift_night_themes"));
        assertEquals("Something new for you", posted().extras.getString(Notification.EXTRA_TEXT));
        assertFalse(FeatureFlags.isFeatureEnabled(app, "gift_night_themes"));

        // The screen is built and fully destroyed, then notifications are cancelled, so posted()
        // at index 0 can only see the next push.
        mainScreen("none", "false", "gift").pause().stop().destroy();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        mainScreen("none", "false", "gift");
        // A type other than GIFT is posted as a notification even with the screen up, carrying the
        // push's title.
        receive(push("NEWS", null));
        assertEquals("Radar Warner", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theRemoteGiftPolicyAndBluetoothModeSetTheGiftsAtStart() {
        // With this policy and will_churn "false", night themes are not given.
        mainScreen("gift_likelychurn_type_B", "false", "gift").pause().stop().destroy();
        assertFalse(FeatureFlags.isFeatureEnabled(app, "gift_night_themes"));

        // Flags set here persist for the rest of the test, so the next screen starts with all four
        // gifts on.
        mainScreen("gift_all", "false", "gift").pause().stop().destroy();
        for (String gift : new String[] {"gift_background_alerts", "gift_free_updates", "gift_night_themes", "gift_bt_auto_connect"})
            assertTrue(gift, FeatureFlags.isFeatureEnabled(app, gift));

        // The "disabled" Bluetooth mode turns gift_bt_auto_connect off at start while night
        // themes, given earlier, stay on.
        mainScreen("none", "false", "disabled");
        assertFalse(FeatureFlags.isFeatureEnabled(app, "gift_bt_auto_connect"));
        assertTrue(FeatureFlags.isFeatureEnabled(app, "gift_night_themes"));
    }
}
