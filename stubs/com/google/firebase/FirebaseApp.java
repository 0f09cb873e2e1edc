// Stand-in for Firebase's FirebaseApp (com.google.firebase): gives the Firebase stand-ins whose
// real API takes no Context (remote config) the running application, which the real library gets
// from a start-up provider.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * A new object each call; Firebase returns one default app.
     */
    public static FirebaseApp getInstance() {
        Application application = ActivityThread.currentApplication();
        if (application == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        return new FirebaseApp(application);
    }

    public Context getApplicationContext() {
        return context;
    }
}
