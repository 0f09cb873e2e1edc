package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the settings' Bluetooth device list when the adapter is switched or a device is
 * paired or unpaired.
 */
class BtStateReceiver extends BroadcastReceiver {
    final RadarSettingsFragment owner;

    BtStateReceiver(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are ignored; every broadcast triggers the same full
        // refresh.
        owner.updateBluetoothDevices();
    }
}
