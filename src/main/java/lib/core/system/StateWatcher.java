/*
 * Between start and stop, listens on two receivers: a local one for the pro upgrade message and a
 * system one for the close-system-dialogs broadcast. Each forwards to the current listener. The
 * started flag turns a repeated start or stop into a no-op, so the receivers are never registered
 * twice and never unregistered while not registered.
 */
package lib.core.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Between start and stop, reports a change of the pro state and a press of the home key.
 */
public class StateWatcher {

    public interface Listener {
        void onProChanged();

        void onHomePressed();
    }

    private final Context context;
    private Listener listener;
    private boolean started;
    private final BroadcastReceiver proReceiver = new ProReceiver();
    private final BroadcastReceiver homeReceiver = new HomeReceiver();

    public StateWatcher(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started)
            return;
        started = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(proReceiver, new IntentFilter("ProUpgradeMessage"));
        // The system sends this when its dialogs close; the reason extra tells what caused it.
        context.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (!started)
            return;
        started = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(proReceiver);
        context.unregisterReceiver(homeReceiver);
    }

    private final class ProReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The listener can be replaced or cleared at any time, so it is checked on each
            // broadcast.
            if (listener != null)
                listener.onProChanged();
        }
    }

    private final class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only the reason homekey counts; broadcasts with any other reason are ignored.
            if ("homekey".equals(intent.getStringExtra("reason")) && listener != null)
                listener.onHomePressed();
        }
    }
}
