/*
 * Empty marker interface; implementers have no methods to provide.
 */
package com.bridemex.radarbot;

public interface RadarScreen {
}
