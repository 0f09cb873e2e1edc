// Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common).
package io.fabric.sdk.android.services.common;

import android.util.Log;

public class CommonUtils {
    /** The one-letter name of an android.util.Log priority: "D" for Log.DEBUG. */
    public static String logPriorityToString(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            case Log.ASSERT: return "A";
            default: return "?";
        }
    }
}
