/*
 * Opens the app's SQLite file and creates its single table on first use, one row per entry with
 * year, month, day, content text, an integer collect value and a date column.
 */
package com.vellatra.mycalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Data_my.db";

    private static final String TABLE_NAME = "my";

    private static final int DATABASE_VERSION = 1;

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String BOOLEAN_TYPE = " INTEGER";

    private static final String DATETIME_TYPE = " DATETIME";


    /**
     * _id autoincrements, so each inserted row gets a new key; SQLite gives DATETIME numeric
     * affinity, so a date string that is not a number stays stored as text.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    "m_year" + " INTEGER" + COMMA_SEP +
                    "m_month" + " INTEGER" + COMMA_SEP +
                    "m_day" + " INTEGER" + COMMA_SEP +
                    "m_content" + TEXT_TYPE + COMMA_SEP +
                    "m_collect" + " INTEGER" + COMMA_SEP +
                    "m_date" + DATETIME_TYPE +
                    " )";

    //建立数据库
    DataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Empty, so raising DATABASE_VERSION would leave an existing table's columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
