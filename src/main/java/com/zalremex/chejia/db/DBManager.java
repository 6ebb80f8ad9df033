/*
 * Gives the app one entry point to four SQLite sources. The first is the DataBaseImpl helper,
 * opened in the constructor and wrapped by insert, delete, update, query and exesql methods that
 * lock on it. The other three are files opened lazily on first use: the area table at
 * IApplication.cityDbPath, the car catalogue at IApplication.cacheFilePath and a damage database
 * copied from the assets. Each lazy source has a check method that its query methods call before
 * using the handle, and the catalogue check also reopens the file after DatabaseInstaller reports
 * a new copy. Results come back as raw Cursors, which this class never closes.
 */
package com.zalremex.chejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.util.DatabaseInstaller;
import com.zalremex.chejia.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DBManager {

    private Context context;

    /**
     * Also serves as the lock for the wrapper methods, so only one of them calls into the helper
     * at a time through this manager.
     */
    private DataBaseImpl itotemDB;

    private static final String CITY_TABLE_NAME = "area";

    private static final String CHEKU_TABLE_NAME = "cheku";

    private SQLiteDatabase cityDB;
    private SQLiteDatabase chekuDB;
    private SQLiteDatabase damageDB;

    public DBManager(Context c) {
        this.context = c;
        itotemDB = new DataBaseImpl(context);
        // Opened once here; this class never reopens or closes it.
        itotemDB.open();
    }

    public long insert(String tableName, ContentValues values, String... args) {
        synchronized (itotemDB) {
            return itotemDB.insert(values, tableName, args);
        }
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        synchronized (itotemDB) {
            return itotemDB.delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * The lock covers only creating the Cursor; the caller reads its rows later, outside the lock.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
            String sortOrder) {
        synchronized (itotemDB) {
            return itotemDB.query(tableName, columns, selection, selectionArgs, null, null,
                    sortOrder);
        }
    }

    public Cursor query(String tableName) {
        synchronized (itotemDB) {
            // Re-entering the lock on itotemDB is allowed because Java monitors are reentrant.
            // Passing nulls returns every column of every row, with no ORDER BY.
            return query(tableName, null, null, null, null);
        }
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (itotemDB) {
            return itotemDB.update(tableName, values, whereClause, whereArgs);
        }
    }

    public Cursor query(String sql, String[] value) {
        synchronized (itotemDB) {
            return itotemDB.query(sql, value);
        }
    }

    public void exesql(String sql, String[] value) {
        synchronized (itotemDB) {
            itotemDB.exesql(sql, value);
        }
    }

    public Cursor queryWithParentId(String parent) {
        // If ensureCityDb reports false, cityDB stays null and null is returned, as for the next
        // three queries.
        checkCityDB();
        if (cityDB == null) return null;
        return cityDB.query(CITY_TABLE_NAME, null, "parentid=?", new String[] {
            parent
        }, null, null, null);
    }

    /**
     * Same rows as queryWithParentId, sorted by the initial column.
     */
    public Cursor queryWithParentIdByPinYin(String parent) {
        checkCityDB();
        if (cityDB == null) return null;
        return cityDB.query(CITY_TABLE_NAME, null, "parentid=?", new String[] {
            parent
        }, null, null, "initial");
    }

    /**
     * The condition parentid != 0 excludes top-level rows, so a name shared by a top-level area
     * and a child area matches only the child.
     */
    public Cursor queryCityId(String name) {
        checkCityDB();
        if (cityDB == null) return null;
        return cityDB.query(CITY_TABLE_NAME, null, "area_name=? and parentid != 0", new String[] {
            name
        }, null, null, null);

    }

    public Cursor queryCity(String id) {
        checkCityDB();
        if (cityDB == null) return null;
        return cityDB.query(CITY_TABLE_NAME, null, "id=?", new String[] {
            id
        }, null, null, null);
    }

    /**
     * Opens the database only after ensureCityDb succeeds. Once cityDB is set, later calls skip
     * both the install check and the open.
     */
    private void checkCityDB() {
        if (cityDB == null) {
            if (DatabaseInstaller.ensureCityDb(context)) {
                cityDB = SQLiteDatabase.openOrCreateDatabase(IApplication.cityDbPath, null);
            }
        }
    }

    // 以下为车款信息数据库表

    private int chekuInstalls;

    private void checkChekuDB() {
        // Reopened not only on first use but also whenever hasPendingDb reports true, after
        // copySeriesDbIfNewer has run, and when the sync service has put a new one in place.
        if ((chekuDB == null) || DatabaseInstaller.hasPendingDb() || chekuInstalls != DatabaseInstaller.installs) {
            DatabaseInstaller.copySeriesDbIfNewer(context);
            // Recorded before opening so that the next check sees the same count and does not
            // reopen the file again.
            chekuInstalls = DatabaseInstaller.installs;
            LogUtil.log("创建数据库：" + IApplication.cacheFilePath);
            chekuDB = SQLiteDatabase.openOrCreateDatabase(IApplication.cacheFilePath, null);
        }
    }

    public Cursor queryChekuBrands() {
        checkChekuDB();
        return chekuDB.query("car_brand", null, "is_show = 1", null, null, null,
                "pinyin_initial, heat desc");
    }

    /**
     * A null or empty id returns null without opening the catalogue. The "limit 1" is appended to
     * the selection, which works because no ORDER BY follows; adding a sort order here would put
     * it after LIMIT and produce invalid SQL.
     */
    public Cursor queryChekuBrand(String brandID) {
        if (brandID == null || brandID.length() == 0) {
            return null;
        }
        checkChekuDB();
        return chekuDB.query("car_brand", null, "id=? limit 1", new String[] {
            brandID
        }, null, null, null);
    }

    public Cursor queryChekuSer(String serID) {
        if (serID == null || serID.length() == 0) {
            return null;
        }
        checkChekuDB();
        return chekuDB.query("car_series", null, "id=? limit 1", new String[] {
            serID
        }, null, null, null);
    }

    public Cursor queryChekuMode(String modeID) {
        if (modeID == null || modeID.length() == 0) {
            return null;
        }
        checkChekuDB();
        return chekuDB.query("car_model", null, "id=? limit 1", new String[] {
            modeID
        }, null, null, null);
    }

    /**
     * Does not call checkChekuDB, so chekuDB must already be open from an earlier catalogue call
     * such as queryChekuBrands. The same holds for the other model queries in this class.
     */
    public Cursor queryChekuSeries(String brandID) {
        return chekuDB.query(
                "car_series",
                null,
                "is_show = 1 and brand_id=?",
                new String[] {
                    brandID
                }, null, null, "mfrs_id, heat desc");
    }

    public Cursor queryChekuModel(String serID) {
        return chekuDB.query("car_model", null,
                "is_show = 1 and series_id=?",
                new String[] {
                    serID
                }, null, null, "year desc, displacement, sub_name");
    }

    /**
     * Groups by displacement, giving one row per distinct displacement among the series' shown
     * models, smallest first.
     */
    public Cursor queryChekuModelPaiLiang(String serID) {
        return chekuDB.query("car_model", new String[] {
            "displacement"
        }, "is_show = 1 and series_id=?",
                new String[] {
                    serID
                }, "displacement", null,
                "displacement asc");
    }

    /**
     * Runs all statements in one transaction. If any statement throws, false is returned,
     * setTransactionSuccessful is skipped and endTransaction in the finally block rolls everything
     * back; for example, if the second of three statements fails, even the first is not kept. The
     * method synchronizes on this manager, which is a different lock from itotemDB.
     */
    synchronized public boolean exeSqlChekuTransaction(ArrayList<String> listSql) {
        checkChekuDB();
        chekuDB.beginTransaction();
        try {
            for (String sql : listSql) {
                LogUtil.log("exe sql = " + sql);
                chekuDB.execSQL(sql);
            }
            chekuDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            chekuDB.endTransaction();
        }
        return true;
    }

    /**
     * Empty or null filters are left out of the WHERE clause. For example, paiLiang "1.6" with an
     * empty bianSuXiang takes the second branch, series_id=? and displacement=?. All four branches
     * use the same sort order.
     */
    public Cursor queryChekuModelByCondition(String paiLiang, String bianSuXiang, String serID) {
        boolean gotPailiang = !TextUtils.isEmpty(paiLiang);
        boolean gotBianSuXiang = !TextUtils.isEmpty(bianSuXiang);

        if (gotPailiang && gotBianSuXiang) {
            return chekuDB
                    .query("car_model", 
                            null,
                            "series_id=? and displacement=? and tsion=? and is_show=1",
                            new String[] {
                                    serID, paiLiang, bianSuXiang }, null, null,
                            "year desc, displacement, sub_name");
        } else if (gotPailiang) {
            return chekuDB.query("car_model", null,
                    "series_id=? and displacement=? and is_show=1", new String[] { serID, paiLiang },
                    null, null,
                    "year desc, displacement, sub_name");
        } else if (gotBianSuXiang) {
            return chekuDB.query("car_model", null,
                        "series_id=? and tsion=? and is_show=1",
                        new String[] { serID, bianSuXiang }, null, null,
                                "year desc, displacement, sub_name");
        } else {
            return chekuDB.query("car_model", null,
                    "series_id=? and is_show=1", new String[] { serID}, null, null,
                                    "year desc, displacement, sub_name");
        }
    }
    
    //以下为车辆定损信息数据库
    
    private boolean checkDamageDB() {
    	// Copies car_damage.db from the assets only when damage_5.db is missing, so an existing
    	// file is never replaced. A failed copy or open returns false and leaves damageDB null, so
    	// the next call tries again; once the handle is set, later calls return true at once.
    	if (damageDB == null) {
    		String dbPath = IApplication.filesDir + File.separator + "damage_5.db";
    		if (!new File(dbPath).exists()) {
    			try {
					DatabaseInstaller.copyAsset(context, "car_damage.db", dbPath);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
    		}
    		try {
    			damageDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    		} catch (Exception e) {
    			e.printStackTrace();
    			return false;
    		}
    	}
		return true;    	
    }
    
    /**
     * Returns the top-level rows, those with parent_id 0, in id order.
     */
    public Cursor qureyDamageTitles() {
    	if (checkDamageDB()) {
    		return damageDB.query("uc_damage", null, "parent_id=?", new String[] { 
    				"0"}, null, null, "id" );
    	}
		return null;
    }
    
    /**
     * Groups by name, giving one row per distinct name under the given parent_id with class_id 0.
     */
    public Cursor qureyDamageList(String title) {
    	if (checkDamageDB()) {
    		return damageDB.query("uc_damage", null, "parent_id=? and class_id=?", new String[] { 
    				title, "0"}, "name", null, "id" );
    	}
		return null;
    }
    
    /**
     * Returns rows whose class_id equals pid, highest id first.
     */
    public Cursor qureyDamageChildList(String pid) {
    	if (checkDamageDB()) {
    		return damageDB.query("uc_damage", null, "class_id=?", new String[] { 
    				pid }, null, null, "id desc" );
    	}
		return null;
    }
}
