/*
 * Holds a Bluetooth device's name and address as final fields; equals compares addresses only,
 * ignoring names.
 */
package com.bridemex.radarbot;

public class BtDevice {
    public final String name;
    public final String address;

    public BtDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public boolean equals(Object obj) {
        return (obj instanceof BtDevice && ((BtDevice)obj).address.equals(address));
    }
}
