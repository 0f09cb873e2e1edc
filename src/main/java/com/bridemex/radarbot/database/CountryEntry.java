package com.bridemex.radarbot.database;

/**
 * A country the app supports: its name, shown to the user, and its code.
 */
public class CountryEntry {
    public String name;
    /**
     * Both fields are null until set.
     */
    public String code;
}
