/*
 * Mutes the tracker while the phone rings or a call is active, and unmutes it when the call state
 * returns to idle. With silenceCall on, ringing or going off-hook also calls resetSoundState.
 */
package com.bridemex.radarbot;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class PhoneStateHandler extends PhoneStateListener {
    final GPSTracker tracker;

    PhoneStateHandler(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        AppSettings config = AppSettings.getInstance();
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            Log.d("PHONE CALL", "RING");
            if (config.silenceCall)
                tracker.resetSoundState();

            // muted is set whatever silenceCall is; that setting only decides whether
            // resetSoundState runs.
            tracker.muted = true;
        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
            tracker.muted = false;
            Log.d("PHONE CALL", "END");
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (config.silenceCall)
                tracker.resetSoundState();

            tracker.muted = true;
            Log.d("PHONE CALL", "talking");
        }
        super.onCallStateChanged(state, incomingNumber);
    }

}
