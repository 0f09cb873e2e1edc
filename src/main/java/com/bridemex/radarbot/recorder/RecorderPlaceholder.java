/*
 * Empty package-private class with no fields or methods.
 */
package com.bridemex.radarbot.recorder;

class RecorderPlaceholder {
}
