/*
 * Routes process lifecycle events to RadarApp: ON_PAUSE calls onAppBackground, ON_RESUME calls
 * onAppForeground, and any other event does nothing.
 */
package com.bridemex.radarbot;

public class RadarApp_LifecycleAdapter
    implements androidx.lifecycle.GeneratedAdapter {

  final RadarApp owner;

  RadarApp_LifecycleAdapter(RadarApp owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event,
      boolean onAny, androidx.lifecycle.MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Neither handler listens to every event, so the catch-all pass has nothing to run.
    if (onAny) {
      return;
    }
    if (event == androidx.lifecycle.Lifecycle.Event.ON_PAUSE) {
      // When a logger is present, the call happens only if the logger approves, which keeps a
      // handler from running twice for one event.
      if (!hasLogger || logger.approveCall("onAppBackground", 1)) {
        this.owner.onAppBackground();
      }
      return;
    }
    if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onAppForeground", 1)) {
        this.owner.onAppForeground();
      }
      return;
    }
  }
}
