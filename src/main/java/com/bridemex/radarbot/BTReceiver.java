/*
 * Reacts to Bluetooth connection broadcasts from bonded devices that the user has saved in
 * settings, and does nothing unless the gift_bt_auto_connect feature flag is on. A connection
 * starts tracking if it is not already running. A disconnection either shuts the whole app down or
 * stops tracking, depending on an Ads setting and on whether the service is running.
 */
package com.bridemex.radarbot;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BTReceiver extends BroadcastReceiver {
    private static final String TAG = "BTReceiver";

    private void startApp(Context context) {
        if(!RadarApp.isTracking())
            RadarApp.startTracking(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(!FeatureFlags.isFeatureEnabled(context, "gift_bt_auto_connect"))
            return;

        final String action = intent.getAction();
        if(action == null) return;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        Log.d(TAG, String.format("%s: %s (%s)", action, device.getName(), device.getAddress()));

        // A device that is listed in settings but not bonded (paired) is still ignored.
        if(device.getBondState()  != BluetoothDevice.BOND_BONDED)
            return;

        BtDevice tag = new BtDevice(device.getName(), device.getAddress());
        if(!AppSettings.getBluetoothDevices().contains(tag))
            return;

        if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            if(!RadarApp.isTracking()) {
                CrashReporter.CrashLog.logTagged(TAG, "Open app");
                startApp(context);
            }
        } else if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            if(Ads.isShutdownAppOnDisconnectBt()) {
                CrashReporter.CrashLog.logTagged(TAG, "Exit app");
                RadarApp.getInstance().shutdown();
            } else if(!AppUtils.isServiceRunning()) {
                CrashReporter.CrashLog.logTagged(TAG, "Stop service");
                RadarApp.stopTracking(context);
            }
        }
    }
}
