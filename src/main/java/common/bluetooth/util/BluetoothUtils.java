/*
 * Wraps the default adapter's paired-device query so callers get an empty set rather than null or
 * an exception.
 */
package common.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Collections;
import java.util.Set;

/**
 * Bluetooth queries that never fail.
 */
public class BluetoothUtils {

    /** Paired devices; empty without an adapter or permission */
    public static Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter.
        if (adapter == null)
            return Collections.emptySet();
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            return devices != null ? devices : Collections.<BluetoothDevice>emptySet();
        } catch (SecurityException e) {
            return Collections.emptySet();
        }
    }
}
