package com.brivono.fs.trframework;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A record stored as one row of one SQLite table.
 */
interface DatabaseRecord {
    /**
     * Column names, paired by index with getColumnTypes.
     */
    String[] getColumnNames();

    String[] getColumnTypes();

    ContentValues getContentValues();

    void fillFromCursor(Cursor cursor);

    /**
     * Selects this record's row; its arguments come from getWhereArgs.
     */
    String getWhereClause();

    String[] getWhereArgs();

    String getTableName();

    String getPrimaryKey();
}
