/*
 * Keeps the per-country radar point database as a single shared instance. Asset files are copied
 * into a private per-country directory, and the data file is read by subtracting 16 from every
 * byte and splitting lines on semicolons. The data header names a language, and that language
 * selects a units JSON asset. The units JSON sets the unit labels and factors, the
 * speed-to-warning-distance table, the radar types and several AppSettings arrays. filterPois()
 * narrows pois to a radius, and mergeRadialPois() adds user POIs to form radialPois. Image caches
 * keyed by type, name index and limit are cleared on a country switch, and loads and switches are
 * announced by local broadcasts.
 */
package com.bridemex.radarbot.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.io.FileUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.bridemex.radarbot.AppSettings;
import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.CrashReporter;
import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarwarner.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarDatabase {
    /**
     * Set to true by load() whenever a country is set, whatever loadDatabase() returned;
     * getInstance() calls reload() while it is false.
     */
    private boolean loaded;
    /**
     * Created lazily by getInstance(); static helpers such as reload() and getSavedDbDate() check
     * it for null.
     */
    public static RadarDatabase instance = null;
	public int version;
    public String date;
	public String countryCode;
    public int numRadars;
    /**
     * Every parsed record whose type name matched a known radar type, in file order.
     */
    public ArrayList<RadarAlert> pois = new ArrayList< RadarAlert >();
    /**
     * POIs within the last filter radius plus, when user alerts are enabled, the user POIs.
     * Rebuilt by mergeRadialPois() and never edited directly.
     */
    public ArrayList<RadarAlert> radialPois = new ArrayList< RadarAlert >();
    /**
     * Enabled POIs within the radius of the last filterPois() call.
     */
    private ArrayList<RadarAlert> filteredPois = new ArrayList< RadarAlert >();
    /**
     * Holds a copy of the elements passed to setUserPois(); the caller's list object is not kept.
     */
    private ArrayList<RadarAlert> userPois = new ArrayList< RadarAlert >();
    /**
     * Static, so it is shared by all users and replaced each time a units file is parsed.
     */
    public static ArrayList<RadarType> radarTypes = new ArrayList<RadarType>();
	
	/**
	 * The three image caches use getCacheKey() and are all cleared when setCountry() switches from
	 * one country to another.
	 */
	HashMap<String, BitmapDescriptor> markerIcons = new HashMap<String, BitmapDescriptor>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    HashMap<String, Bitmap> iconCache = new HashMap<String, Bitmap>();
    /**
     * Maps a speed limit to a warning distance, filled from the units JSON 'distance_warning'
     * array; read by getAlertDistance() and buildTestData().
     */
    HashMap<Integer, Integer> speedToDistance = new HashMap<Integer, Integer>();
    /**
     * Parallel four-entry tables; index 0 pairs the first color with an unbounded radius.
     */
    public static final int[] alertColors = { 0xFFFF1010, 0xFFFF8000, 0xFFFFFF33, 0xFF99FF33 };
    public static final int[] alertRadii = { Integer.MAX_VALUE, 180, 120, 60 };
    String language;
	/**
	 * Speeds in the order they appear in 'distance_warning', rebuilt on each units parse.
	 */
	public static int[] warningSpeeds = null;

    String distanceUnit;
    String subunitDistanceUnit;
    String speedUnit;
    String stdSpeedUnit;
    /**
     * Multipliers from the units JSON: formatDistance() applies distanceFactor and
     * subunitDistanceFactor to meters, and convertSpeed() applies unitSpeedFactor to speeds.
     */
    double distanceFactor;
    double subunitDistanceFactor;
    float unitSpeedFactor;
	
	/**
	 * Loads the 'si' units file so unit fields and radar types exist before any database header
	 * picks a language.
	 */
	private RadarDatabase() {
        loadUnits("si");
	}
	
	/**
	 * Creates the singleton on first use and, while no load has finished, sets the country from
	 * AppSettings and reloads, so this call can copy files and parse the whole database
	 * synchronously.
	 */
	public static RadarDatabase getInstance() {
		if (instance == null) {
			instance = new RadarDatabase();
		}
		if (!instance.loaded) {
            setCountry(AppSettings.getMapCountry());
			reload();
		}
		return instance;
	}

    /**
     * For country "es" this gives "radars_es.db" through dbFileFormat.
     */
    public static String getCurrentDbFileName() {
        return getDbFileName(AppUtils.country);
    }

    public static String getDbFileName(String country) {
        return String.format(dbFileFormat, country, "db");
    }

    /**
     * Does nothing until getInstance() has created the singleton; otherwise loads with one retry
     * from freshly copied assets.
     */
    public static void reload() {
        if (instance != null) {
            instance.load(true);
        }
    }

    /**
     * First placeholder is the country code, second the extension.
     */
    private static String dbFileFormat = "radars_%s.%s";

    /**
     * Devuelve la ruta completa a la base de datos especificada.
     */
    public static String getDbPath(String country) {
        return AppUtils.dbDirectory + getDbFileName(country);
    }

    /**
     * Null is ignored. Switching from one country to another empties the caches and speed table
     * and broadcasts CountryChangedMessage before the paths change, while the first assignment
     * broadcasts nothing. The data directory becomes <filesDir>/db/<country>/ and is then used by
     * every copy and read.
     */
    public static void setCountry(String country) {
        if (country == null) {
            return;
        }

        String oldCountry = AppUtils.country;

        if (oldCountry != null && !oldCountry.equals(country)) {
            if (instance != null) {
                instance.markerIcons.clear();
                instance.bitmapCache.clear();
                instance.iconCache.clear();
                instance.speedToDistance.clear();
            }
            Log.d("EVENT", "CountryChangedMessage");
            LocalBroadcastManager.getInstance(RadarApp.getAppContext()).sendBroadcast(
                    new Intent("CountryChangedMessage"));
        }

        AppUtils.country = country;
        AppUtils.dbDirectory = String.format("%s/db/%s/", RadarApp.getAppContext().getFilesDir().toString(), AppUtils.country);
        AppUtils.radarsFileSuffix = country + ".db";

        Log.d("DB", "country = " + AppUtils.country);
        Log.d("DB", "BDpathSD = " + AppUtils.dbDirectory);

        CrashReporter.setKeyString("db.country", country);
    }

    static {
        migrateOldDatabases();
    }
	
	/**
	 * Resets all loaded state, copies only absent asset files, reads info.json and then parses the
	 * data file. Returns false if opening or parsing throws, in which case pois may hold the
	 * records read before the error.
	 */
	private boolean loadDatabase() {
        copyDbFromAssets(false);

		countryCode = AppUtils.country;
		version = 0;
		date = getCurrentDate();
		numRadars = 0;
		pois.clear();
        radialPois.clear();
        filteredPois.clear();

        // Zeroed so that, when info.json gives no start point, parseRadars() takes one from the
        // first record.
        AppUtils.startLongitude = 0;
        AppUtils.startLatitude = 0;

        loadInfoJson();
		
		Log.d("DB", "load database");
		long init = System.currentTimeMillis();
		
		InputStream db = null;

        try {
            db = openDatabaseStream(false);
            parseRadars(db);
        } catch (Exception ex) {
            Log.d("DB", "*** FICHERO CORRUPTO");
            return false;
        } finally {
            if (db != null) {
                try { db.close(); } catch (Exception ex) {}
            }
        }

		long time = System.currentTimeMillis() - init;
		Log.d("DB", "FICHERO DE RADARES PROCESADO EN  " + (float) time / 1000);
        return true;
		
	}

    /**
     * Reads info.json from the assets rather than the copied file. A missing asset leaves the
     * defaults set just below; a JSON error can leave fields read before it already assigned.
     */
    private void loadInfoJson() {
        AppUtils.hasCameras = false;
        AppUtils.giftUrl = null;

        try {
            String jsonFilename = String.format("db/%s/info.json", AppUtils.country);
            String txtJSON = FileUtils.readAssetText(RadarApp.getAppContext(), jsonFilename);

            JSONObject root = new JSONObject(txtJSON);
            JSONObject info = root.getJSONObject("Globals");

            AppUtils.startLatitude = JsonUtils.optDouble(info, "start_lat");
            AppUtils.startLongitude = JsonUtils.optDouble(info, "start_long");
            AppUtils.hasCameras = JsonUtils.optBoolean(info, "has_cameras");
            AppUtils.giftUrl = JsonUtils.optString(info, "gas_stations_url");
        } catch (IOException e) {
            // No está en los assets
        } catch (JSONException e) {
            // El json está mal
        }
    }

    /**
     * Order matters: filteredPois must be current before calling this. Enabling user alerts takes
     * effect only on the next filter or setUserPois() call.
     */
    private void mergeRadialPois() {
        radialPois.clear();
        radialPois.addAll(filteredPois);

        // The user-alert switch is read at merge time.
        if (AppSettings.getInstance().isTypeEnabled(TYPE_USER_ALERTS)) {
            radialPois.addAll(userPois);

        }
    }

    public String getSubunitDistanceUnit() {
        return subunitDistanceUnit;
    }

    public double getSubunitDistanceFactor() {
        return subunitDistanceFactor;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getStdSpeedUnit() {
        return stdSpeedUnit;
    }

    public String getDbDate() {
        return getSavedDbDate();
    }

    /**
     * Returns the update date of the loaded database.
     */
    public static String getSavedDbDate() {
        // The stored preference wins; the loaded date, set to today's date when parsed, is only
        // the fallback, and an empty string when no instance exists.
        String date = instance != null? instance.date : "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RadarApp.getAppContext());
        return prefs.getString(versionPrefKey, date);
    }

    /**
     * Devuelve la Date UI de la base de datos asociada.
     */
    public String getDbVersionText() {
        // Fills db_version_fmt with the 'last update' label and the date from getDbDate().
        Context ctx = RadarApp.getAppContext();
        String dbDate = getDbDate();
        return ctx.getString(R.string.db_version_fmt,
                ctx.getString(R.string.last_update), dbDate);
    }

    /**
     * Builds a text block with a header line and one line per test record giving latitude,
     * longitude, type name, limit and an address. Records are stacked northward from the start
     * point at about 2 km spacing. Types with a limit get one record per speed key of
     * speedToDistance, ascending; other types get a single record with limit 0.
     */
    String buildTestData() {
        float[] results = new float[2];
        Location.distanceBetween(AppUtils.startLatitude, AppUtils.startLongitude,
                AppUtils.startLatitude + 1, AppUtils.startLongitude + 1, results);
        // results[0] is the length in meters of a one-degree step in both latitude and longitude,
        // so 2000 over it is the degree increment for roughly 2 km; for example, a step of 140000
        // m gives delta of about 0.0143.
        double delta = 2000.0f / results[0];
        double latitude = AppUtils.startLatitude + delta;
        double longitude = AppUtils.startLongitude;
        int test_num = 0;

        Object[] speeds = speedToDistance.keySet().toArray();
        Arrays.sort(speeds);
        StringBuilder buf = new StringBuilder();

        for (RadarType rt : radarTypes) {
            if (rt.hasLimit) for (Object limit : speeds) {
                buf.append(String.format(Locale.ENGLISH,"\n%.6f;%.6f;%s;%d;Address test %d", latitude,
                        longitude, rt.type, limit, ++test_num));
                latitude += delta;
            }
            else {
                buf.append(String.format(Locale.ENGLISH, "\n%.6f;%.6f;%s;%d;Address test %d", latitude,
                        longitude, rt.type, 0, ++test_num));
                latitude += delta;
            }
        }

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // The header is prepended last because it needs the final record count; %S upper-cases the
        // country code.
        buf.insert(0, String.format(Locale.ENGLISH, "%S;1;%s;%d", AppUtils.country, df.format(new Date()), test_num));

        return buf.toString();
    }

    String getTestData() {
        return buildTestData();
    }

    /**
     * Caches the bitmap of the 'a' image; a null drawable is not cached, so it is looked up again
     * on the next call.
     */
    public Bitmap getPoiDrawable(RadarAlert poi) {
        String key = getCacheKey(poi);
        Bitmap bm = iconCache.get(key);
        if (bm == null) {
            BitmapDrawable drawable = poi.getImage('a');
            if (drawable != null) {
                bm = drawable.getBitmap();
                iconCache.put(key, bm);
            }
        }
        return bm;
    }

    /**
     * Return true if there is a database file for the current country.
     */
    public static boolean isCurrentDbFileAvailable() {
        return isDbFileAvailable(AppUtils.country);
    }

    /**
     * Looks under the current AppUtils.dbDirectory for that country's file name; returns false for
     * a null country.
     */
    public static boolean isDbFileAvailable(String country) {
        return country != null? new File(getDbPath(country)).exists() : false;
    }
	
	/**
	 * Reads units/units_<language>.json from assets and parses it in three passes. Any failure is
	 * only printed, so a missing file keeps earlier values, and a failure partway can leave some
	 * values already replaced.
	 */
	private void loadUnits(String language) {
        try {
            this.language = language.toLowerCase();
            String jsonFilename = String.format("units/units_%s.json", this.language);

            String txtJSON = FileUtils.readAssetText(RadarApp.getAppContext(), jsonFilename);
            JSONObject root = new JSONObject(txtJSON);
            parseLegacyInfo(root);
            parseRadarDb(root);
            parseAppSettings(root);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

    /**
     * GPS is paused for the whole load and resumed afterwards, even when no country is set. If the
     * first parse fails and retryFromAssets is true, the asset files are copied over the existing
     * ones and parsing runs once more.
     */
    public void load(boolean retryFromAssets) {
        if (GPSTracker.instance != null) {
            GPSTracker.instance.pauseGps(true);
        }

        loaded = false;

        if (AppUtils.country != null) {
            if (!loadDatabase()) {
                if (retryFromAssets) {
                    copyDbFromAssets(true);
                    loadDatabase();
                }
            }

            // Set, with the broadcast, whatever the second attempt returned.
            loaded = true;
            Log.d("EVENT", "DatabaseLoadedMessage");
            CrashReporter.CrashLog.logTagged("DB", "Database loaded (" + countryCode + ")");
            LocalBroadcastManager.getInstance(RadarApp.getAppContext()).sendBroadcast(new Intent("DatabaseLoadedMessage"));
        }

        if (GPSTracker.instance != null) {
            GPSTracker.instance.resumeGps();
        }
    }

    /**
     * Decodes the 'i' image resource; an id of 0 yields null and nothing is cached.
     */
    public Bitmap getPoiBitmap(RadarAlert poi) {
        String key = getCacheKey(poi);
        Bitmap bm = bitmapCache.get(key);
        if (bm == null) {
            int id = poi.getImageId('i');
            if (id != 0) {
                bm = BitmapFactory.decodeResource(RadarApp.getAppContext().getResources(), id);
                bitmapCache.put(key, bm);
            }
        }
        return bm;
    }

    /**
     * Creates the data directory, then copies info.json, the current country's database and
     * road_cameras_v1.db; with force false only absent files are copied.
     */
    public static void copyDbFromAssets(boolean force) {
        if (AppUtils.dbDirectory != null) new File(AppUtils.dbDirectory).mkdirs();
        copyAssetFile("info.json", force);
        copyAssetFile(getCurrentDbFileName(), force);
        copyAssetFile("road_cameras_v1.db", force);
    }

    /**
     * Does nothing without a country; a file missing from this country's asset folder is skipped
     * silently.
     */
    private static void copyAssetFile(String fileName, boolean force) {
        if (AppUtils.country == null)
            return;

        File db = new File(AppUtils.dbDirectory + fileName);
        if (force || !db.exists()) {
            // The asset stream is closed too when the file can't be written
            try (InputStream aio = RadarApp.getAppContext().getAssets().open(
                        String.format("db/%s/%s", AppUtils.country, fileName))) {
                if (aio != null) {
                    Log.d("DB", "Copy file from assets: " + fileName);
                    FileUtils.copyStream(aio, new FileOutputStream(db), true);
                }
            } catch (IOException ex) {
                // No está en los assets
            }
        }
    }
	
	/**
	 * Resolves a string resource by name at run time; returns null when none exists.
	 */
	private String getStringByName(String name) {
		Context context = RadarApp.getAppContext();
	    int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
	    return id != 0? context.getString(id) : null;
	}

    /**
     * Linear search by type name; the -1 result equals TYPE_UNKNOWN, which makes parseRadars()
     * skip the record.
     */
    public int getRadarIdByType(String type) {
        for (RadarType rt : radarTypes) {
            if (type.equals(rt.type)) {
                return rt.id;
            }
        }
        Log.d("DB", ">>> ERROR: Radar tipo " + type + " no encontrado");
        return -1;
    }
	
	private static final int TYPE_UNKNOWN = -1, TYPE_MOBILE = 1, TYPE_USER_ALERTS = 11;

    /**
     * Reads the whole file into memory and subtracts 16 from every byte before parsing; the byte
     * arithmetic wraps, so a stored byte below 16 becomes negative. Test mode uses the generated
     * text as is, without the shift.
     */
    private InputStream openDatabaseStream(boolean test) throws IOException {
        InputStream db;

        if (test) {
            String testData = getTestData();
            byte[] encriptedData = testData.getBytes("UTF-8");
            db = new ByteArrayInputStream(encriptedData);
        }
        else {
            String dbFilename = AppUtils.dbDirectory + getCurrentDbFileName();
            RandomAccessFile f = new RandomAccessFile(dbFilename, "r");
            byte[] encriptedData = new byte[(int)f.length()];
            f.read(encriptedData);
            f.close();

            for (int i = 0; i < encriptedData.length; i++) {
                encriptedData[i] -= 16;
            }

            db = new ByteArrayInputStream(encriptedData);
        }

        return db;
    }

    /**
     * Reads only the header, preferring the copied file over the asset. It subtracts 16 from each
     * character until end of stream, line feed or carriage return, and returns the second
     * semicolon field as an int. Any error, including a header without that field, returns 0.
     */
    public static int readVersion() {
        BufferedReader reader = null;

        try {
            String fname = RadarDatabase.getCurrentDbFileName();
            File file = new File(AppUtils.dbDirectory + fname);
            InputStream stream;
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
            }
            else {
                stream = RadarApp.getAppContext().getAssets().open(String.format("db/%s/%s", AppUtils.country, fname));
                reader = new BufferedReader(new InputStreamReader(stream));
            }

            int c;
            StringBuilder buf = new StringBuilder();
            while (true) {
                int raw = reader.read();
                if (raw == -1)
                    break;
                c = raw - 16;
                if (c == 10 || c == 13)
                    break;
                buf.append((char) c);
            }

            // 0 -> Country code, 1 -> database version
            String[] info = buf.toString().split(";");
            return Integer.valueOf(info[1]);
        } catch (Exception e) {
        } finally {
            if (reader != null)
                try { reader.close(); } catch (Exception ex) {}
        }

        return 0;
    }

    /**
     * Wraps the bitmap from getPoiBitmap() into a map marker descriptor, built once per cache key;
     * a missing bitmap returns null uncached.
     */
    public BitmapDescriptor getMarkerIcon(RadarAlert radar) {
        String key = getCacheKey(radar);
        BitmapDescriptor bmd = markerIcons.get(key);
        if (bmd == null) {
            Bitmap bm = getPoiBitmap(radar);

            if (bm != null) {
                bmd = BitmapDescriptorFactory.fromBitmap(bm);
                markerIcons.put(key, bmd);
            }
        }
        return bmd;
    }

    /**
     * Joins type name, name index and limit with no separator; type "fixed", index 1 and limit 20
     * give "fixed120".
     */
    private String getCacheKey(RadarAlert poi) {
        return poi.getAlertType().type + poi.nameIndex + poi.limit;
    }

    /**
     * A nonzero setting indexes AppSettings.alertDistances. Zero means automatic: the type's
     * distanceWarning if set, else the speedToDistance entry for the radar's limit, else 0. The
     * result is divided by the sub-unit factor; for example, automatic mode with limit 50 mapped
     * to 300 and factor 1.0 gives 300.
     */
    public int getAlertDistance(RadarAlert radar) {
        AppSettings settings = AppSettings.getInstance();
        int distance = settings.initialAlertDistance;

        if (distance == 0) {
            if (radar.getAlertType().distanceWarning != 0) {
                distance = radar.getAlertType().distanceWarning;
            }
            else {
                Integer alertDistance = speedToDistance.get(radar.limit);
                distance = alertDistance != null? alertDistance : 0;
            }
        } else {
            distance = AppSettings.alertDistances[distance];
        }

        return (int) (distance / getSubunitDistanceFactor());
    }

    public static String getCurrentDate() {
        return formatDate(new Date());
    }
	
	/**
	 * Unit labels come from string resources suffixed with the language, such as "unit_speed_si";
	 * factors come from the JSON. speedToDistance is only added to here, so earlier entries stay
	 * unless overwritten. Each type name is read from radar_name at the index of its id.
	 */
	private void parseRadarDb(JSONObject root) throws JSONException {
		JSONObject radarDB = root.getJSONObject("RadarDB");
		JSONObject units = radarDB.getJSONObject("units");
        int i;

        stdSpeedUnit = getStringByName("std_unit_speed_" + language);
		distanceUnit = getStringByName("unit_distance_" + language);
		subunitDistanceUnit = getStringByName("subunit_distance_" + language);
		speedUnit = getStringByName("unit_speed_" + language);
		distanceFactor = JsonUtils.optDouble(units, "unit_distance_factor");
		subunitDistanceFactor = JsonUtils.optDouble(units, "subunit_distance_factor");
		unitSpeedFactor = (float) JsonUtils.optDouble(units, "unit_speed_factor");

		JSONArray distWarning = radarDB.getJSONArray("distance_warning");
		warningSpeeds = new int[distWarning.length()];

        for (i = 0; i < distWarning.length(); i++) {
            JSONObject map = distWarning.getJSONObject(i);
            int speed = JsonUtils.optInt(map, "speed");
            int distance = JsonUtils.optInt(map, "distance");
            speedToDistance.put(speed, distance);
            warningSpeeds[i] = speed;
        }
		
		JSONArray radars = radarDB.getJSONArray("radars");
        String[] names = RadarApp.getAppContext().getResources().getStringArray(R.array.radar_name);
        radarTypes.clear();

        for (i = 0; i < radars.length(); i++) {
			JSONObject radar = radars.getJSONObject(i);
            RadarType rt = new RadarType();

            rt.id = JsonUtils.optInt(radar, "id");
            rt.type = JsonUtils.optString(radar, "type");
            rt.name = names[rt.id];
            rt.hasLimit = JsonUtils.optBoolean(radar, "has_limit");
            rt.imageFormat = JsonUtils.optString(radar, "image_format");
            rt.distanceWarning = JsonUtils.optInt(radar, "distance_warning");
            radarTypes.add(rt);
		}
	}
	
	/**
	 * Zero or negative speeds return 0 rather than a scaled value.
	 */
	public float convertSpeed(float speed) {
		if (speed > 0) {
			return speed * unitSpeedFactor;
		}
		return 0;
	}

    /**
     * Below one main unit the distance is shown as whole sub-units, otherwise with one decimal of
     * the main unit. With factors 0.001 and 1, 850 m gives "850 <subunit>" and 1500 m gives "1.5
     * <unit>".
     */
    public String formatDistance(double distanceMeters) {
        String result;

        double distanceKm = distanceMeters * distanceFactor;
        if (distanceKm < 1) {
            int meters = (int) Math.round(distanceMeters * subunitDistanceFactor);
            result = StringUtils.format("%d %s", meters, subunitDistanceUnit);
        } else {
            result = StringUtils.format("%.1f %s", distanceKm, distanceUnit);
        }

        return result;
    }

    public String formatSpeed(float speed) {
        return formatSpeed(speed, false);
    }

    public String formatSpeed(float speed, boolean round) {
        return formatSpeedWithUnit(speed, round, speedUnit);
    }

    public String formatStdSpeed(float speed, boolean round) {
        return formatSpeedWithUnit(speed, round, stdSpeedUnit);
    }

    /**
     * Converts first, then rounds to an integer or keeps one decimal; the label argument only
     * affects the text.
     */
    public String formatSpeedWithUnit(float speed, boolean round, String speedUnit) {
        speed = convertSpeed(speed);
        String result;

        if (round)
            result = StringUtils.format("%d %s", Math.round(speed), speedUnit);
        else
            result = StringUtils.format("%.1f %s", speed, speedUnit);

        return result;
    }

    @SuppressLint ("SimpleDateFormat")
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(RadarApp.getAppContext().getString(R.string.date_format));
        return format.format(date);
    }

    /**
     * Scans every POI, keeping enabled ones whose straight-line distance from the location is at
     * most radius meters, then rebuilds radialPois from the result.
     */
    public void filterPois(Location currentLocation, float radius) {
        AppSettings settings = AppSettings.getInstance();
        filteredPois.clear();

        Log.d("+++ FILTER POIS", "Radio 10km");

        for (int i = 0; i < pois.size(); i++) {
            RadarAlert radar = pois.get(i);
            if (settings.isCameraEnabled(radar) && currentLocation.distanceTo(radar.location) <= radius) {
                filteredPois.add(radar);
            }
        }

        mergeRadialPois();
        Log.d("DB", "NUM POIS RADIAL:= " + radialPois.size());
    }

    /**
     * Returns null for an unknown id.
     */
    public RadarType getRadarTypeById(int id) {
        for (RadarType rt : radarTypes) {
            if (id == rt.id) {
                return rt;
            }
        }
        Log.d("DB", ">>> ERROR: Radar tipo " + id + " no encontrado");
        return null;
    }

	/**
	 * The header gives country, version, an unread third field, record count and language; date
	 * becomes today. Record lines give id, latitude, longitude, type name, limit, address, level,
	 * directional, heading and flags. Records of an unknown type are not stored but can still set
	 * the start point.
	 */
	private int parseRadars(InputStream rawDB) throws IOException {
		boolean first = true;
		numRadars = 0;
		BufferedReader buffer = new BufferedReader(new InputStreamReader(rawDB));		
		String line = buffer.readLine();
		
		while (line != null) {
			String[] params = line.split(";");
			if (first) {
				first = false;
				countryCode = params[0];
				version = Integer.parseInt(params[1]);
                date = getCurrentDate();
				numRadars= Integer.parseInt(params[3]);
                String language = params[4];
                // Must run before the records, because getRadarIdByType() searches the radarTypes
                // this rebuilds.
                loadUnits(language);
				
				Log.d("DB", "Version: " + version);
				Log.d("DB", "Date: " + date);
				Log.d("DB", "Num Radars: " + numRadars);
			}
			else {
				int id = Integer.parseInt(params[0]);
			    double latitude = Double.parseDouble(params[1]);
			    double longitude = Double.parseDouble(params[2]);
			    int type = getRadarIdByType(params[3]);
			    int speed_limit = Integer.parseInt(params[4]);
                String address = params[5];
			    int directional = Integer.parseInt(params[7]);
				
				// An empty level defaults to 0 for mobile radars and 4 for any other type
				String levelText = params[6];
				if (levelText.equals(""))
					levelText = type == TYPE_MOBILE? "0" : "4";
				int level = Integer.parseInt(levelText);
				int heading = Integer.parseInt(params[8]);
				int flags = Integer.parseInt(params[9]);

				if (type != TYPE_UNKNOWN) {
					RadarAlert radar = new RadarAlert(id, latitude, longitude, type, speed_limit, address, level, directional, heading, flags);
					pois.add(radar);
                    RadarType rt = getRadarTypeById(type);
                    // Keeps each type's distinct limits sorted ascending after every new one.
                    if (!rt.speedLimits.contains(speed_limit)) {
                        rt.speedLimits.add(speed_limit);
                        Collections.sort(rt.speedLimits);
                    }
				}

				// A zero in either coordinate counts as unset, so the first record read supplies
				// the start point when info.json gave none.
				if (AppUtils.startLatitude == 0 || AppUtils.startLongitude == 0) {
                    AppUtils.startLatitude = latitude;
                    AppUtils.startLongitude = longitude;
				}
			}
			
			line = buffer.readLine();
		}
			
		return pois.size();
	}
	
	/**
	 * Replaces three static AppSettings arrays: initial alert distances, which getAlertDistance()
	 * indexes by the user setting; final distance levels; and selectable user speed limits.
	 */
	private void parseAppSettings(JSONObject root) throws JSONException {
		JSONObject settings = root.getJSONObject("AppSettings");
		
		JSONArray initialDistances = settings.getJSONArray("Distancias_Aviso_Inicial");
        AppSettings.alertDistances = new int[initialDistances.length()];
        for (int i = 0; i < initialDistances.length(); i++) {
        	AppSettings.alertDistances[i] = initialDistances.getInt(i);
        }

        JSONArray finalDistances = settings.getJSONArray("Distancias_Aviso_Final");
        AppSettings.distanceLevels = new int[finalDistances.length()];
        for (int i = 0; i < finalDistances.length(); i++) {
        	AppSettings.distanceLevels[i] = finalDistances.getInt(i);
        }

        JSONArray userSpeedLimits = settings.getJSONArray("user_speed_limit");
        AppSettings.speedValues = new int[userSpeedLimits.length()];
        for (int i = 0; i < userSpeedLimits.length(); i++) {
        	AppSettings.speedValues[i] = userSpeedLimits.getInt(i);
        }
	}

    /**
     * Whenever the stored format number differs from 2, the whole db directory is deleted once and
     * 2 is recorded, so later loads copy the files from assets again.
     */
    private static void migrateOldDatabases() {
        SharedPreferences prefs = RadarApp.getAppContext().getSharedPreferences("radar_db", Context.MODE_PRIVATE);
        final String dbFormatKey = "DatabaseFormatVersionKey";
        final int     dbFormatVer = 2;
        int version = prefs.getInt(dbFormatKey, 0);
        if (version != dbFormatVer) {
            File path = new File(RadarApp.getAppContext().getFilesDir(), "db");
            Log.d("DB", "New format version. Deleting old databases -> " + path);
            FileUtils.deleteRecursive(path);
            prefs.edit().putInt(dbFormatKey, dbFormatVer).apply();
        }
    }

    /**
     * Null clears the user list; radialPois is rebuilt at once from the current filteredPois.
     */
    public void setUserPois(ArrayList<RadarAlert> userPois) {
        this.userPois.clear();
        if (userPois != null) {
            this.userPois.addAll(userPois);
        }
        mergeRadialPois();
    }

    private void parseLegacyInfo(JSONObject root) {
        // Intentionally empty.
    }

    /**
     * Returns the internal list itself; edits to it reach radialPois only at the next merge.
     */
    public ArrayList<RadarAlert> getUserPois() {
        return userPois;
    }

    /**
     * Preference key read by getSavedDbDate().
     */
    public static String versionPrefKey = "DB_VERSION_PREF_KEY";
}
