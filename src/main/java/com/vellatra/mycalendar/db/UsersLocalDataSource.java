/*
 * Reads and writes rows of that table through one SqlBrite-wrapped helper, kept in a process-wide
 * instance, with query notifications on the scheduler provider's io scheduler. Each reactive query
 * returns a Flowable that emits again whenever a write through the same wrapper touches the table,
 * and each row is mapped to a DataModel by getUser(Cursor). hasData and getUser(Context) read once
 * and block instead, the latter through a second helper opened and closed per call.
 */
package com.vellatra.mycalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;
import androidx.test.espresso.core.internal.deps.guava.base.Optional;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;
import com.vellatra.mycalendar.model.DataModel;
import com.vellatra.mycalendar.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class UsersLocalDataSource {

    private static UsersLocalDataSource INSTANCE;

    private final BriteDatabase mDatabaseHelper;

    /**
     * Shared row mapper, set in the constructor and reused by every reactive query.
     */
    private Function<Cursor, DataModel> mUserMapperFunction;


    private static final String TABLE_NAME = "my";

    // Prevent direct instantiation.
    private UsersLocalDataSource(@NonNull Context context,
            @NonNull BaseSchedulerProvider schedulerProvider) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkNotNull(schedulerProvider, "scheduleProvider cannot be null");
        DataDbHelper dbHelper = new DataDbHelper(context);
        SqlBrite sqlBrite = new SqlBrite.Builder().build();
        mDatabaseHelper = sqlBrite.wrapDatabaseHelper(dbHelper, schedulerProvider.io());
        mUserMapperFunction = this::getUser;
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter; a missing column
     * throws, and id is passed sixth to match DataModel's constructor.
     */
    private DataModel getUser(@NonNull Cursor c) {

        int id = c.getInt(c.getColumnIndexOrThrow("_id"));
        int year = c.getInt(c.getColumnIndexOrThrow("m_year"));
        int month = c.getInt(c.getColumnIndexOrThrow("m_month"));
        int day = c.getInt(c.getColumnIndexOrThrow("m_day"));
        String content = c.getString(c.getColumnIndexOrThrow("m_content"));
        int collect = c.getInt(c.getColumnIndexOrThrow("m_collect"));
        String date = c.getString(c.getColumnIndexOrThrow("m_date"));
        return new DataModel(year,month,day,content,collect,id,date);
    }

    /**
     * Not synchronized; the first caller's context and scheduler are kept and later arguments
     * ignored until destroyInstance.
     */
    public static UsersLocalDataSource getInstance(@NonNull Context context,
            @NonNull BaseSchedulerProvider schedulerProvider) {
        if (INSTANCE == null) {
            INSTANCE = new UsersLocalDataSource(context, schedulerProvider);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    public boolean hasData(){
        // count(*) always returns one row; has turns true only when the count is above zero.
        Cursor c = mDatabaseHelper.query("select count(*) from "+TABLE_NAME);
        boolean has = false;
        if(c.moveToFirst())
        has = c.getInt(0) > 0;
        c.close();
        return has;
    }

    public Flowable<List<DataModel>> getUsers() {
        String sql = String.format("SELECT %s FROM %s ORDER BY " + "m_date" +" DESC"
                , "*", TABLE_NAME);
        // The list is re-queried and re-emitted in full after each change to the table.
        return mDatabaseHelper.createQuery(TABLE_NAME, sql)
                .mapToList(mUserMapperFunction)
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<List<DataModel>> getUsers(int year,int month,int day) {
        // The integers are concatenated into the WHERE clause; no matching row emits an empty
        // list.
        String sql = "SELECT * FROM "+TABLE_NAME +" WHERE "+ "m_year"+"="+year+" AND "+ "m_month"+"="+month+" AND "+ "m_day" +"="+day;
        return mDatabaseHelper.createQuery(TABLE_NAME, sql)
                .mapToList(mUserMapperFunction)
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<Optional<DataModel>> getUser() {
        String sql = String.format("SELECT %s FROM %s", "*", TABLE_NAME);
        // Emits absent on an empty table; more than one row makes SqlBrite signal an error, so
        // this expects at most one row.
        return mDatabaseHelper.createQuery(TABLE_NAME, sql)
                .mapToOneOrDefault(cursor -> Optional.of(mUserMapperFunction.apply(cursor)), Optional.<DataModel>absent())
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Blocking read through a separate helper that is closed afterwards; an empty table gives
     * null.
     */
    public DataModel getUser(Context context) {
        DataDbHelper dataDbHelper = new DataDbHelper(context);
        SQLiteDatabase db = dataDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from "+TABLE_NAME,null);
        DataModel dataModel = uCursor(c);//返回最后一条记录
        dataDbHelper.close();
        return dataModel;
    }

    private DataModel uCursor(Cursor c) {
        DataModel dataModel = null;
        // Each pass overwrites dataModel; with no rows the loop never runs.
        while (c.moveToNext()){
            int id = c.getInt(c.getColumnIndexOrThrow("_id"));
            int year = c.getInt(c.getColumnIndexOrThrow("m_year"));
            int month = c.getInt(c.getColumnIndexOrThrow("m_month"));
            int day = c.getInt(c.getColumnIndexOrThrow("m_day"));
            String content = c.getString(c.getColumnIndexOrThrow("m_content"));
            int collect = c.getInt(c.getColumnIndexOrThrow("m_collect"));
            String date = c.getString(c.getColumnIndexOrThrow("m_date"));
            dataModel = new DataModel(year,month,day,content,collect,id,date);
        }
        c.close();
        return dataModel;
    }

    public Flowable<Optional<DataModel>> getUser(String userId) {
        // LIKE compares _id as text, so "7" matches 7 but not 17; a % or _ in userId can match
        // several rows, which mapToOneOrDefault rejects.
        String sql = String.format("SELECT %s FROM %s WHERE %s LIKE ?", "*", TABLE_NAME,
                "_id");
        return mDatabaseHelper.createQuery(TABLE_NAME, sql, userId)
                .mapToOneOrDefault(cursor -> Optional.of(mUserMapperFunction.apply(cursor)), Optional.<DataModel>absent())
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * No _id is put, so SQLite assigns a new key and each call adds a row.
     */
    public void saveUser(@NonNull DataModel user) {
        Preconditions.checkNotNull(user);
        ContentValues values = new ContentValues();
        values.put("m_year", user.getYear());
        values.put("m_month", user.getMonth());
        values.put("m_day", user.getDay());
        values.put("m_content", user.getContent());
        values.put("m_collect", user.getCollect());
        values.put("m_date", user.getDate());


        mDatabaseHelper.insert(TABLE_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    public void updateUser(DataModel user) {
        ContentValues values = new ContentValues();
        values.put("m_year", user.getYear());
        values.put("m_month", user.getMonth());
        values.put("m_day", user.getDay());
        values.put("m_content", user.getContent());
        values.put("m_collect", user.getCollect());
        values.put("m_date", user.getDate());
        // Matches the row by the model's id as text; an id found in no row updates nothing.
        mDatabaseHelper.update(TABLE_NAME,values,"_id = ?",new String[]{user.getId()+""});
    }

    public void updateUser(String userName) {
    }

    public void deleteAllUsers() {
        // A null where clause deletes every row.
        mDatabaseHelper.delete(TABLE_NAME, null);
    }

    public void deleteUser(String user) {
        String[] userId = { user };
        String s = "_id" + " LIKE ?";
        // Matched with LIKE, so wildcard characters in user can remove more than one row.
        mDatabaseHelper.delete(TABLE_NAME, s,  userId);
    }
}
