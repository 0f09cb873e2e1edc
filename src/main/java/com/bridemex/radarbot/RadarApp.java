package com.bridemex.radarbot;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.bridemex.radarbot.sound.AudioRouter;
import com.bridemex.radarwarner.R;

import privacy.PrivacyPrefs;

public class RadarApp extends androidx.multidex.MultiDexApplication implements Thread.UncaughtExceptionHandler, androidx.lifecycle.LifecycleObserver
{
	/**
	 * Contiene una instancia estática de esta misma clase
	 */
	private static RadarApp instance;
	/**
	 * Verdadero cuando la app está en segundo plano
	 */
    static boolean inBackground = true;
	/**
	 * Verdadero cuando se ha iniciado el tracking
	 */
	private static boolean tracking;
	/**
	 * Contexto con el tema de la app
	 */
	private static androidx.appcompat.view.ContextThemeWrapper themedContext;
	private Thread.UncaughtExceptionHandler defaultUncaughtHandler;
	/**
	 *
	 * Descripcion:
	 *  Inicia el servicio de tracking y recuerda si se inició.
	 */
	public static ComponentName startTracking(Context c)
	{
		ComponentName results = GPSTracker.GPSTrackerLauncher.startTracker(c);
		// tracking records only whether the launcher returned a component.
		tracking = (results != null);
		return results;
	}
	/**
	 *
	 * Descripcion:
	 *  Devuelve el Contexto
	 */
	public static Context getAppContext() {
		// Valid only after onCreate has set instance; before that this throws a
		// NullPointerException.
		return instance.getApplicationContext();
	}
	/**
	 *
	 * Descripcion:
	 *  Devuelve la instancia de la clase actual
	 */
	public static RadarApp getInstance() {
		return instance;
	}
	/**
	 *
	 * Descripcion:
	 *  Crea, si aún no existe, un contexto a partir de la aplicación con el estilo AppTheme y lo devuelve.
	 */
	public static Context getThemedContext() {
        if (themedContext == null) {
            themedContext = new androidx.appcompat.view.ContextThemeWrapper(instance.getApplicationContext(), R.style.AppTheme);
        }

        return themedContext;
	}
	public static boolean isInBackground() {
		return inBackground;
	}
	public static boolean isTracking() {
		return tracking;
	}
	/**
	 *
	 * Descripcion:
	 *  Al pasar a segundo plano detiene el tracking o mantiene el servicio activo según los ajustes.
	 */
	private void onPauseApp()
	{
		Log.d("APP", "onPauseApp()");
		
		AdsActivity activity = AdsActivity.getInstance();
		
		AppSettings settings = AppSettings.getInstance();
        if(!settings.backgroundGps)
            stopTracking(this);
        else if(GPSTracker.instance != null) {
            // On API 26+, when the gate disallows, the service is restarted as a foreground
            // service; otherwise the tracker updates its own foreground state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Ads.Gate.isAllowed()) {
                startForegroundService(new Intent(this, GPSTracker.class));
            } else {
                GPSTracker.instance.updateForegroundState();
            }
			if (activity != null && activity.hasFlag(121) )
			{
				GPSTracker.instance.updateOverlayVisibility();
			}
		}

		if(activity != null && activity.hasFlag(112) )
			AppUtils.onAppPaused(activity);
	}
    /**
     *
     * Descripcion:
     *  Actualiza el estado del servicio al volver a primer plano.
     *
     */
    private void onResumeApp()
	{
		Log.d("APP", "onResumeApp()");
        GPSTracker gpsTracker = GPSTracker.instance;
        if(gpsTracker != null) {
            gpsTracker.updateForegroundState();
            GPSTracker.instance.stopOverlay();
        }
	}
	/**
	 *
	 * Descripcion:
	 *  Cierra la actividad actual si sigue viva y detiene el tracking.
	 */
	public void shutdown()
	{
		AdsActivity activity = AdsActivity.getInstance();
		if( activity != null && activity.wasDestroyed() == false) 
			androidx.core.app.ActivityCompat.finishAffinity(activity);
		
		stopTracking(this);
	}
	
	@androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
	public void onAppBackground() {
		inBackground = true;
		onPauseApp();
		// The local broadcast is sent after the tracker state changes, so receivers see the
		// updated state.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.iteration.app.PauseAppMessage"));
		CrashReporter.setKeyBoolean("background", true);
	}
	@androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
	public void onAppForeground() {
		inBackground = false;
		onResumeApp();
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.iteration.app.ResumeAppMessage"));
		CrashReporter.setKeyBoolean("background", false);
	}

	/**
	 *
	 * Descripcion:
	 *  Inicializa el audio, el manejador de excepciones, las preferencias de privacidad,
	 *  el ciclo de vida del proceso y el reporte de errores.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// instance is set first, since the static getters below depend on it.
		instance = this;
		Log.d("APP", "onCreate()");
		
		// Liberar el recurso de audio cuando quede inactivo
		AudioRouter.getInstance(this).setReleaseWhenIdle(true);
		// The previous handler is saved before this one is installed, so uncaught exceptions can
		// still be passed on to it.
		defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
        // Privacy consent is forced to accepted on every start.
        PrivacyPrefs.getInstance(this).setAccepted(true);// Allow publicity by default

		androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
		
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

		CrashReporter.setKeyString("device.manufacturer", android.os.Build.MANUFACTURER);
		CrashReporter.setKeyString("device.model", android.os.Build.MODEL);

    }
	/**
	 *
	 * Descripcion:
	 *  Detiene el tracking y delega la excepción en el manejador anterior
	 */
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// Tracking stops before the crash is delegated; with no previous handler the process exits
		// with -1.
		stopTracking(getAppContext());
		if(defaultUncaughtHandler != null)
			defaultUncaughtHandler.uncaughtException(thread, ex);
		else 
			System.exit(-1);
	}
	/**
	 *
	 * Descripcion:
	 *  Obtiene el resource.
	 */
	public int getResourceId(String name, String type)
	{
		// Returns 0 when no resource with that name and type exists.
		return getResources().getIdentifier(name, type, getPackageName());
	}
	/**
	 *
	 * Descripcion:
	 *  Obtiene el drawable
	 */
	public Drawable getDrawableByName(String name) {
		int id = getDrawableId(name);
		if(id != 0)
			return getResources().getDrawable(id);
		return null;
	}
	/**
	 * 
	 * Descripción:
	 *  Objetivo: Detener servicio de deteccion de ubicación.
	 */
	public static void stopTracking(Context c) 
	{
		tracking = false;
		GPSTracker.GPSTrackerLauncher.stopTracker(c);		
	}
	/**
	 * 
	 * Descripción:
	 *  Objetivo: retornar el id.
	 */

	public int getDrawableId(String name) {
		return getResourceId(name, "drawable");
	}
    /**
     *
     * Descripcion:
     *  Verifica si el uso de la ubicacion del sistema esta permitida
     *
     */
    public static boolean hasLocationPermission() {
        // True if either fine or coarse location is granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
