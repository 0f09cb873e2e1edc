/*
 * Receives SCO audio-state broadcasts for AudioRouter and stores each new state. When SCO
 * connects, it hands the queued start tasks to the SCO handler.
 */
package com.bridemex.radarbot.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class ScoStateReceiver extends BroadcastReceiver
{
    final AudioRouter owner;

    ScoStateReceiver(AudioRouter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        synchronized (owner.scoLock) {
            // A broadcast without the extra stores -1, which matches no case and only replaces the
            // stored state.
            owner.scoState = intent.getIntExtra(
                    AudioManager.EXTRA_SCO_AUDIO_STATE,
                    -1
            );
            switch (owner.scoState) {
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    if (
                            owner.audioManager.isBluetoothScoOn()
                    ) {
                        Runnable r;
                        while (
                                (r = owner.pendingScoTasks.poll())
                                        != null
                        ) {
                            // Every queued task is posted with the same 1000 ms delay, so they all
                            // run about one second after the connection.
                            owner.scoHandler.postDelayed(r, 1000);
                        }
                    } else {
                        // If the broadcast reports connected but AudioManager has SCO off, the
                        // link is stopped and queued tasks stay queued.
                        owner.stopSco();
                    }
                    break;
            }
        }
    }
}
