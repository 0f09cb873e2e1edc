/*
 * Drops audio focus and stops SCO, but only if no new session has set focusHeld again since this
 * task was posted.
 */
package com.bridemex.radarbot.sound;

class FocusReleaseTask implements Runnable
{
    final AudioRouter owner;

    FocusReleaseTask(AudioRouter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (!owner.focusHeld) {
            owner.audioManager.abandonAudioFocus(null);
            owner.stopSco();
        }
    }
}
