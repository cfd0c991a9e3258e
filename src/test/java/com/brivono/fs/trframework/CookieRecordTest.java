/*
 * Exercises each way CookieRecord is filled: raw cookie bytes, server JSON as a JSONObject or a
 * JsonReader stream, and a SQLite cursor. It also runs its table migrations against a real
 * in-memory database. The JSON paths decode a Base64 Data field and feed it to the same byte
 * parsing that gives number, type, serial, system code and access window. Metadata is stored as
 * separate CookieMetaData rows that loadMetaData merges back into the record's map.
 * readFromJsonReader clears fields left by an earlier read before filling new ones.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieRecordTest {
    /**
     * Base instant the cookie times count from; every access time asserted below is Y2000 plus a
     * whole number of QUARTER steps.
     */
    private static final long Y2000 = 946684800000L;
    /**
     * 900000 ms, a quarter of an hour: the unit of the start, end and offset counts.
     */
    private static final long QUARTER = 900000L;

    /** A type 1 cookie number 258: offset -4 quarters, start 96 quarters, end 65536 quarters. */
    private static byte[] typeOneCookie() {
        byte[] bytes = new byte[32];
        // Bytes 0 and 1 form the number low byte first: 0x02 + 0x01 * 256 = 258, as
        // parsesRawBytesPerType asserts.
        bytes[0] = 0x02;
        bytes[1] = 0x01;
        // Byte 2 is the type, read unsigned, as 0xC8 reading as 200 in byteParserEdgeCases shows.
        bytes[2] = 1;
        // The signed offset -4 is subtracted, so both times move 4 quarters later.
        bytes[25] = -4;
        bytes[26] = 96;
        // Setting only this byte yields the end count 65536, one more than 16 bits hold, so the
        // end field spans more than two bytes.
        bytes[31] = 1;
        return bytes;
    }

    /**
     * NO_WRAP keeps the encoding on one line so it can sit inside a JSON string literal.
     */
    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void parsesRawBytesPerType() {
        CookieRecord record = new CookieRecord();
        record.fillFromBytes(typeOneCookie());
        assertEquals(Integer.valueOf(258), record.getNumber());
        assertEquals(Integer.valueOf(1), record.getType());
        // a negative offset moves both times later
        assertEquals(Long.valueOf(Y2000 + 96 * QUARTER + 4 * QUARTER), record.getAccessStart());
        // 65536 * 900000 is about 5.9e10, past the int range; QUARTER is a long, so the product is
        // computed in long arithmetic.
        assertEquals(Long.valueOf(Y2000 + 65536 * QUARTER + 4 * QUARTER), record.getAccessEnd());
        // Type 1 has no serial, and the getter gives 0 rather than null.
        assertEquals(Long.valueOf(0), record.getSerialNumber());

        // type 0: unsigned 32-bit serial at 4, system code at 8, no access window
        byte[] typeZero = {7, 0, 0, 0, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x1A, 0, 0, 0};
        record.fillFromBytes(typeZero);
        // Bytes 4 to 7 (FE FF FF FF) read low byte first give 0xFFFFFFFE; held unsigned in a long,
        // that is 4294967294, not -2.
        assertEquals(Long.valueOf(4294967294L), record.getSerialNumber());
        assertEquals(Long.valueOf(0x1A), record.getSystemCode());
        assertNull(record.getAccessStart());
        assertNull(record.getAccessEnd());
        // toString prints the system code as zero-padded upper-case hex, the same form
        // formatSystemCode(15) gives as 000F.
        assertTrue(record.toString().contains("sys=001A"));

        // type 52 without start time: only the end is set, shifted by the offset
        byte[] extended = new byte[16];
        // Type 52 carries both a serial at byte 4 and an access window, unlike type 0.
        extended[2] = 52;
        extended[4] = 0x10;
        extended[9] = 2;
        extended[13] = 10;
        record.fillFromBytes(extended);
        assertEquals(Long.valueOf(0x10), record.getSerialNumber());
        assertNull(record.getAccessStart());
        // End count 10 less offset 2 gives 8 quarters; a positive offset moves times earlier, the
        // reverse of type 1's -4.
        assertEquals(Long.valueOf(Y2000 + 8 * QUARTER), record.getAccessEnd());
        // With byte 8 set, a start time appears: its count 4 less the same offset 2 gives 2
        // quarters.
        extended[8] = 1;
        extended[10] = 4;
        record.fillFromBytes(extended);
        assertEquals(Long.valueOf(Y2000 + 2 * QUARTER), record.getAccessStart());

        // a null array leaves the record as it was
        record.fillFromBytes(null);
        // The type from the last successful parse, 52, is still there.
        assertEquals(Integer.valueOf(52), record.getType());
    }

    @Test
    public void byteParserEdgeCases() {
        // system code sits at 4 for types 5, 49, 51 and is 0 elsewhere; those types carry no serial
        for (int type : new int[]{5, 49, 51}) {
            byte[] bytes = {0, 0, (byte) type, 0, 0x34, 0x12, 0, 0};
            // Bytes 4 and 5 read low byte first: 0x34, 0x12 gives 0x1234.
            assertEquals(0x1234, CookieRecord.readSystemCode(bytes));
            assertEquals(0, CookieRecord.readSerialNumber(bytes));
        }
        // Type 200 is not one of the listed types, so bytes full of ones after the type still
        // yield neither a system code nor a serial.
        byte[] other = {0, 0, (byte) 0xC8, 0, 1, 1, 1, 1, 1, 1, 1, 1};
        assertEquals(200, CookieRecord.readType(other));
        assertEquals(0, CookieRecord.readSystemCode(other));
        assertEquals(0, CookieRecord.readSerialNumber(other));
        // The number is unsigned 16-bit: FF FF gives 65535, not -1.
        assertEquals(0xFFFF, CookieRecord.readNumber(new byte[]{(byte) 0xFF, (byte) 0xFF, 0}));
        assertEquals("000F", CookieRecord.formatSystemCode(15));
        // Codes wider than four hex digits keep all their digits; padding only fills short ones up
        // to four.
        assertEquals("ABCDEF12", CookieRecord.formatSystemCode(0xABCDEF12L));
        // a type 1 cookie shorter than 32 bytes cannot hold its access window
        try {
            // One byte short of the 32-byte layout: the parse throws
            // ArrayIndexOutOfBoundsException instead of filling part of the record.
            new CookieRecord().fillFromBytes(Arrays.copyOf(typeOneCookie(), 31));
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // expected
        }
    }

    @Test
    public void parsesServerJsonObjectAndStream() throws Exception {
        // GPSLongitude, SetID and the permission id are absent here, so their getters stay null.
        JSONObject json = new JSONObject()
                .put("Data", base64(typeOneCookie()))
                .put("DeviceName", "Front door")
                .put("PermissionName", "Staff")
                .put("GPSLatitude", 59.5);
        CookieRecord record = new CookieRecord();
        record.fillFromJson(json);
        // The number comes from decoding the Data bytes, not from a JSON key of its own.
        assertEquals(Integer.valueOf(258), record.getNumber());
        assertEquals("Front door", record.getDeviceName());
        assertEquals("Staff", record.getPermissionName());
        assertEquals(59.5, record.getLatitude(), 0);
        assertNull(record.getLongitude());
        assertNull(record.getSetId());

        // The Unknown key holds an array that the reader skips whole; the fields after it are
        // still read, and MetaData is a nested object read into a map.
        String stream = "{\"Data\":\"" + base64(typeOneCookie()) + "\",\"PermissionId\":42,\"Unknown\":[1,2],"
                + "\"MetaData\":{\"room\":\"101\",\"floor\":\"1\"},\"SetID\":\"s1\"}";
        record.readFromJsonReader(new JsonReader(new StringReader(stream)));
        assertEquals(Integer.valueOf(258), record.getNumber());
        // PermissionId arrives as a JSON number and is kept as a Long.
        assertEquals(Long.valueOf(42), record.getPermissionId());
        assertEquals("s1", record.getSetId());
        assertEquals("101", record.getMetaData().get("room"));
        // Both MetaData entries are kept, so the map holds exactly two keys.
        assertEquals(2, record.getMetaData().size());
        // the earlier read's fields do not carry over
        assertNull(record.getDeviceName());
        assertNull(record.getLatitude());

        // JSON nulls (no position, no name) leave those fields unset and the rest is read
        record.readFromJsonReader(new JsonReader(new StringReader("{\"GPSLatitude\":null,\"DeviceName\":null,"
                + "\"MetaData\":{\"room\":null,\"floor\":\"2\"},\"SetID\":\"s3\"}")));
        assertNull(record.getLatitude());
        assertEquals("s3", record.getSetId());
        // A null value inside MetaData does not stop the remaining entries from being read.
        assertEquals("2", record.getMetaData().get("floor"));

        // a broken stream is logged; what was read before the error stays
        record.readFromJsonReader(new JsonReader(new StringReader("{\"SetID\":\"s2\",\"Data\":\"AAE=\"}")));
        // SetID comes before Data in the stream, so it is set before the Data value makes the read
        // fail; the number is null because the read cleared it first.
        assertEquals("s2", record.getSetId());
        assertNull(record.getNumber());
    }

    @Test
    public void corruptDataFieldReadsAsAbsent() throws Exception {
        CookieRecord record = new CookieRecord();
        // '*' is outside the Base64 alphabet, so decoding Data fails.
        record.fillFromJson(new JSONObject().put("Data", "not*base64").put("DeviceName", "Door"));
        // The bad Data reads as absent rather than throwing, and the other fields of the same
        // object are still filled.
        assertNull(record.getData());
        assertNull(record.getNumber());
        assertEquals("Door", record.getDeviceName());
    }

    /**
     * Pairs the record's column names with its column types by index, so both arrays must have the
     * same length and order. LinkedHashMap keeps that order for SqlHelper.createTable, which also
     * gets the primary key.
     */
    private static String createTableSql(DatabaseRecord record) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (int i = 0; i < record.getColumnNames().length; i++) {
            columns.put(record.getColumnNames()[i], record.getColumnTypes()[i]);
        }
        return SqlHelper.createTable(record.getTableName(), columns, record.getPrimaryKey());
    }

    @Test
    public void storesAndLoadsRecordWithMetaData() throws Exception {
        // create(null) opens an in-memory database, so the table starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        CookieRecord record = new CookieRecord();
        record.readFromJsonReader(new JsonReader(new StringReader("{\"Data\":\"" + base64(typeOneCookie())
                + "\",\"DeviceName\":\"Door\",\"GPSLongitude\":18.1,\"MetaData\":{\"room\":\"101\"}}")));
        // Both tables are built from the records' own schema, so this test follows any change to
        // their columns.
        db.execSQL(createTableSql(record));
        db.execSQL(createTableSql(new CookieMetaData()));

        // insertOrThrow raises an SQLException on failure instead of returning -1.
        db.insertOrThrow(record.getTableName(), null, record.getContentValues());
        for (Map.Entry<String, String> entry : record.getMetaData().entrySet()) {
            CookieMetaData meta = new CookieMetaData();
            // Each metadata row is tied to its cookie by number and is unique per cookie and key.
            meta.setCookieNumber(record.getNumber());
            meta.setKey(entry.getKey());
            meta.setValue(entry.getValue());
            db.insertOrThrow(meta.getTableName(), null, meta.getContentValues());
            // the composite key allows one row per cookie and key
            meta.setValue("102");
            // Updating through the row's own where clause must touch exactly one row; afterwards
            // room is 102, which the reload below must see.
            assertEquals(1, db.update(meta.getTableName(), meta.getContentValues(), meta.getWhereClause(), meta.getWhereArgs()));
        }

        CookieRecord loaded = new CookieRecord();
        // The record's where clause selects it by key; asserting moveToFirst makes an empty result
        // fail here rather than inside fillFromCursor.
        try (Cursor cursor = db.query(record.getTableName(), null, record.getWhereClause(), record.getWhereArgs(), null, null, null)) {
            assertTrue(cursor.moveToFirst());
            loaded.fillFromCursor(cursor);
        }
        ArrayList<CookieMetaData> entries = new ArrayList<>();
        // Metadata rows are fetched by cookie number and handed to loadMetaData, which rebuilds
        // the map from them.
        try (Cursor cursor = db.query("tr_cookie_meta_data", null, "cookie_number = ?",
                new String[]{String.valueOf(loaded.getNumber())}, null, null, null)) {
            while (cursor.moveToNext()) {
                CookieMetaData meta = new CookieMetaData();
                meta.fillFromCursor(cursor);
                entries.add(meta);
            }
        }
        loaded.loadMetaData(entries);

        assertEquals(record.getNumber(), loaded.getNumber());
        // The raw cookie bytes come back unchanged from the BLOB column.
        assertArrayEquals(typeOneCookie(), loaded.getData());
        assertEquals(record.getAccessEnd(), loaded.getAccessEnd());
        assertEquals("Door", loaded.getDeviceName());
        // Latitude was never given and stays null through the table, unlike the permission id
        // below.
        assertNull(loaded.getLatitude());
        assertEquals(18.1, loaded.getLongitude(), 0);
        // SQL NULL numbers come back as 0
        assertEquals(Long.valueOf(0), loaded.getPermissionId());
        // The updated value, not the one first inserted, is what the reloaded map holds.
        assertEquals("102", loaded.getMetaData().get("room"));
        db.close();
    }

    @Test
    public void migrationsRunOnRealDatabaseAndKeepRows() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The starting table shape: none of the set id or GPS columns the later steps read.
        db.execSQL("CREATE TABLE tr_cookie (number INTEGER(4), type INTEGER(4), data BLOB, serial_number INTEGER(4),"
                + " system_code INTEGER(4), access_start INTEGER(8), access_end INTEGER(8), device_name TEXT,"
                + " device_desc TEXT, access_category TEXT, access_category_desc TEXT, owner_name TEXT,"
                + " permission_id INTEGER(4), permission_name TEXT, permission_desc TEXT)");
        ContentValues old = new ContentValues();
        old.put("number", 7);
        old.put("device_name", "Old door");
        // This row predates the migrations and must still be there after them.
        db.insertOrThrow("tr_cookie", null, old);

        // The statement lists run in this sequence; any statement that fails throws from execSQL
        // and fails the test.
        ArrayList<String> statements = new ArrayList<>(CookieRecord.legacyMigrations());
        statements.addAll(CookieRecord.cardCategoryAlterations());
        statements.addAll(CookieRecord.legacyV3Migrations());
        statements.addAll(CookieRecord.setIdAlterations());
        statements.addAll(CookieRecord.legacyV4Migrations());
        statements.addAll(CookieRecord.gpsAlterations());
        for (String statement : statements) {
            db.execSQL(statement);
        }

        CookieRecord record = new CookieRecord();
        record.fillFromBytes(typeOneCookie());
        record.setSetId("s1");
        record.setLatitude(1.5);
        // The insert uses the record's current column set, so it fails if the migrations left one
        // of those columns out.
        db.insertOrThrow(record.getTableName(), null, record.getContentValues());
        // Ordered by number, the old row 7 comes before the new row 258.
        try (Cursor cursor = db.query("tr_cookie", null, null, null, null, null, "number")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            CookieRecord loaded = new CookieRecord();
            loaded.fillFromCursor(cursor);
            assertEquals("Old door", loaded.getDeviceName());
            // Columns added by migration hold NULL for the old row, and latitude reads back as
            // null.
            assertNull(loaded.getLatitude());
            cursor.moveToNext();
            loaded.fillFromCursor(cursor);
            assertEquals("s1", loaded.getSetId());
            assertEquals(1.5, loaded.getLatitude(), 0);
        }
        db.close();
    }
}
