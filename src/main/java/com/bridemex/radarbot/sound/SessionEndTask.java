/*
 * Ends an audio session. It reselects the route that was active before, clears the session fields
 * and focusHeld, then drops focus at once or after a delay through FocusReleaseTask.
 */
package com.bridemex.radarbot.sound;

import android.media.AudioManager;

class SessionEndTask implements Runnable
{
    final AudioRouter owner;

    SessionEndTask(AudioRouter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.focusLock) {
            // Without a session opened by acquireFocus, there is nothing to restore.
            if (owner.previousDevice == null) return;
            final boolean different = owner.previousDevice != owner.selectedDevice;
            if (different) owner.previousDevice.select();
            owner.selectedDevice = owner.previousDevice = null;
            owner.focusHeld = false;
            // A call waits 2000 ms and a changed route waits scoTimeoutMs (1000 by default);
            // otherwise focus is dropped at once. focusHeld is already false here, so a new
            // session started during the delay cancels the drop.
            if (owner.inCall || different) {
                owner.postDelayed(
						owner.focusReleaseTask,
						owner.inCall ? 2000 : owner.scoTimeoutMs
				);
            } else {
                owner.focusReleaseTask.run();
            }
            // The normal mode is restored in every branch, even when release is delayed.
            owner.audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
