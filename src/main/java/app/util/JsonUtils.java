/*
 * Reads typed values from a JSONObject, returning 0, 0.0, false or null when the key is absent
 * instead of throwing. A present key whose value cannot be converted still throws JSONException
 * from the get call.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static double optDouble(JSONObject obj, String key) throws JSONException {
        return obj.has(key) ? obj.getDouble(key) : 0.0;
    }

    public static int optInt(JSONObject obj, String key) throws JSONException {
        return obj.has(key) ? obj.getInt(key) : 0;
    }

    public static boolean optBoolean(JSONObject obj, String key) throws JSONException {
        return obj.has(key) ? obj.getBoolean(key) : false;
    }

    public static String optString(JSONObject obj, String key) throws JSONException {
        return obj.has(key) ? obj.getString(key) : null;
    }

    public static JSONArray optJSONArray(JSONObject obj, String key) throws JSONException {
        return obj.has(key) ? obj.getJSONArray(key) : null;
    }
}
