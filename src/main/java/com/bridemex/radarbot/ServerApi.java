/*
 * Sends POST requests to the radar web services. Each public method builds its parameters on top
 * of baseParams, which every request carries, adds coordinates where needed, and posts to a script
 * under the endpoint from Remote Config. Replies go through ApiResponseHandler, which parses JSON
 * and maps server error codes before calling the ResponseCallback.
 */
package com.bridemex.radarbot;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.util.DeviceInfo;
import app.util.HttpResult;
import app.util.HttpTask;

public class ServerApi
{
    public static void confirmAlert(int alertId, boolean state,
                                    ResponseCallback callback)
    {
        ServerApi.RequestParams params = baseParams();

        params.put("id_alerta", formatInt(alertId));
        // Booleans are sent as 1 or 0.
        params.put("estado", boolToString(state));

        post(buildUrl("ws_confirm_alert.php"), params, callback);
    }

    public static void confirmRadar(double latitud, double longitud, boolean value,
                                    ResponseCallback callback)
    {
        ServerApi.RequestParams params = locationParams(latitud, longitud);
        params.put("correcto", boolToString(value));

        post(buildUrl("ws_confirm_radar.php"), params, callback);
    }

    public static void notifyAlert(double latitud, double longitud,
                                   int type, String message,
                                   ResponseCallback callback)
    {
        // Escape single quotes
        message = message.replace("'", "\\'");

        ServerApi.RequestParams params = locationParams(latitud, longitud);

        params.put("tipo_alerta", formatInt(type));
        params.put("texto", message);

        post(buildUrl("ws_notify_alert.php"), params, callback);
    }

    public static void getAlerts(double latitud, double longitud,
                                 ResponseCallback callback)
    {
        ServerApi.RequestParams params = locationParams(latitud, longitud);

        post(buildUrl("ws_get_alerts.php"), params, callback);
    }

    public static void fetchRadarReliability(double lat_device, double lng_device,
                                             ResponseCallback callback)
    {
        ServerApi.RequestParams params = locationParams(lat_device, lng_device);

        post(buildUrl("ws_get_mobile_radar_reliability.php"), params, callback);
    }

    public static void checkUpdateDatabase(int version,
                                           ResponseCallback callback)
    {
        ServerApi.RequestParams params = baseParams();
        params.put("version", formatInt(version));

        post(buildUrl("ws_check_update_database.php"), params, callback);
    }

    /**
     * Shared fields for every request: password, country from AppUtils, device id and platform.
     * They are built fresh for each call, so a country change applies to the next request.
     */
    private static ServerApi.RequestParams baseParams()
    {
        ServerApi.RequestParams params = new ServerApi.RequestParams();
        params.put("password", "YOUR_API_PASSWORD");
        params.put("pais", AppUtils.country);
        String deviceID = DeviceInfo.getDeviceId(RadarApp.getAppContext());
        params.put("id_dispositivo", deviceID);
        params.put("p", AppUtils.getPlatform());
        return params;
    }

    /**
     * Adds latitude and longitude to the base set, formatted by formatCoordinate.
     */
    private static ServerApi.RequestParams locationParams(double latitude, double longitude)
    {
        ServerApi.RequestParams params = baseParams();
        params.put("latitud", formatCoordinate(latitude));
        params.put("longitud", formatCoordinate(longitude));
        return params;
    }

    private static void post(String url, ServerApi.RequestParams params,
                             ResponseCallback callback)
    {
        HttpTask.post(url, params, new ApiResponseHandler(callback));
    }

    private static String boolToString(boolean value)
    {
        return (value) ? "1" : "0";
    }

    /**
     * The English locale forces a dot as decimal separator whatever the device locale; six places
     * are kept, so 40.4167754 becomes 40.416775.
     */
    private static String formatCoordinate(double value)
    {
        return String.format(Locale.ENGLISH, "%.6f", value);
    }

    private static String formatInt(int value)
    {
        return String.valueOf(value);
    }

    /**
     * Reads the endpoint on each call, so a newly activated Remote Config value applies to the
     * next request.
     */
    private static String buildUrl(String path)
    {
        String base = Ads.EndpointConfig.getWsRadarbotEndpoint();
        return base + "/" + path;
    }

    /**
     * Called once per request; on errors rsp may still hold the parsed reply or may be null.
     */
    public interface ResponseCallback
    {
        void onResponse(JSONObject rsp, HttpResult error);
    }

    /**
     * Plain string map; the private constructor means only ServerApi creates instances.
     */
    static class RequestParams extends HashMap<String, String>
    {
        private RequestParams() {
        }
    }
}
