/*
 * Maps one key-value pair attached to a cookie onto a row of tr_cookie_meta_data, where
 * cookie_number and key together identify the row. The column arrays, getContentValues and
 * fillFromCursor all use the same three columns. CookieRecord.loadMetaData folds lists of these
 * objects into its metadata map.
 */
package com.brivono.fs.trframework;

import android.content.ContentValues;
import android.database.Cursor;

final class CookieMetaData implements DatabaseRecord {
   private Integer cookieNumber;
   private String key;
   private String value;

   public final Integer getCookieNumber() {
      return this.cookieNumber;
   }

   public final void setCookieNumber(Integer cookieNumber) {
      this.cookieNumber = cookieNumber;
   }

   public final String getKey() {
      return this.key;
   }

   public final void setKey(String key) {
      this.key = key;
   }

   public final String getValue() {
      return this.value;
   }

   public final void setValue(String value) {
      this.value = value;
   }

   @Override
   public final String[] getColumnNames() {
      // Index-aligned with getColumnTypes, and each name must match the keys used in
      // getContentValues and fillFromCursor.
      return new String[]{"cookie_number", "key", "value"};
   }

   @Override
   public final String[] getColumnTypes() {
      return new String[]{"INTEGER(4)", "TEXT", "TEXT"};
   }

   @Override
   public final ContentValues getContentValues() {
      ContentValues values = new ContentValues();
      ContentValuesHelper.put(values, "cookie_number", this.getCookieNumber());
      ContentValuesHelper.put(values, "key", this.getKey());
      ContentValuesHelper.put(values, "value", this.getValue());
      return values;
   }

   @Override
   public final void fillFromCursor(Cursor cursor) {
      this.setCookieNumber(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("cookie_number"))));
      this.setKey(cursor.getString(cursor.getColumnIndex("key")));
      this.setValue(cursor.getString(cursor.getColumnIndex("value")));
   }

   @Override
   public final String getWhereClause() {
      // The placeholders come in the same order as getWhereArgs: cookie number first, then key. A
      // null cookie number becomes the text "null" through String.valueOf.
      return String.format("%s = ? AND %s = ?", "cookie_number", "key");
   }

   @Override
   public final String[] getWhereArgs() {
      return new String[]{String.valueOf(this.cookieNumber), this.key};
   }

   @Override
   public final String getTableName() {
      return "tr_cookie_meta_data";
   }

   @Override
   public final String getPrimaryKey() {
      return "cookie_number, key";
   }
}
