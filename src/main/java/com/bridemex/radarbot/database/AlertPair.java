package com.bridemex.radarbot.database;

/**
 * Plain holder of two string values with no checks.
 */
public class AlertPair {
    public String first;
    public String second;
}
