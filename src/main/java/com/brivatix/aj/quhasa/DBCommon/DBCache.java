/*
 * Keeps JSON strings in a local SQLite table keyed by an ID, each with an expiry time stamped at
 * insert. cacheData writes an entry, and GetCachedData returns it unless it is missing or has
 * lapsed. The delete methods remove entries by exact ID, by ID prefix, or when their expiry is at
 * least two days past. Expiry times are written and parsed with
 * ApplicationConstants.DateTimeFormat, so both sides depend on that one format.
 */
package com.brivatix.aj.quhasa.DBCommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Common.GlobalFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//Local cache of json data with an expiry time
public class DBCache extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "CacheDB";
    public static final String TABLE_NAME = "CacheTbl";
    public static final String COL1 = "ID";
    public static final String COL2 = "CacheJson";
    public static final String COL3 = "Expiry";
    private static final int DATABASE_VERSION = 2;

    Context mContext;

    public DBCache(Context context) {
        // The schema version passed here is 1; onUpgrade only runs when this number rises.
        super(context, DATABASE_NAME, null, 1);
        this.mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the primary key, so each ID holds at most one entry.
        db.execSQL(" create table " + TABLE_NAME + " (" +
                COL1 + " TEXT PRIMARY KEY," +
                COL2 + " TEXT NOT NULL," +
                COL3 + " TEXT) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    public boolean cacheData(String ID, String cacheJsonData, int expiryTimeSpanInSec) {
        boolean sta = false;
        try {
            Calendar cal = Calendar.getInstance();
            // Expiry is now plus the given seconds; for example 3600 gives a time one hour ahead,
            // and 0 lapses at once.
            cal.add(Calendar.SECOND, expiryTimeSpanInSec);
            SimpleDateFormat sdf = new SimpleDateFormat(ApplicationConstants.DateTimeFormat);
            String expiryAt = sdf.format(cal.getTime());

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COL1, ID);
            contentValues.put(COL2, cacheJsonData);
            contentValues.put(COL3, expiryAt);
            // insert returns -1 on failure, including when the ID already exists, so re-caching an
            // ID needs DeleteCache first.
            long result = db.insert(TABLE_NAME, null, contentValues);

            if (result != -1)
                return true;
            else
                return false;
        } catch (SQLiteException e) {
        }
        // Reached only when a SQLiteException is caught, returning false.
        return sta;
    }

    public void DeleteCache(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME, "ID = ? ", new String[]{ID});
    }

    public void DeleteCacheLike(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String q = "delete from " + TABLE_NAME + " where " + COL1 + " like ?";
        // The appended % makes this a prefix match: ID "exam" removes "exam1" and "exam_2". Any %
        // or _ inside ID also acts as a LIKE wildcard.
        db.execSQL(q, new Object[]{ID + "%"});
    }

    //Get Cached json data
    public String GetCachedData(String ID) {
        String CacheJson = "";
        try {
            String SelectQuery = "SELECT  " + COL2 + "," + COL3 + " FROM " + TABLE_NAME + " WHERE " + COL1 + "=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(SelectQuery, new String[]{ID});
            SimpleDateFormat sdf = new SimpleDateFormat(ApplicationConstants.DateTimeFormat);
            Calendar cal = Calendar.getInstance();

            Date ExpiryDate = null;
            if (cursor.moveToFirst()) {
                do {
                    CacheJson = cursor.getString(cursor.getColumnIndex(COL2));
                    String ExpiryDateStr = cursor.getString(cursor.getColumnIndex(COL3));
                    ExpiryDate = sdf.parse(ExpiryDateStr);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            //If current time is greater than expiry date then delete it from db if network available
            if (ExpiryDate == null || cal.getTime().after(ExpiryDate) && GlobalFunction.isOnline(mContext)) {
                db.delete(DBCache.TABLE_NAME, "ID = ? ", new String[]{ID});
                CacheJson = "";
            }
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return CacheJson;
    }

    //Remove cache entries whose expiry is at least two days old
    public void DeleteExpiredCache() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            //Execute query based on condition
            String SQL = "DELETE FROM " + DBCache.TABLE_NAME + " WHERE " + DBCache.COL3 + " <= date('now','-2 Day')";
            db.execSQL(SQL);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
