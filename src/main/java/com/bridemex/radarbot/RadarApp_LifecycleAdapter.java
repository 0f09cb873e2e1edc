package com.bridemex.radarbot;

public class RadarApp_LifecycleAdapter
    implements androidx.lifecycle.e_2 {

  final RadarApp owner;

  RadarApp_LifecycleAdapter(RadarApp owner) {
    this.owner = owner;
  }

  @Override
  public void a(androidx.lifecycle.k owner, androidx.lifecycle.g_2.a_2 event,
      boolean onAny, androidx.lifecycle.q logger) {
    boolean hasLogger = logger != null;
    // Only ON_PAUSE and ON_RESUME are dispatched, and each method at most once per event when a
    // logger is given.
    if (onAny) {
      return;
    }
    if (event == androidx.lifecycle.g_2.a_2.ON_PAUSE) {
      if (!hasLogger || logger.a("onAppBackground", 1)) {
        this.owner.onAppBackground();
      }
      return;
    }
    if (event == androidx.lifecycle.g_2.a_2.ON_RESUME) {
      if (!hasLogger || logger.a("onAppForeground", 1)) {
        this.owner.onAppForeground();
      }
      return;
    }
  }
}
