/*
 * Builds SQLite schema statements by joining table names, column names and types into strings with
 * no quoting or escaping. The statements can be combined: copyTableData moves same-named columns
 * from one table to another.
 */
package com.brivono.fs.trframework;

import java.util.Map;

/**
 * Builds schema statements. Table and column names come from the records, never from users.
 */
final class SqlHelper {
    private SqlHelper() {
    }

    static String addColumn(String table, String column, String type) {
        return "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type;
    }

    static String renameTable(String from, String to) {
        return "ALTER TABLE " + from + " RENAME TO " + to;
    }

    /**
     * A null primary key creates the table without one.
     */
    static String createTable(String table, Map<String, String> columnTypes, String primaryKey) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        String separator = "";
        // Columns appear in the map's iteration order; with an insertion-ordered map {id: INTEGER,
        // name: TEXT} and key "id", table t gives "CREATE TABLE t (id INTEGER, name TEXT, PRIMARY
        // KEY (id))".
        for (Map.Entry<String, String> column : columnTypes.entrySet()) {
            sql.append(separator).append(column.getKey()).append(' ').append(column.getValue());
            separator = ", ";
        }
        if (primaryKey != null) {
            sql.append(", PRIMARY KEY (").append(primaryKey).append(')');
        }
        return sql.append(')').toString();
    }

    static String copyTableData(String from, String to, String[] columns) {
        // One list names both the target and the source columns, so each column must exist in both
        // tables; columns {a, b} give "INSERT INTO new (a, b) SELECT a, b FROM old".
        String list = String.join(", ", columns);
        return "INSERT INTO " + to + " (" + list + ") SELECT " + list + " FROM " + from;
    }

    static String dropTable(String table) {
        return "DROP TABLE " + table;
    }
}
