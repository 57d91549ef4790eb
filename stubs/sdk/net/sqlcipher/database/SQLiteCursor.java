// Stand-in for SQLCipher's cursor: wraps the platform cursor that android.database.sqlite returns.
package net.sqlcipher.database;

import android.database.CursorWrapper;

public class SQLiteCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    SQLiteCursor(android.database.Cursor cursor) {
        super(cursor);
    }

    /** A qualified name such as "a.disease_id" is looked up by its column name "disease_id". */
    @Override
    public int getColumnIndex(String columnName) {
        return super.getColumnIndex(columnName.substring(columnName.lastIndexOf('.') + 1));
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return super.getColumnIndexOrThrow(columnName.substring(columnName.lastIndexOf('.') + 1));
    }
}
