package common.util.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * A read-only SQLite database file.
 */
public class SqliteDatabase {

    private SQLiteDatabase database;

    /** False when the file is missing or not a database */
    public boolean open(String path) {
        try {
            // Opened read-only, so statements that write fail.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            return true;
        } catch (SQLiteException e) {
            database = null;
            return false;
        }
    }

    /** The rows of a query, or null when it fails */
    public SqliteCursor query(String sql) {
        if (database == null)
            return null;
        try {
            // Only errors raised by rawQuery are caught; errors while stepping the cursor later
            // reach the caller.
            return new SqliteCursor(database.rawQuery(sql, null));
        } catch (SQLiteException e) {
            return null;
        }
    }

    public void close() {
        if (database != null) {
            database.close();
            // Nulled so that a second close does nothing and a query after close returns null.
            database = null;
        }
    }
}
