/*
 * Sends the system's Bluetooth ACL connect and disconnect broadcasts and checks whether the
 * GPSTracker service is started or stopped. The outcome depends on the gift_bt_auto_connect
 * feature flag, the saved car's address, the device's bond state and the
 * shutdown_app_on_disconnect_bt remote-config value. Before each test the shipped remote-config
 * defaults are set again, so one test's override does not carry into the next. Each test saves the
 * car through saveCar, builds the device with device, broadcasts through system, and reads the
 * started or stopped services from the application's shadow.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import com.bridemex.radarwarner.R;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void shippedRemoteConfig() {
        // Resets the defaults that the third test overrides for shutdown_app_on_disconnect_bt.
        Ads.getRemoteConfig().setDefaults(R.xml.remote_config_defaults);
    }

    private static BluetoothDevice device(String address, int bondState) {
        // The adapter hands out a device for any address; its name and bond state are then set on
        // the shadow, so only the address and bond state differ between the tests' devices.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Car");
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /** The system's broadcast for a device that connects or disconnects */
    private void system(String action, BluetoothDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Runs the main looper so the broadcast reaches its receivers before the test checks the
        // services.
        Screens.idle();
    }

    /** The car chosen in the settings' auto start list, as the settings save it */
    private static void saveCar() {
        AppSettings.getInstance(); // the settings are loaded (a first load clears an old version's file)
        // Saves the same name and address that the tests' "Car" device uses, so only that address
        // counts as the user's car.
        AppSettings.saveBluetoothDevices(Collections.singletonList(new BtDevice("Car", "00:11:22:33:44:55")));
        AppUtils.applyBluetoothDevices(RuntimeEnvironment.getApplication());
    }

    private String nextStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        // Returns null once no started-service intent is left in the queue, which is how the tests
        // assert that nothing started.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void theSavedCarConnectingStartsTrackingAndDisconnectingStopsIt() {
        // The flag must be on before the connect broadcast, otherwise nothing starts.
        FeatureFlags.enableFeature(app, "gift_bt_auto_connect");
        saveCar();
        BluetoothDevice car = device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);

        system(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GPSTracker.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is created from it here before
        // the disconnect is sent.
        Robolectric.buildService(GPSTracker.class, started).create();

        system(BluetoothDevice.ACTION_ACL_DISCONNECTED, car);
        assertEquals(GPSTracker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutTheGiftOrForAnotherOrUnpairedDeviceNothingStarts() {
        saveCar();
        // The gift flag is still off, so the saved, bonded car does not start tracking.
        system(BluetoothDevice.ACTION_ACL_CONNECTED, device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED));
        assertNull(nextStarted());

        FeatureFlags.enableFeature(app, "gift_bt_auto_connect");
        // With the flag on, a bonded device at a different address does not count as the car.
        system(BluetoothDevice.ACTION_ACL_CONNECTED, device("66:77:88:99:AA:BB", BluetoothDevice.BOND_BONDED));
        // The right address without a bond does not start tracking either.
        system(BluetoothDevice.ACTION_ACL_CONNECTED, device("00:11:22:33:44:55", BluetoothDevice.BOND_NONE));
        // One check covers both broadcasts, since neither queued a start.
        assertNull(nextStarted());
    }

    @Test
    public void withoutTheShutdownOnDisconnectTheOpenScreenKeepsTracking() {
        // Overrides only this key on top of the shipped defaults that the @Before method set.
        Ads.getRemoteConfig().setDefaults(Collections.singletonMap("shutdown_app_on_disconnect_bt", false));
        FeatureFlags.enableFeature(app, "gift_bt_auto_connect");
        saveCar();
        Drive.gps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service that the open main screen started is taken from the queue and created, as
        // the system would do.
        Robolectric.buildService(GPSTracker.class, shadowOf(app).getNextStartedService()).create();

        system(BluetoothDevice.ACTION_ACL_DISCONNECTED, device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED));
        // With the shutdown turned off, the disconnect neither stops the tracker nor finishes the
        // open screen.
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(main.isFinishing());
    }
}
