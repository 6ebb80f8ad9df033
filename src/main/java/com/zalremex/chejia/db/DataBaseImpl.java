package com.zalremex.chejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: chat messages, unread rows, chat car info and rate history, created
 * from the tables DBContract declares.
 */
public class DataBaseImpl extends SQLiteOpenHelper {

  private static final String DB_NAME = "chejia.db";

  private SQLiteDatabase db;

  public DataBaseImpl(Context context) {
    super(context, DB_NAME, null, DBContract.DB_VERSION);
  }

  public void open() {
    db = getWritableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    for (Class<? extends DBContract.Tables.AbstractTable> table : DBContract.Tables.getTables()) {
      for (String statement : DBContract.Tables.getCreateStatments(table)) {
        database.execSQL(statement);
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    for (Class<? extends DBContract.Tables.AbstractTable> table : DBContract.Tables.getTables()) {
      database.execSQL("DROP TABLE IF EXISTS " + DBContract.Tables.getTableName(table));
    }
    onCreate(database);
  }

  /**
   * Inserts the row, or, when keyColumns are given and a row with the same values in them
   * exists, updates that row. Returns the row id, or -1 on failure.
   */
  public long insert(ContentValues values, String table, String... keyColumns) {
    try {
      if (keyColumns != null && keyColumns.length > 0) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
          where.append(i == 0 ? "" : " and ").append(keyColumns[i]).append("=?");
          args[i] = values.getAsString(keyColumns[i]);
        }
        Cursor cursor = db.query(table, new String[] {"rowid"}, where.toString(), args, null, null, null);
        try {
          if (cursor.moveToFirst()) {
            long rowId = cursor.getLong(0);
            db.update(table, values, "rowid=?", new String[] {String.valueOf(rowId)});
            return rowId;
          }
        } finally {
          cursor.close();
        }
      }
      return db.insert(table, null, values);
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    return db.delete(table, whereClause, whereArgs);
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy) {
    return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    return db.update(table, values, whereClause, whereArgs);
  }

  /** Runs raw SQL whose "?" stand in order for the args, each bound as a value. */
  public Cursor query(String sql, String[] args) {
    return db.rawQuery(sql, args);
  }

  public void exesql(String sql, String[] args) {
    db.execSQL(sql, args == null ? new Object[0] : args);
  }
}
