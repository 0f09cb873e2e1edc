/*
 * Forwards row moves, column reads and closing to an Android Cursor; only SqliteDatabase's package
 * can create one, and callers close it.
 */
package common.util.db;

import android.database.Cursor;

/**
 * Rows of a query on a SqliteDatabase.
 */
public class SqliteCursor {

    private final Cursor cursor;

    SqliteCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public String getString(int column) {
        return cursor.getString(column);
    }

    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    public void close() {
        cursor.close();
    }
}
