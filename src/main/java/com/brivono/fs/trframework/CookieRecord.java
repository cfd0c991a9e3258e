/*
 * Holds one row of tr_cookie and fills it from three sources: a raw cookie byte array, JSON
 * (either a JSONObject or a streaming JsonReader), and a database Cursor. Both JSON paths pass the
 * "Data" bytes to fillFromBytes, which derives number, type, serial number, system code and access
 * times from fixed byte offsets. The other JSON keys are copied field by field. getColumnNames,
 * getColumnTypes, getContentValues and fillFromCursor share one 20-column layout. The static
 * migration helpers return SQL statement lists that rebuild or extend the table at shorter,
 * earlier layouts. Metadata key-value pairs are kept in a separate map.
 */
package com.brivono.fs.trframework;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

final class CookieRecord implements JsonFillable, DatabaseRecord {
   /**
    * Final, and returned directly by getMetaData, so callers see and can change the same map that
    * loadMetaData, parseMetaData and clearFields refill.
    */
   private final HashMap<String, String> metaData = new HashMap<>();
   private Integer number;
   private Integer type;
   /**
    * Holds the very array passed to fillFromBytes, not a copy.
    */
   private byte[] data;
   private Long serialNumber;
   private Long systemCode;
   /**
    * Epoch milliseconds set by fillFromBytes. It is null for types other than 1 and 52, and the
    * start is also null when a type-52 cookie has no start time.
    */
   private Long accessStart;
   private Long accessEnd;
   private String deviceName;
   private String deviceDesc;
   private String accessCategory;
   private String accessCategoryDesc;
   private String ownerName;
   private Long permissionId;
   private String permissionName;
   private String permissionDesc;
   private String cardCategoryName;
   private String cardCategoryDesc;
   private String setId;
   /**
    * Null means no coordinate. readDouble, clearFields and readFromJsonReader keep it null unless
    * a value is actually present.
    */
   private Double latitude;
   private Double longitude;

   public CookieRecord() {
   }

   public final Integer getNumber() {
      return this.number;
   }

   public final void setNumber(Integer number) {
      this.number = number;
   }

   public final Integer getType() {
      return this.type;
   }

   public final void setType(Integer type) {
      this.type = type;
   }

   public final byte[] getData() {
      return this.data;
   }

   public final void setData(byte[] data) {
      this.data = data;
   }

   public final Long getSerialNumber() {
      return this.serialNumber;
   }

   public final void setSerialNumber(Long serialNumber) {
      this.serialNumber = serialNumber;
   }

   public final Long getSystemCode() {
      return this.systemCode;
   }

   public final void setSystemCode(Long systemCode) {
      this.systemCode = systemCode;
   }

   public final Long getAccessStart() {
      return this.accessStart;
   }

   public final void setAccessStart(Long accessStart) {
      this.accessStart = accessStart;
   }

   public final Long getAccessEnd() {
      return this.accessEnd;
   }

   public final void setAccessEnd(Long accessEnd) {
      this.accessEnd = accessEnd;
   }

   public final String getDeviceName() {
      return this.deviceName;
   }

   public final void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
   }

   public final String getDeviceDesc() {
      return this.deviceDesc;
   }

   public final void setDeviceDesc(String deviceDesc) {
      this.deviceDesc = deviceDesc;
   }

   public final String getAccessCategory() {
      return this.accessCategory;
   }

   public final void setAccessCategory(String accessCategory) {
      this.accessCategory = accessCategory;
   }

   public final String getAccessCategoryDesc() {
      return this.accessCategoryDesc;
   }

   public final void setAccessCategoryDesc(String accessCategoryDesc) {
      this.accessCategoryDesc = accessCategoryDesc;
   }

   public final String getOwnerName() {
      return this.ownerName;
   }

   public final void setOwnerName(String ownerName) {
      this.ownerName = ownerName;
   }

   public final Long getPermissionId() {
      return this.permissionId;
   }

   public final void setPermissionId(Long permissionId) {
      this.permissionId = permissionId;
   }

   public final String getPermissionName() {
      return this.permissionName;
   }

   public final void setPermissionName(String permissionName) {
      this.permissionName = permissionName;
   }

   public final String getPermissionDesc() {
      return this.permissionDesc;
   }

   public final void setPermissionDesc(String permissionDesc) {
      this.permissionDesc = permissionDesc;
   }

   public final String getCardCategoryName() {
      return this.cardCategoryName;
   }

   public final void setCardCategoryName(String cardCategoryName) {
      this.cardCategoryName = cardCategoryName;
   }

   public final String getCardCategoryDesc() {
      return this.cardCategoryDesc;
   }

   public final void setCardCategoryDesc(String cardCategoryDesc) {
      this.cardCategoryDesc = cardCategoryDesc;
   }

   public final String getSetId() {
      return this.setId;
   }

   public final void setSetId(String setId) {
      this.setId = setId;
   }

   public final Double getLatitude() {
      return this.latitude;
   }

   public final void setLatitude(Double latitude) {
      this.latitude = latitude;
   }

   public final Double getLongitude() {
      return this.longitude;
   }

   public final void setLongitude(Double longitude) {
      this.longitude = longitude;
   }

   public final HashMap<String, String> getMetaData() {
      return this.metaData;
   }

   /**
    * Replaces the map contents rather than merging into them. When two entries share a key, the
    * later one in the list wins.
    */
   protected final void loadMetaData(ArrayList<CookieMetaData> entries) {
      this.metaData.clear();

      for (CookieMetaData entry : entries) {
         this.metaData.put(entry.getKey(), entry.getValue());
      }
   }

   @Override
   public String toString() {
      // If formatting throws, for example because type or systemCode is null and gets unboxed, the
      // method falls back to Object's toString, so printing a half-filled record does not throw.
      try {
         return String.format(
            Locale.US,
            "num=%d, type=%s, serial=%d, sys=%s, data=%s",
            this.number,
            Integer.toHexString(this.type.intValue()),
            this.serialNumber,
            formatSystemCode(this.systemCode.longValue()),
            UuidFormatter.toHexString(this.data)
         );
      } catch (Exception ex) {
         return super.toString();
      }
   }

   @Override
   public final String[] getColumnNames() {
      // Entry i here and entry i in getColumnTypes describe the same column, so both arrays must
      // change together. Every name must also match a key written in getContentValues and read in
      // fillFromCursor.
      return new String[]{
         "number",
         "type",
         "data",
         "serial_number",
         "system_code",
         "access_start",
         "access_end",
         "device_name",
         "device_desc",
         "access_category",
         "access_category_desc",
         "owner_name",
         "permission_id",
         "permission_name",
         "permission_desc",
         "card_category_name",
         "card_category_desc",
         "set_id",
         "latitude",
         "longitude"
      };
   }

   @Override
   public final String[] getColumnTypes() {
      // SQLite treats the size in INTEGER(4) or INTEGER(8) as part of the type name only. Both
      // give integer affinity and can hold 8-byte values, so serial_number and permission_id can
      // be read back with getLong.
      return new String[]{
         "INTEGER(4)",
         "INTEGER(4)",
         "BLOB",
         "INTEGER(4)",
         "INTEGER(4)",
         "INTEGER(8)",
         "INTEGER(8)",
         "TEXT",
         "TEXT",
         "TEXT",
         "TEXT",
         "TEXT",
         "INTEGER(4)",
         "TEXT",
         "TEXT",
         "TEXT",
         "TEXT",
         "TEXT",
         "REAL",
         "REAL"
      };
   }

   /**
    * The first 15 names of getColumnNames, in the same order. This is the copy list that
    * legacyMigrations uses.
    */
   private static String[] baseColumnNames() {
      return new String[]{
         "number",
         "type",
         "data",
         "serial_number",
         "system_code",
         "access_start",
         "access_end",
         "device_name",
         "device_desc",
         "access_category",
         "access_category_desc",
         "owner_name",
         "permission_id",
         "permission_name",
         "permission_desc"
      };
   }

   /**
    * The base 15 names plus the two card-category columns, 17 in all. This is the copy list for
    * legacyV3Migrations.
    */
   private static String[] cardCategoryColumnNames() {
      return new String[]{
         "number",
         "type",
         "data",
         "serial_number",
         "system_code",
         "access_start",
         "access_end",
         "device_name",
         "device_desc",
         "access_category",
         "access_category_desc",
         "owner_name",
         "permission_id",
         "permission_name",
         "permission_desc",
         "card_category_name",
         "card_category_desc"
      };
   }

   /**
    * The card-category list plus set_id, 18 in all, still without latitude and longitude. This is
    * the copy list for legacyV4Migrations.
    */
   private static String[] setIdColumnNames() {
      return new String[]{
         "number",
         "type",
         "data",
         "serial_number",
         "system_code",
         "access_start",
         "access_end",
         "device_name",
         "device_desc",
         "access_category",
         "access_category_desc",
         "owner_name",
         "permission_id",
         "permission_name",
         "permission_desc",
         "card_category_name",
         "card_category_desc",
         "set_id"
      };
   }

   private static Map<String, String> baseColumnTypes() {
      // A fresh map is built on each call, so cardCategoryColumnTypes and setIdColumnTypes can add
      // keys to their result without changing what later calls return. Its keys are the same 15
      // names as baseColumnNames.
      Map<String, String> columns = new HashMap<>();
      columns.put("number", "INTEGER(4)");
      columns.put("type", "INTEGER(4)");
      columns.put("data", "BLOB");
      columns.put("serial_number", "INTEGER(4)");
      columns.put("system_code", "INTEGER(4)");
      columns.put("access_start", "INTEGER(8)");
      columns.put("access_end", "INTEGER(8)");
      columns.put("device_name", "TEXT");
      columns.put("device_desc", "TEXT");
      columns.put("access_category", "TEXT");
      columns.put("access_category_desc", "TEXT");
      columns.put("owner_name", "TEXT");
      columns.put("permission_id", "INTEGER(4)");
      columns.put("permission_name", "TEXT");
      columns.put("permission_desc", "TEXT");
      return columns;
   }

   private static Map<String, String> cardCategoryColumnTypes() {
      // Adds two TEXT columns to the base map, giving 17 keys that match cardCategoryColumnNames.
      Map<String, String> columns = baseColumnTypes();
      columns.put("card_category_name", "TEXT");
      columns.put("card_category_desc", "TEXT");
      return columns;
   }

   private static Map<String, String> setIdColumnTypes() {
      // Adds set_id to the card-category map, giving 18 keys that match setIdColumnNames.
      Map<String, String> columns = cardCategoryColumnTypes();
      columns.put("set_id", "TEXT");
      return columns;
   }

   static ArrayList<String> cardCategoryAlterations() {
      // Extends an existing table in place with ADD COLUMN statements instead of the
      // rename-and-copy rebuild used by the legacy migrations.
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.addColumn("tr_cookie", "card_category_name", "TEXT"));
      statements.add(SqlHelper.addColumn("tr_cookie", "card_category_desc", "TEXT"));
      return statements;
   }

   // Rebuilds the table: rename, recreate, copy rows back, drop the old copy
   static ArrayList<String> legacyMigrations() {
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.renameTable("tr_cookie", "tr_cookie_old"));
      // The rename has to come before the create because both use the name tr_cookie, and the drop
      // has to come after the copy so the old rows still exist when they are copied.
      statements.add(SqlHelper.createTable("tr_cookie", baseColumnTypes(), null));
      // The copy list is baseColumnNames, which matches the map the new table is built from.
      statements.add(SqlHelper.copyTableData("tr_cookie_old", "tr_cookie", baseColumnNames()));
      statements.add(SqlHelper.dropTable("tr_cookie_old"));
      return statements;
   }

   static ArrayList<String> setIdAlterations() {
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.addColumn("tr_cookie", "set_id", "TEXT"));
      return statements;
   }

   static ArrayList<String> legacyV3Migrations() {
      // The same rebuild as legacyMigrations, using the 17-column card-category layout and its own
      // temporary name, tr_cookie_old_v3.
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.renameTable("tr_cookie", "tr_cookie_old_v3"));
      statements.add(SqlHelper.createTable("tr_cookie", cardCategoryColumnTypes(), null));
      statements.add(SqlHelper.copyTableData("tr_cookie_old_v3", "tr_cookie", cardCategoryColumnNames()));
      statements.add(SqlHelper.dropTable("tr_cookie_old_v3"));
      return statements;
   }

   static ArrayList<String> gpsAlterations() {
      // SQLite fills an added column with NULL for existing rows. readDouble turns that NULL into
      // a null coordinate, not 0.0.
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.addColumn("tr_cookie", "latitude", "REAL"));
      statements.add(SqlHelper.addColumn("tr_cookie", "longitude", "REAL"));
      return statements;
   }

   static ArrayList<String> legacyV4Migrations() {
      // The same rebuild again with the 18-column set_id layout and the temporary name
      // tr_cookie_old_v4. Latitude and longitude are not part of this layout.
      ArrayList<String> statements = new ArrayList<>();
      statements.add(SqlHelper.renameTable("tr_cookie", "tr_cookie_old_v4"));
      statements.add(SqlHelper.createTable("tr_cookie", setIdColumnTypes(), null));
      statements.add(SqlHelper.copyTableData("tr_cookie_old_v4", "tr_cookie", setIdColumnNames()));
      statements.add(SqlHelper.dropTable("tr_cookie_old_v4"));
      return statements;
   }

   @Override
   public final ContentValues getContentValues() {
      // Each of the 20 columns goes to ContentValuesHelper.put, including fields that are null.
      ContentValues values = new ContentValues();
      ContentValuesHelper.put(values, "number", this.getNumber());
      ContentValuesHelper.put(values, "type", this.getType());
      ContentValuesHelper.put(values, "data", this.getData());
      ContentValuesHelper.put(values, "serial_number", this.getSerialNumber());
      ContentValuesHelper.put(values, "system_code", this.getSystemCode());
      ContentValuesHelper.put(values, "access_start", this.getAccessStart());
      ContentValuesHelper.put(values, "access_end", this.getAccessEnd());
      ContentValuesHelper.put(values, "device_name", this.getDeviceName());
      ContentValuesHelper.put(values, "device_desc", this.getDeviceDesc());
      ContentValuesHelper.put(values, "access_category", this.getAccessCategory());
      ContentValuesHelper.put(values, "access_category_desc", this.getAccessCategoryDesc());
      ContentValuesHelper.put(values, "owner_name", this.getOwnerName());
      ContentValuesHelper.put(values, "permission_id", this.getPermissionId());
      ContentValuesHelper.put(values, "permission_name", this.getPermissionName());
      ContentValuesHelper.put(values, "permission_desc", this.getPermissionDesc());
      ContentValuesHelper.put(values, "card_category_name", this.getCardCategoryName());
      ContentValuesHelper.put(values, "card_category_desc", this.getCardCategoryDesc());
      ContentValuesHelper.put(values, "set_id", this.getSetId());
      ContentValuesHelper.put(values, "latitude", this.getLatitude());
      ContentValuesHelper.put(values, "longitude", this.getLongitude());
      return values;
   }

   @Override
   public final void fillFromCursor(Cursor cursor) {
      // Integer and Long columns are read with getInt and getLong, which return primitives, so a
      // NULL stored there cannot come back as null. Only latitude and longitude keep NULL, through
      // readDouble.
      this.setNumber(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("number"))));
      this.setType(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
      this.setData(cursor.getBlob(cursor.getColumnIndex("data")));
      this.setSerialNumber(Long.valueOf(cursor.getLong(cursor.getColumnIndex("serial_number"))));
      this.setSystemCode(Long.valueOf(cursor.getLong(cursor.getColumnIndex("system_code"))));
      this.setAccessStart(Long.valueOf(cursor.getLong(cursor.getColumnIndex("access_start"))));
      this.setAccessEnd(Long.valueOf(cursor.getLong(cursor.getColumnIndex("access_end"))));
      this.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
      this.setDeviceDesc(cursor.getString(cursor.getColumnIndex("device_desc")));
      this.setAccessCategory(cursor.getString(cursor.getColumnIndex("access_category")));
      this.setAccessCategoryDesc(cursor.getString(cursor.getColumnIndex("access_category_desc")));
      this.setOwnerName(cursor.getString(cursor.getColumnIndex("owner_name")));
      this.setPermissionId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("permission_id"))));
      this.setPermissionName(cursor.getString(cursor.getColumnIndex("permission_name")));
      this.setPermissionDesc(cursor.getString(cursor.getColumnIndex("permission_desc")));
      this.setCardCategoryName(cursor.getString(cursor.getColumnIndex("card_category_name")));
      this.setCardCategoryDesc(cursor.getString(cursor.getColumnIndex("card_category_desc")));
      this.setSetId(cursor.getString(cursor.getColumnIndex("set_id")));
      this.setLatitude(readDouble(cursor, "latitude"));
      this.setLongitude(readDouble(cursor, "longitude"));
   }

   private Double readDouble(Cursor cursor, String column) {
      // isNull is checked first because getDouble returns a primitive. That keeps an unset
      // coordinate distinct from a stored 0.0.
      int columnIndex = cursor.getColumnIndex(column);
      return cursor.isNull(columnIndex) ? null : cursor.getDouble(columnIndex);
   }

   @Override
   public final String getWhereClause() {
      // Matches on number alone, the same column getPrimaryKey names.
      return String.format("%s = ?", "number");
   }

   @Override
   public final String[] getWhereArgs() {
      // A null number becomes the text "null" through String.valueOf.
      return new String[]{String.valueOf(this.getNumber())};
   }

   @Override
   public final void fillFromJson(JSONObject json) {
      // Nothing is cleared first. If the "Data" bytes are null, fillFromBytes changes nothing, so
      // number, type, data, serial number, system code and access times keep their earlier values.
      // The metadata map is never touched here.
      this.fillFromBytes(JsonHelper.getBytes(json, "Data"));
      this.setDeviceName(JsonHelper.getString(json, "DeviceName"));
      this.setDeviceDesc(JsonHelper.getString(json, "DeviceNameDescription"));
      this.setAccessCategory(JsonHelper.getString(json, "AccessCategoryName"));
      this.setAccessCategoryDesc(JsonHelper.getString(json, "AccessCategoryDescription"));
      this.setOwnerName(JsonHelper.getString(json, "DeviceOwnerName"));
      this.setPermissionId(Long.valueOf(JsonHelper.getLong(json, "PermissionId")));
      this.setPermissionName(JsonHelper.getString(json, "PermissionName"));
      this.setPermissionDesc(JsonHelper.getString(json, "PermissionDescription"));
      this.setCardCategoryName(JsonHelper.getString(json, "CardCategoryName"));
      this.setCardCategoryDesc(JsonHelper.getString(json, "CardCategoryDescription"));
      this.setSetId(JsonHelper.getString(json, "SetID"));
      this.setLatitude(JsonHelper.getDouble(json, "GPSLatitude", null));
      this.setLongitude(JsonHelper.getDouble(json, "GPSLongitude", null));
   }

   private void clearFields() {
      // Resets all 20 fields and empties the metadata map, so a reused record keeps nothing from
      // an earlier fill.
      this.setNumber(null);
      this.setType(null);
      this.setData(null);
      this.setSerialNumber(null);
      this.setSystemCode(null);
      this.setAccessStart(null);
      this.setAccessEnd(null);
      this.setDeviceName(null);
      this.setDeviceDesc(null);
      this.setAccessCategory(null);
      this.setAccessCategoryDesc(null);
      this.setOwnerName(null);
      this.setPermissionId(null);
      this.setPermissionName(null);
      this.setPermissionDesc(null);
      this.setCardCategoryName(null);
      this.setCardCategoryDesc(null);
      this.setSetId(null);
      this.setLatitude(null);
      this.setLongitude(null);
      this.getMetaData().clear();
   }

   public final void readFromJsonReader(JsonReader reader) {
      // Fields start cleared, so any key missing from the object leaves its field null. Exceptions
      // are logged, not thrown. Fields set before a failure stay set, and the reader stays inside
      // the object. A null reader just leaves the cleared record.
      try {
         this.clearFields();
         if (reader != null) {
            reader.beginObject();

            while (reader.hasNext()) {
               String name = reader.nextName();
               // A JSON null leaves the field unset, as a missing key does.
               if (reader.peek() == JsonToken.NULL) {
                  reader.skipValue();
                  continue;
               }
               switch (name) {
                  case "Data":
                     // The value is decoded as Base64 with NO_WRAP and handed to fillFromBytes.
                     // That call sets number, type, data, serial number, system code and access
                     // times, none of which has its own key in this switch.
                     String encoded = reader.nextString();
                     if (encoded != null) {
                        this.fillFromBytes(Base64.decode(encoded, Base64.NO_WRAP));
                     }
                     break;
                  case "DeviceName":
                     this.setDeviceName(reader.nextString());
                     break;
                  case "DeviceNameDescription":
                     this.setDeviceDesc(reader.nextString());
                     break;
                  case "AccessCategoryName":
                     this.setAccessCategory(reader.nextString());
                     break;
                  case "AccessCategoryDescription":
                     this.setAccessCategoryDesc(reader.nextString());
                     break;
                  case "DeviceOwnerName":
                     this.setOwnerName(reader.nextString());
                     break;
                  case "PermissionId":
                     // nextLong throws if the value is not an integer that fits in a long, which
                     // ends the whole parse through the catch below.
                     this.setPermissionId(Long.valueOf(reader.nextLong()));
                     break;
                  case "PermissionName":
                     this.setPermissionName(reader.nextString());
                     break;
                  case "PermissionDescription":
                     this.setPermissionDesc(reader.nextString());
                     break;
                  case "CardCategoryName":
                     this.setCardCategoryName(reader.nextString());
                     break;
                  case "CardCategoryDescription":
                     this.setCardCategoryDesc(reader.nextString());
                     break;
                  case "SetID":
                     this.setSetId(reader.nextString());
                     break;
                  case "GPSLatitude":
                     this.setLatitude(Double.valueOf(reader.nextDouble()));
                     break;
                  case "GPSLongitude":
                     this.setLongitude(Double.valueOf(reader.nextDouble()));
                     break;
                  case "MetaData":
                     // On success, parseMetaData consumes the whole nested object, including its
                     // closing brace, so the loop resumes at the next key.
                     this.parseMetaData(reader);
                     break;
                  default:
                     // Unknown keys are skipped along with any nested value, so extra keys do not
                     // break parsing.
                     reader.skipValue();
               }
            }

            // Reached only when the loop finishes normally. On an exception, the object is left
            // unclosed.
            reader.endObject();
         }
      } catch (Exception ex) {
         Logger.logException(this.getClass(), "fillFromJsonReader", ex);
      }
   }

   /**
    * A null value is skipped. On a malformed or other non-string value, the map keeps the entries
    * read before the error. The reader is then left mid-object, so the outer loop may fail on its
    * next read.
    */
   private void parseMetaData(JsonReader reader) {
      if (reader != null) {
         try {
            // Clearing first means a second MetaData key in the same object replaces the first one
            // instead of merging with it.
            this.getMetaData().clear();
            reader.beginObject();

            while (reader.hasNext()) {
               String key = reader.nextName();
               if (reader.peek() == JsonToken.NULL) {
                  reader.skipValue();
                  continue;
               }
               String value = reader.nextString();
               this.getMetaData().put(key, value);
            }

            reader.endObject();
         } catch (Exception ex) {
            Logger.logException(this.getClass(), "parseMetaData", ex);
         }
      }
   }

   public final void fillFromBytes(byte[] bytes) {
      // Null input is ignored and leaves every field unchanged. Both access times are reset before
      // the type test, so any type other than 1 or 52 ends with no access window instead of an old
      // one.
      if (bytes != null) {
         int number = readNumber(bytes);
         int type = readType(bytes);
         long serialNumber = readSerialNumber(bytes);
         long systemCode = readSystemCode(bytes);
         this.setNumber(Integer.valueOf(number));
         this.setType(Integer.valueOf(type));
         this.setSerialNumber(Long.valueOf(serialNumber));
         this.setSystemCode(Long.valueOf(systemCode));
         this.setData(bytes);
         this.setAccessStart(null);
         this.setAccessEnd(null);
         // Access times are stored in 15-minute units (900000 ms) since 2000-01-01, shifted by an offset
         long baseTime = DateUtils.toEpochMillis(2000, 1, 1, 0, 0, 0);
         // For type 52, ExtendedCookieData supplies the times. The end is always set, and the
         // start is set only when hasStartTime is true; otherwise it stays null from the reset
         // above.
         if (type == 52) {
            ExtendedCookieData cookie = new ExtendedCookieData();
            cookie.parse(bytes);
            // Example: a timeOffset of 4 gives 3,600,000 ms. A stored time of 100 then maps to
            // baseTime + 90,000,000 - 3,600,000, which is baseTime plus 86,400,000 ms, one day.
            long offset = cookie.timeOffset * 900000L;
            if (cookie.hasStartTime) {
               this.setAccessStart(Long.valueOf(cookie.startTime * 900000L + baseTime - offset));
            }

            this.setAccessEnd(Long.valueOf(baseTime + cookie.endTime * 900000L - offset));
         } else if (type == 1) {
            // Type 1 keeps the offset as one byte at index 25, and start and end as little-endian
            // 24-bit counts at 26 and 29, so the array must be at least 32 bytes long.
            long offset = ByteUtils.readInt8(bytes, 25) * 900000L;
            int start = ByteUtils.readUInt24(ByteUtils.LITTLE_ENDIAN, bytes, 26);
            int end = ByteUtils.readUInt24(ByteUtils.LITTLE_ENDIAN, bytes, 29);
            // Multiplying by 900000L makes the product a long. The largest 24-bit count,
            // 16,777,215, times 900000 would overflow an int.
            this.setAccessStart(Long.valueOf(start * 900000L + baseTime - offset));
            this.setAccessEnd(Long.valueOf(baseTime + end * 900000L - offset));
         }
      }
   }

   /**
    * The first argument, LITTLE_ENDIAN here and in the other multi-byte reads, selects the byte
    * order. Every field depends on it, so it must stay consistent.
    */
   public static int readNumber(byte[] bytes) {
      // Reads bytes 0 and 1 as an unsigned 16-bit value, so number ranges from 0 to 65,535.
      return ByteUtils.readUInt16(ByteUtils.LITTLE_ENDIAN, bytes, 0);
   }

   public static int readType(byte[] bytes) {
      // Byte 2 read unsigned, giving 0 to 255. readSystemCode and readSerialNumber both branch on
      // this value.
      return ByteUtils.readUInt8(bytes, 2);
   }

   public static long readSystemCode(byte[] bytes) {
      long systemCode;
      // Type 0 stores the system code at bytes 8 to 11, and types 5, 49 and 51 store it at bytes 4
      // to 7. Every other type yields 0, which cannot be told apart from a stored zero.
      switch (readType(bytes)) {
         case 0:
            systemCode = ByteUtils.readUInt32(ByteUtils.LITTLE_ENDIAN, bytes, 8);
            break;
         case 5:
         case 49:
         case 51:
            systemCode = ByteUtils.readUInt32(ByteUtils.LITTLE_ENDIAN, bytes, 4);
            break;
         default:
            systemCode = 0L;
      }

      return systemCode;
   }

   public static String formatSystemCode(long systemCode) {
      // The code is turned into hex text, passed to padLeft with '0' and 4, and then uppercased.
      // For example, 26 gives "1a" before the padding and uppercase steps.
      return UuidFormatter.padLeft(Long.toHexString(systemCode), '0', 4).toUpperCase();
   }

   public static long readSerialNumber(byte[] bytes) {
      long serialNumber = 0L;
      // Types 0, 6, 48 and 52 keep the serial at bytes 4 to 7. For type 0 the system code sits at
      // bytes 8 to 11, so both values are present. Every other type gives 0.
      switch (readType(bytes)) {
         case 0:
         case 6:
         case 48:
         case 52:
            serialNumber = ByteUtils.readUInt32(ByteUtils.LITTLE_ENDIAN, bytes, 4);
            break;
         default:
            serialNumber = 0L;
      }

      return serialNumber;
   }

   @Override
   public final String getTableName() {
      return "tr_cookie";
   }

   @Override
   public final String getPrimaryKey() {
      // Agrees with getWhereClause, which also matches on number alone.
      return "number";
   }
}
