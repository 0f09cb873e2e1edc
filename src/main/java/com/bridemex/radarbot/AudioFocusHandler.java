/*
 * Audio focus listener that keeps the tracker given at construction; its focus-change method takes
 * no action for any focus value.
 */
package com.bridemex.radarbot;

import android.media.AudioManager;

class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    final GPSTracker tracker;

    AudioFocusHandler(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
