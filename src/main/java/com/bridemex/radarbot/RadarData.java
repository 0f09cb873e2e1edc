/*
 * Holds a fixed route of 18 latitude/longitude points as one flat array of 36 doubles, plus two
 * name constants.
 */
package com.bridemex.radarbot;

public interface RadarData {
    // Latitude/longitude pairs
    double[] coordinates = new double[]{
        40.277898d, -3.78347d,
        40.275283d, -3.786856d,
        40.274595d, -3.792111d,
        40.27433d, -3.798734d,
        40.272793d, -3.804712d,
        40.275101d, -3.808393d,
        40.278621d, -3.810871d,
        40.282572d, -3.811713d,
        40.28596d, -3.812872d,
        40.289225d, -3.814052d,
        40.292032d, -3.81638d,
        40.294201d, -3.818869d,
        40.296705d, -3.821326d,
        40.298865d, -3.824566d,
        40.3075d, -3.8329d,
        40.3127d, -3.8375d,
        40.3154d, -3.841d,
        40.3197d, -3.8433d
    };

    /**
     * As interface fields these are public, static and final, so both names stay null and any
     * reader must handle null.
     */
    String nameA = null;
    String nameB = null;
}
