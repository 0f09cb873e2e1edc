// Stand-in for ColorPreferenceCompat (com.kizitonwose.colorpreferencecompat), which is not served
// for AndroidX here: a preference holding a colour int, saved under its key like any preference.
package com.kizitonwose.colorpreferencecompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * No swatch or colour dialog here; the library's preference shows both.
 */
public class ColorPreferenceCompat extends Preference {
    private int value;

    public ColorPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreferenceCompat(Context context) {
        super(context);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int color) {
        value = color;
        persistInt(color);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : 0);
    }
}
