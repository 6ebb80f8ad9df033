package com.zalremex.chejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's own database: chat messages, unread rows, chat car info and rate history, created
 * from the tables DBContract declares.
 */
public class DataBaseImpl extends SQLiteOpenHelper {

  private static final String DB_NAME = "chejia.db";
  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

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

  /**
   * Runs raw SQL whose "?" stand in order for the args. SQLite cannot bind table and column
   * names, so an arg that is a plain name is written into the SQL and every other arg is bound as
   * a value.
   */
  public Cursor query(String sql, String[] args) {
    List<String> bound = new ArrayList<String>();
    return db.rawQuery(expand(sql, args, bound), bound.toArray(new String[bound.size()]));
  }

  public void exesql(String sql, String[] args) {
    List<String> bound = new ArrayList<String>();
    db.execSQL(expand(sql, args, bound), bound.toArray());
  }

  private static String expand(String sql, String[] args, List<String> bound) {
    if (args == null) {
      return sql;
    }
    StringBuilder out = new StringBuilder();
    int next = 0;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (c == '?' && next < args.length) {
        String arg = args[next++];
        if (arg != null && IDENTIFIER.matcher(arg).matches()) {
          out.append(arg);
        } else {
          out.append('?');
          bound.add(arg);
        }
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }
}
