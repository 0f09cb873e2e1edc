/*
 * Central read access to Firebase Remote Config values. Every getter goes through getRemoteConfig,
 * which creates the shared instance on first use, loads the in-app XML defaults and starts one
 * fetch. Until that fetch succeeds and FetchCompleteListener activates it, getters return the
 * defaults or values activated earlier. The nested classes only group keys by area and all read
 * the same instance; some convert units, turning seconds into milliseconds or doubles into floats.
 * Values are read on each call rather than cached, so a later activation changes what callers see
 * without restarting anything.
 */
package com.bridemex.radarbot;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bridemex.radarwarner.R;

import java.util.concurrent.TimeUnit;

public class Ads {
    /**
     * Volatile so the double-checked initialization below publishes a fully set-up instance;
     * FetchCompleteListener also reads this field directly.
     */
    static volatile FirebaseRemoteConfig remoteConfig;

    public static String getBtAutoConnect() {
        return getRemoteConfig().getString("bt_auto_connect");
    }

    public static String getConsentMode() {
        return getRemoteConfig().getString("consent_mode");
    }

    public static String getRoutingEngine() {
        return getRemoteConfig().getString("engine_routing");
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two threads from both initializing, so only the first call sets
     * defaults and starts a fetch.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            synchronized (FirebaseRemoteConfig.class) {
                if (remoteConfig == null) {
                    // Published only once its defaults are set, so no other thread reads it empty
                    FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                    config.setDefaults(R.xml.remote_config_defaults);
                    remoteConfig = config;
                    // Fetches with a 60-second cache expiration; the result is not applied here
                    // but in FetchCompleteListener, and only if the task succeeds.
                    remoteConfig.fetch(60L).addOnCompleteListener(new FetchCompleteListener());
                }
            }
        }
        return remoteConfig;
    }

    public static boolean isHideLockedOptions() {
        // Logs the value under the tag shown before returning it; the flag is read once for the
        // log and once for the result.
        Log.d("*** hide_locked_options", "" + getRemoteConfig().getBoolean("hide_locked_options"));
        return getRemoteConfig().getBoolean("hide_locked_options");
    }

    public static long getIntervalRefreshAlerts() {
        // The config value is in seconds; multiplying by 1000 gives milliseconds, so 30 becomes
        // 30000.
        return getRemoteConfig().getLong("interval_refresh_alerts") * 1000;
    }

    public static boolean isShowTutorialStart() {
        return getRemoteConfig().getBoolean("show_tutorial_start");
    }

    public static boolean isShutdownAppOnDisconnectBt() {
        return getRemoteConfig().getBoolean("shutdown_app_on_disconnect_bt");
    }

    public static boolean isUseRoutingDiscardRadars() {
        return getRemoteConfig().getBoolean("use_routing_discard_radars");
    }

    public static boolean isChurnGiftEligible() {
        return getRemoteConfig().getBoolean("will_churn");
    }

    public static String getGiftPolicy() {
        return getRemoteConfig().getString("gift_policy");
    }

    public static boolean isEndTripAlertDisabled() {
        return getRemoteConfig().getBoolean("disable_finishtrip_alert");
    }

    /**
     * Ad layout and interstitial switches, read from the same shared config as the outer getters.
     */
    public static final class AdConfig {
        public static String getBannerPosition() {
            return getRemoteConfig().getString("banner_position");
        }

        public static String getBannerType() {
            return getRemoteConfig().getString("banner_type");
        }

        public static boolean isShowFinishtripGoproAlert() {
            return getRemoteConfig().getBoolean("show_finishtrip_gopro_alert");
        }

        public static boolean isShowInterstitialFirstUse() {
            return getRemoteConfig().getBoolean("show_interstitial_first_use");
        }

        public static boolean isUseInterstitialGoogleIa() {
            return getRemoteConfig().getBoolean("use_interstitial_google_ia");
        }
    }

    /**
     * Base URLs for web services; ServerApi.buildUrl appends a script name to the radar endpoint.
     */
    public static final class EndpointConfig {
        public static String getWsRadarbotEndpoint() {
            return getRemoteConfig().getString("endpoint_ws_radarbot");
        }

        public static String getWsRoutingEndpoint() {
            return getRemoteConfig().getString("endpoint_ws_routing");
        }
    }

    public static final class LocationConfig {

        public static boolean isForceHighAccuracy() {
            return getRemoteConfig().getBoolean("force_high_accuracy");
        }

        /**
         * Stored as a double in Remote Config and narrowed to float for callers.
         */
        public static float getMinDistanceChange() {
            return (float) getRemoteConfig().getDouble("min_distance_change_for_updates");
        }

        public static long getMinTimeBwUpdates() {
            return getRemoteConfig().getLong("min_time_bw_updates");
        }

        public static long getTimeBwUpdates() {
            return getRemoteConfig().getLong("time_bw_updates");
        }

        /**
         * Raw value in seconds, private so outside code goes through the millisecond conversion in
         * LocationTimeoutConfig.
         */
        private static long getLocationTimeout() {
            return getRemoteConfig().getLong("location_timeout");
        }

        public static class LocationTimeoutConfig {
            public static long getLocationTimeoutMillis() {
                // Seconds to milliseconds, e.g. 15 becomes 15000.
                return TimeUnit.SECONDS.toMillis(getLocationTimeout());
            }
        }
    }

    public static final class EngineConfig  {
        public static long getWrongwayCounterLimit() {
            return getRemoteConfig().getLong("engine_radarbot_counter_wrongway_limit");
        }

        public static boolean isDiscardByRoadname() {
            return getRemoteConfig().getBoolean("engine_radarbot_discard_by_roadname");
        }

        public static boolean isDiscardRadarsByDirection() {
            return getRemoteConfig().getBoolean("engine_radarbot_discard_radars_by_direction");
        }

        public static float getFactorAvisoPermanente() {
            return (float) getRemoteConfig().getDouble("engine_radarbot_factor_aviso_permanente");
        }

        public static float getFov() {
            return (float) getRemoteConfig().getDouble("engine_radarbot_fov");
        }

        public static long getMinAccuracyToDiscardService() {
            return getRemoteConfig().getLong("engine_radarbot_min_accuracy_to_discard_service");
        }

        public static long getTicksDetect() {
            return getRemoteConfig().getLong("engine_radarbot_ticks_detect");
        }

        public static double getMywayFactorDistanceWarning() {
            return getRemoteConfig().getDouble("myway_factor_distance_warning");
        }

        public static float getMywayMinDistanceCheck() {
            return (float) getRemoteConfig().getDouble("myway_min_distance_check");
        }

        /**
         * Raw seconds, exposed only through MywayConfig in milliseconds, e.g. 10 becomes 10000.
         */
        private static long getMywayTimeBetweenCheck() {
            return getRemoteConfig().getLong("myway_time_between_check");
        }

        public static final class MywayConfig  {
            public static long getMywayTimeBetweenCheckMillis() {
                return TimeUnit.SECONDS.toMillis(getMywayTimeBetweenCheck());
            }
        }
    }

    public static final class WakelockConfig {
        public static boolean isUseWakelock() {
            return getRemoteConfig().getBoolean("use_wakelock");
        }

        /**
         * Not backed by Remote Config: returns true on every call.
         */
        public static boolean isWakelockAvailable() {
            return true;
        }
    }

    public static final class Service {
        public static boolean isForegroundEnabled() {
            return getRemoteConfig().getBoolean("use_foreground_service");
        }
    }

    public static final class Gate {
        public static boolean isAllowed() {
            return getRemoteConfig().getBoolean("allow_background_service");
        }
    }
}
