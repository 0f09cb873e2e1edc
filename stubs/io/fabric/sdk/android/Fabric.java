// Stand-in for Fabric (io.fabric.sdk.android): no crash-report server here; with() only notes the
// kits in the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Fabric instance = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        return instance;
    }
}
