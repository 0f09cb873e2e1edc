/*
 * Reads road camera records from a SQLite file in the app's database directory. Each query opens
 * its own connection, builds SQL text with single quotes doubled in the values, reads the cursor
 * row by row and closes the database in a finally block. When the file can't be opened the methods
 * return an empty list. getStates sorts the distinct states with a locale collator, while
 * getRoadsForState leaves roads in the order the query returns them.
 */
package com.bridemex.radarbot.cameras;

import com.bridemex.radarbot.AppUtils;

import common.util.db.SqliteCursor;
import common.util.db.SqliteDatabase;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraDatabase {

    public static ArrayList<String> getRoadsForState(String state) {
        ArrayList<String> roads = new ArrayList<String>();
        SqliteDatabase database = new SqliteDatabase();
        if (database.open(getDatabasePath())) {
            try {
                // GROUP BY Road yields each road once; a state of O'Hare becomes State=='O''Hare'
                // in the text.
                String sql = String.format("SELECT Road FROM Cameras WHERE State=='%s' GROUP BY Road", escapeSql(state));
                SqliteCursor cursor = database.query(sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        roads.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            } finally {
                database.close();
            }

        }
        return roads;
    }

    public static ArrayList<String> getStates() {
        ArrayList<String> states = new ArrayList<String>();
        SqliteDatabase database = new SqliteDatabase();
        if (database.open(getDatabasePath())) {
            try {
                SqliteCursor cursor = database.query("SELECT State FROM Cameras GROUP BY State");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        states.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            } finally {
                database.close();
            }
        }
        // The collator follows the default locale, so states are ordered by its rules rather than
        // by raw character codes as plain String comparison would.
        Collator c = Collator.getInstance();
        Collections.sort(states, new CollatorComparator(c));
        return states;
    }

    private static String getDatabasePath() {
        return AppUtils.dbDirectory + "road_cameras_v1.db";
    }

    // Doubles single quotes so values can be embedded in SQL string literals
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static List<Camera> getAllCameras() {
        return findCameras(null, null);
    }

    /**
     * Either argument may be null to leave that column unfiltered; both null gives every camera,
     * which is how getAllCameras works.
     */
    public static List<Camera> findCameras(String state, String road) {
        ArrayList<Camera> cameras = new ArrayList<Camera>();
        SqliteDatabase database = new SqliteDatabase();
        if (database.open(getDatabasePath())) {
            try  {
                StringBuilder sql = new StringBuilder("SELECT State, Road, Name, URL, Lat, Lon FROM Cameras");
                if (state != null || road != null) {
                    sql.append(" WHERE ");
                    if (state != null) {
                        sql.append(String.format("State=='%s'", escapeSql(state)));
                    }
                    if (road != null) {
                        // AND is needed only when a state clause was written first; state CA and
                        // road I-5 give WHERE State=='CA' AND Road=='I-5'.
                        if (state != null) {
                            sql.append(" AND ");
                        }
                        sql.append(String.format("Road=='%s'", escapeSql(road)));
                    }
                }
                SqliteCursor cursor = database.query(sql.toString());
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column indices follow the SELECT order: State, Road, Name, URL, Lat,
                        // Lon.
                        Camera camera = new Camera();
                        camera.state = cursor.getString(0);
                        camera.road = cursor.getString(1);
                        camera.name = cursor.getString(2);
                        camera.url = cursor.getString(3);
                        camera.latitude = cursor.getDouble(4);
                        camera.longitude = cursor.getDouble(5);
                        cameras.add(camera);
                    }
                    cursor.close();
                }
            } finally {
                database.close();
            }
        }
        return cameras;
    }

}
