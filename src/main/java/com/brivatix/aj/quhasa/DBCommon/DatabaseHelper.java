/*
 * Stores favourite items in one SQLite table, each row holding an object ID, a name and a type
 * string. insertData adds a favourite and deleteFav removes it by object ID. GetFavExam and
 * GetFavCategory read back the rows whose type is "Exam" or "Category" into model objects. The
 * type constants name the values those read methods filter on.
 */
package com.brivatix.aj.quhasa.DBCommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Exam;

import java.util.ArrayList;

//Local store of favourite exams and categories
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "LocalDataBase1";
    public static final String TABLE_NAME = "FavouriteObject";
    public static final String COL1 = "ID";
    public static final String COL2 = "ObjectID";
    public static final String COL3 = "NAME";
    public static final String COL4 = "TYPE";
    public static final String Exam = "Exam";
    public static final String Category = "Category";
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        // Passes schema version 1, which is what decides whether onUpgrade runs.
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" create table " + TABLE_NAME + " (" +
                COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT NOT NULL UNIQUE," +
                COL3 + " TEXT, " +
                COL4 + " TEXT) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    //we are storing item with string Object ID-> we can identifyy type of info based on Data type
    public boolean insertData(String ObjectID, String Name, String Type) {
        boolean sta = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COL2, ObjectID);
            contentValues.put(COL3, Name);
            contentValues.put(COL4, Type);
            // Only a Type equal to "Exam" or "Category" is returned by the read methods later;
            // other values are stored but never read back.
            long result = db.insert(TABLE_NAME, null, contentValues);
            if (result != -1)
                sta = true;
            GetFavExam();
        }
        catch(Exception e){

        }
        return sta;
    }


    public void deleteFav(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Deletes by ObjectID regardless of type; since ObjectID is unique, at most one row goes.
        db.delete(TABLE_NAME, "ObjectID = ? ", new String[]{ID});
    }
    //Get favourite exams
    public ArrayList<Exam> GetFavExam() {
        ArrayList<Exam> ExamArray = new ArrayList<Exam>();

        // The type filter is a fixed literal equal to the Exam constant.
        String SelectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL4 + " IN ('Exam')";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SelectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Exam ex = new Exam();
                // ObjectID and NAME map to ExamId and ExamName; the autoincrement ID column is not
                // read.
                ex.ExamId = cursor.getString(cursor.getColumnIndex(COL2));
                ex.ExamName = cursor.getString(cursor.getColumnIndex(COL3));
                ExamArray.add(ex);
            }
            while (cursor.moveToNext());
        }
        // Closes the cursor and the shared database handle before returning.
        cursor.close();
        db.close();
        return ExamArray;
    }

    //Get favourite categories
    public ArrayList<Category> GetFavCategory() {
        ArrayList<Category> CategoryArray = new ArrayList<Category>();

        // Same read as GetFavExam but with the Category literal, filling CategoryID and
        // CategoryName.
        String SelectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL4 + " IN ('Category')";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SelectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.CategoryID = cursor.getString(cursor.getColumnIndex(COL2));
                cat.CategoryName = cursor.getString(cursor.getColumnIndex(COL3));
                CategoryArray.add(cat);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return CategoryArray;
    }
}
