/*
 * Saves the checkbox state under powersaver.dontShowAgain on every toggle; apply writes in the
 * background, so the value is in memory at once but may reach disk later.
 */
package com.bridemex.radarbot;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;

    DontShowAgainListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("powersaver.dontShowAgain", isChecked).apply();
    }
}
