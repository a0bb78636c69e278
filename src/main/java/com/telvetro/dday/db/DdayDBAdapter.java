/*
 * Stores and reads the settings of each countdown widget in one SQLite table: widget id, active
 * flag, title, target date in milliseconds, text alignment, colours, emoticon, background shape
 * and two notification schedules. Callers build the adapter with a Context, call open() before any
 * other method, and close() when done; the nested helper creates the table on a fresh install or
 * copies rows out of an older versioned table on upgrade. Writes go through ContentValues keyed by
 * the KEY_* column names. Reads use SELECT * and pick values by the fixed WIDGET_* column
 * positions into DdayWidgetData objects. getNearestAlarmMillis works out the next notification
 * time from the stored schedules.
 */
package com.telvetro.dday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvetro.dday.Static;
import com.telvetro.dday.object.DdayWidgetData;

import java.util.ArrayList;
import java.util.Calendar;

public class DdayDBAdapter
{
	private static final String TAG = "DdayDBAdapter";
	
	/**
	 * Kept only so that open() can build the helper later; the constructor does not touch the
	 * database.
	 */
	private final Context mCtx;
	
    /**
     * Column names used in ContentValues and WHERE clauses; each must match a column in
     * TABLE_CREATE_DDAY_WIDGET.
     */
    public static final String KEY_WIDGET_ROWID = "row_id";
    public static final String KEY_WIDGET_ID = "widget_id";
    public static final String KEY_WIDGET_SET = "widget_set";
    public static final String KEY_WIDGET_TITLE = "title";
    public static final String KEY_WIDGET_DATE = "date";
    public static final String KEY_WIDGET_TEXT_ALIGN_H = "text_align_h";
    public static final String KEY_WIDGET_TEXT_ALIGN_V = "text_align_v";
    public static final String KEY_WIDGET_TEXT_COLOR = "text_color";
    public static final String KEY_WIDGET_BACK_COLOR = "back_color";
    public static final String KEY_WIDGET_BORDER_COLOR = "border_color";
    public static final String KEY_WIDGET_EMOTICON = "emoticon";
    public static final String KEY_WIDGET_BG_SHAPE = "bg_shape";
    public static final String KEY_WIDGET_TDB_NOTI_SET = "tdb_noti_set";
    public static final String KEY_WIDGET_TDB_NOTI_HOUR = "tdb_noti_hour";
    public static final String KEY_WIDGET_TDB_NOTI_MIN = "tdb_noti_min";
    public static final String KEY_WIDGET_DDAY_NOTI_SET = "dday_noti_set";
    public static final String KEY_WIDGET_DDAY_NOTI_HOUR = "dday_noti_hour";
    public static final String KEY_WIDGET_DDAY_NOTI_MIN = "dday_noti_min";
    
    /**
     * Positions of the columns in a SELECT * row. The read methods call getInt/getString with
     * these, so they must follow the order of the columns in TABLE_CREATE_DDAY_WIDGET; inserting a
     * column anywhere but the end would shift every later index.
     */
    public static final int WIDGET_ROWID = 0;
    public static final int WIDGET_ID = 1;
    public static final int WIDGET_SET = 2;
    public static final int WIDGET_TITLE = 3;
    public static final int WIDGET_DATE = 4;
    public static final int WIDGET_TEXT_ALIGN_H = 5;
    public static final int WIDGET_TEXT_ALIGN_V = 6;
    public static final int WIDGET_TEXT_COLOR = 7;
    public static final int WIDGET_BACK_COLOR = 8;
    public static final int WIDGET_BORDER_COLOR = 9;
    public static final int WIDGET_EMOTICON = 10;
    public static final int WIDGET_BG_SHAPE = 11;
    public static final int WIDGET_TDB_NOTI_SET = 12;
    public static final int WIDGET_TDB_NOTI_HOUR = 13;
    public static final int WIDGET_TDB_NOTI_MIN = 14;
    public static final int WIDGET_DDAY_NOTI_SET = 15;
    public static final int WIDGET_DDAY_NOTI_HOUR = 16;
    public static final int WIDGET_DDAY_NOTI_MIN = 17;
    

    public static final String DATABASE_NAME = "dday.db";
    /**
     * The table name carries the schema version, so each upgrade builds a new table and copies
     * rows out of the older named one. Its value is read once into TABLE_CREATE_DDAY_WIDGET when
     * the class loads, so assigning it later would not change the create statement.
     */
    private static String TABLE_DDAY_WIDGET = "TABLE_DDAY_WIDGET_VER_4";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on
     * existing databases; fresh installs get onCreate only.
     */
    private static final int DATABASE_VERSION = 4;
    
    /**
     * The column order here fixes the WIDGET_* indexes. The date column holds milliseconds, and
     * getNearestAlarmMillis adds notification hours and minutes to it.
     */
    private static final String TABLE_CREATE_DDAY_WIDGET =
        "create table " + TABLE_DDAY_WIDGET + " (row_id integer primary key autoincrement, "
        + "widget_id int not null,"
    	+ "widget_set boolean not null,"
        + "title text,"
        + "date long not null,"
        + "text_align_h int not null,"
        + "text_align_v int not null,"
        + "text_color int not null,"
        + "back_color int not null,"
        + "border_color int not null,"
        + "emoticon int not null default -1,"
        + "bg_shape int not null default 0," 
        + "tdb_noti_set boolean not null default false,"
        + "tdb_noti_hour int not null default 9,"
        + "tdb_noti_min int not null default 0,"
        + "dday_noti_set boolean not null default false,"
        + "dday_noti_hour int not null default 9,"
        + "dday_noti_min int not null default 0)";

    /**
     * Both stay null until open() runs, so any query or update before open() throws a
     * NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // The version passed here is what SQLiteOpenHelper compares with the one stored in the
            // file to choose between onCreate and onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file is new, so no upgrade code runs in that case.
            db.execSQL(TABLE_CREATE_DDAY_WIDGET);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.d(TAG, "oldVersion = " + oldVersion + "   newVersion = " + newVersion);
            
            // Each case ends in break, so exactly one case runs per upgrade and must take its own
            // source table straight to the current layout. An oldVersion with no case leaves the
            // database unchanged.
            switch(oldVersion)
            {
                case 1:
                {
                    Log.d(TAG, "oldVersion = " + oldVersion);
                    
                    // Adds the columns the copy below reads from the version-1 table. ADD COLUMN
                    // with a default fills every existing row, so the SELECT gets a value for each
                    // of them.
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET" +  
                                             " add column " + "widget_border_color" + 
                                             " int default 0x64646464");
                        
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET" +  
                                             " add column " + KEY_WIDGET_BG_SHAPE + 
                                             " int default 0");
                    
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_H + 
                                             " int default 1");
                    
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_V + 
                                             " int default 1");
                    
                    // The new table must exist before the rows are copied into it.
                    db.execSQL(TABLE_CREATE_DDAY_WIDGET);
                    
                    // Maps the old column names (_id, widget_title, widget_date and the other
                    // widget_-prefixed columns) onto the current names. Copying _id into row_id
                    // keeps each row's id, so ids held by callers still find the same rows.
                    String sql  = "insert into " + TABLE_DDAY_WIDGET
                                + " (row_id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "title, "
                                + "date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "text_color, "
                                + "back_color, "
                                + "border_color, "
                                + "emoticon, "
                                + "bg_shape, "
                                + "tdb_noti_set, "
                                + "tdb_noti_hour, "
                                + "tdb_noti_min, "
                                + "dday_noti_set, "
                                + "dday_noti_hour, "
                                + "dday_noti_min) "
                                + "SELECT _id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "widget_title, "
                                + "widget_date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "widget_text_color, "
                                + "widget_back_color, "
                                + "widget_border_color, "
                                + "widget_emoticon, "
                                + "bg_shape, "
                                + "widget_tdb_noti_set, "
                                + "widget_tdb_noti_hour, "
                                + "widget_tdb_noti_min, "
                                + "widget_dday_noti_set, "
                                + "widget_dday_noti_hour, "
                                + "widget_dday_noti_min "
                                + "from " + "TABLE_DDAY_WIDGET";
                    
                    db.execSQL(sql);
                    
                    // The old table is dropped only after the copy has run.
                    db.execSQL("drop table " + "TABLE_DDAY_WIDGET");
                    
                    break;
                }
                case 2:
                {
                    Log.d(TAG, "oldVersion = " + oldVersion);
                    
                    // Version 2 gets bg_shape and both alignment columns added; its copy reads
                    // widget_border_color from the VER_2 table as it stands.
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET_VER_2" +  
                                             " add column " + KEY_WIDGET_BG_SHAPE + 
                                             " int default 0");
                    
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET_VER_2" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_H + 
                                             " int default 1");
                    
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET_VER_2" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_V + 
                                             " int default 1");
                    
                    // Same create, copy, drop sequence as version 1, with TABLE_DDAY_WIDGET_VER_2
                    // as the source.
                    db.execSQL(TABLE_CREATE_DDAY_WIDGET);
                    
                    String sql  = "insert into " + TABLE_DDAY_WIDGET
                                + " (row_id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "title, "
                                + "date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "text_color, "
                                + "back_color, "
                                + "border_color, "
                                + "emoticon, "
                                + "bg_shape, "
                                + "tdb_noti_set, "
                                + "tdb_noti_hour, "
                                + "tdb_noti_min, "
                                + "dday_noti_set, "
                                + "dday_noti_hour, "
                                + "dday_noti_min) "
                                + "SELECT _id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "widget_title, "
                                + "widget_date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "widget_text_color, "
                                + "widget_back_color, "
                                + "widget_border_color, "
                                + "widget_emoticon, "
                                + "bg_shape, "
                                + "widget_tdb_noti_set, "
                                + "widget_tdb_noti_hour, "
                                + "widget_tdb_noti_min, "
                                + "widget_dday_noti_set, "
                                + "widget_dday_noti_hour, "
                                + "widget_dday_noti_min "
                                + "from " + "TABLE_DDAY_WIDGET_VER_2";
                    
                    db.execSQL(sql);
                    
                    db.execSQL("drop table " + "TABLE_DDAY_WIDGET_VER_2");
                    
                    break;
                }
                case 3:
                {
                    Log.d(TAG, "oldVersion = " + oldVersion);
                    
                    // Version 3 already uses the current column names, so only the two alignment
                    // columns are added before the copy.
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET_VER_3" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_H + 
                                             " int default 1");
                    
                    db.execSQL("alter table " + "TABLE_DDAY_WIDGET_VER_3" +  
                                             " add column " + KEY_WIDGET_TEXT_ALIGN_V + 
                                             " int default 1");
                    
                    db.execSQL(TABLE_CREATE_DDAY_WIDGET);
                    
                    // Copies column for column with matching names, keeping row_id values, then
                    // the VER_3 table is dropped.
                    String sql  = "insert into " + TABLE_DDAY_WIDGET
                                + " (row_id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "title, "
                                + "date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "text_color, "
                                + "back_color, "
                                + "border_color, "
                                + "emoticon, "
                                + "bg_shape, "
                                + "tdb_noti_set, "
                                + "tdb_noti_hour, "
                                + "tdb_noti_min, "
                                + "dday_noti_set, "
                                + "dday_noti_hour, "
                                + "dday_noti_min) "
                                + "SELECT row_id, "
                                + "widget_id, "
                                + "widget_set, "
                                + "title, "
                                + "date, "
                                + "text_align_h, "
                                + "text_align_v, "
                                + "text_color, "
                                + "back_color, "
                                + "border_color, "
                                + "emoticon, "
                                + "bg_shape, "
                                + "tdb_noti_set, "
                                + "tdb_noti_hour, "
                                + "tdb_noti_min, "
                                + "dday_noti_set, "
                                + "dday_noti_hour, "
                                + "dday_noti_min "
                                + "from " + "TABLE_DDAY_WIDGET_VER_3";
                    
                    db.execSQL(sql);
                    
                    db.execSQL("drop table " + "TABLE_DDAY_WIDGET_VER_3");
                    
                    break;
                }
            }
        }
    }
    
    public DdayDBAdapter(Context context)
    {
        mCtx = context;
    }
    
    /**
     * getWritableDatabase creates or upgrades the file on first use, so the helper's onCreate or
     * onUpgrade runs here. Returns this so that construction and open can be chained.
     */
    public DdayDBAdapter open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // Closes the database through the helper; mDb still refers to it afterwards, so open()
        // must be called again before further use.
        mDbHelper.close();
    }

    /**
     * Writes a full row; row_id is left out so SQLite assigns it. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long insertDbRowDDay(int widgetId, 
                                boolean set, 
                                String title, 
                                long date, 
                                int textAlignH, 
                                int textAlignV, 
                                int textColor, 
                                int bgColor, 
                                int borderColor, 
                                int emoticon, 
                                int shape, 
                                boolean tdbNotiSet, 
                                int tdbNotiHour, 
                                int tdbNotiMin,
                                boolean ddayNotiSet, 
                                int ddayNotiHour, 
                                int ddayNotiMin) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_WIDGET_ID, widgetId);
        initialValues.put(KEY_WIDGET_SET, set);
        initialValues.put(KEY_WIDGET_TITLE, title);
        initialValues.put(KEY_WIDGET_DATE, date);
        initialValues.put(KEY_WIDGET_TEXT_ALIGN_H, textAlignH);
        initialValues.put(KEY_WIDGET_TEXT_ALIGN_V, textAlignV);
        initialValues.put(KEY_WIDGET_TEXT_COLOR, textColor);
        initialValues.put(KEY_WIDGET_BACK_COLOR, bgColor);
        initialValues.put(KEY_WIDGET_BORDER_COLOR, borderColor);
        initialValues.put(KEY_WIDGET_EMOTICON, emoticon);
        initialValues.put(KEY_WIDGET_BG_SHAPE, shape);
        initialValues.put(KEY_WIDGET_TDB_NOTI_SET, tdbNotiSet);
        initialValues.put(KEY_WIDGET_TDB_NOTI_HOUR, tdbNotiHour);
        initialValues.put(KEY_WIDGET_TDB_NOTI_MIN, tdbNotiMin);
        initialValues.put(KEY_WIDGET_DDAY_NOTI_SET, ddayNotiSet);
        initialValues.put(KEY_WIDGET_DDAY_NOTI_HOUR, ddayNotiHour);
        initialValues.put(KEY_WIDGET_DDAY_NOTI_MIN, ddayNotiMin);
        
        // Logs every value, title included, at debug level.
        Log.d(TAG, initialValues.toString());

        return mDb.insert(TABLE_DDAY_WIDGET, null, initialValues);
    }

    /**
     * Overwrites every column of the row whose row_id equals rowId. Returns true when at least one
     * row changed, and false when no row has that id.
     */
    public boolean updateDbRowDDay(int rowId, 
                                   int widgetId, 
                                   boolean set, 
                                   String title, 
                                   long date, 
                                   int textAlignH, 
                                   int textAlignV, 
                                   int textColor, 
                                   int bgColor, 
                                   int borderColor, 
                                   int emoticon, 
                                   int shape, 
                                   boolean tdbNotiSet, 
                                   int tdbNotiHour, 
                                   int tdbNotiMin,
                                   boolean ddayNotiSet, 
                                   int ddayNotiHour, 
                                   int ddayNotiMin)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_WIDGET_ID, widgetId);
        updateValues.put(KEY_WIDGET_SET, set);
        updateValues.put(KEY_WIDGET_TITLE, title);
        updateValues.put(KEY_WIDGET_DATE, date);
        updateValues.put(KEY_WIDGET_TEXT_ALIGN_H, textAlignH);
        updateValues.put(KEY_WIDGET_TEXT_ALIGN_V, textAlignV);
        updateValues.put(KEY_WIDGET_TEXT_COLOR, textColor);
        updateValues.put(KEY_WIDGET_BACK_COLOR, bgColor);
        updateValues.put(KEY_WIDGET_BORDER_COLOR, borderColor);
        updateValues.put(KEY_WIDGET_EMOTICON, emoticon);
        updateValues.put(KEY_WIDGET_BG_SHAPE, shape);
        updateValues.put(KEY_WIDGET_TDB_NOTI_SET, tdbNotiSet);
        updateValues.put(KEY_WIDGET_TDB_NOTI_HOUR, tdbNotiHour);
        updateValues.put(KEY_WIDGET_TDB_NOTI_MIN, tdbNotiMin);
        updateValues.put(KEY_WIDGET_DDAY_NOTI_SET, ddayNotiSet);
        updateValues.put(KEY_WIDGET_DDAY_NOTI_HOUR, ddayNotiHour);
        updateValues.put(KEY_WIDGET_DDAY_NOTI_MIN, ddayNotiMin);

        // The row id is concatenated into the WHERE clause, so the argument count stays null.
        return mDb.update(TABLE_DDAY_WIDGET, updateValues, KEY_WIDGET_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Returns true when a row with that id existed and was removed.
     */
    public boolean deleteDbRowDDay(int rowId) throws SQLException
    {
        return mDb.delete(TABLE_DDAY_WIDGET, KEY_WIDGET_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Changes only the active flag and leaves the row's other columns as they were.
     */
    public boolean updateDbRowSet(int rowId, boolean set)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_WIDGET_SET, set);
        return mDb.update(TABLE_DDAY_WIDGET, args, KEY_WIDGET_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Flips only the notification flag read by the first CASE branch in getNearestAlarmMillis.
     */
    public boolean updateDbRowTdbNotiSet(int rowId, boolean set)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_WIDGET_TDB_NOTI_SET, set);
        return mDb.update(TABLE_DDAY_WIDGET, updateValues, KEY_WIDGET_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Flips only the flag read by the second CASE branch in getNearestAlarmMillis.
     */
    public boolean updateDbRowDdayNotiSet(int rowId, boolean set)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_WIDGET_DDAY_NOTI_SET, set);
        return mDb.update(TABLE_DDAY_WIDGET, updateValues, KEY_WIDGET_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Loads every row into a new list, with the latest date first. An empty table gives an empty
     * list, never null.
     */
    public ArrayList<DdayWidgetData> fetchAllDataList()
    {
        ArrayList<DdayWidgetData> mList = new ArrayList<DdayWidgetData>();
        
        Cursor c = mDb.rawQuery("SELECT " +
                                "* " +
                                "FROM " + 
                                TABLE_DDAY_WIDGET +
                                " ORDER BY " + KEY_WIDGET_DATE + " DESC" , 
                                null);
        
        // A fresh cursor sits before the first row, so moveToNext both advances and stops the loop
        // when no rows are left.
        while(c.moveToNext())
        {
            DdayWidgetData data = new DdayWidgetData();
            data.rowId = c.getInt(WIDGET_ROWID);
            data.widgetId = c.getInt(WIDGET_ID);
            data.set = Static.intToBoolean(c.getInt(WIDGET_SET));
            data.title = c.getString(WIDGET_TITLE);
            data.dateMillSec = c.getLong(WIDGET_DATE);
            data.tAlignH = c.getInt(WIDGET_TEXT_ALIGN_H);
            data.tAlignV = c.getInt(WIDGET_TEXT_ALIGN_V);
            data.tColor = c.getInt(WIDGET_TEXT_COLOR);
            data.bgColor = c.getInt(WIDGET_BACK_COLOR);
            data.borderColor = c.getInt(WIDGET_BORDER_COLOR);
            data.emoticon = c.getInt(WIDGET_EMOTICON);
            data.shape = c.getInt(WIDGET_BG_SHAPE);
            data.tdbNotiSet = Static.intToBoolean(c.getInt(WIDGET_TDB_NOTI_SET));
            data.tdbNotiHour = c.getInt(WIDGET_TDB_NOTI_HOUR);
            data.tdbNotiMin = c.getInt(WIDGET_TDB_NOTI_MIN);
            data.ddayNotiSet = Static.intToBoolean(c.getInt(WIDGET_DDAY_NOTI_SET));
            data.ddayNotiHour = c.getInt(WIDGET_DDAY_NOTI_HOUR);
            data.ddayNotiMin = c.getInt(WIDGET_DDAY_NOTI_MIN);
            
            mList.add(data);
        }
        
        c.close();
        
        return mList;
    }
    
    /**
     * Returns the open cursor instead of a list, so the caller must close it. BETWEEN includes
     * both bounds: with start 1000 and end 2000, rows dated exactly 1000 or 2000 are returned,
     * earliest first.
     */
    public Cursor fetchAllDataList(long startDateMillis, long endDateMillis) throws SQLException
    {
        final Cursor c = mDb.rawQuery("SELECT " +
                                      "* " +
                                      "FROM " + 
                                      TABLE_DDAY_WIDGET +
                                      " WHERE " + 
                                      KEY_WIDGET_DATE + 
                                      " BETWEEN " + 
                                      startDateMillis + 
                                      " AND " + 
                                      endDateMillis + 
                                      " ORDER BY " + 
                                      KEY_WIDGET_DATE + " ASC", 
                                      null);

        return c;
    }
    
    /**
     * Returns -1 when no row has this widget id. If several rows share it, the row the cursor
     * returns first is used.
     */
    public int findWidgetRowId(int widgetId)
    {
        int rowId = -1;
        Cursor c = mDb.rawQuery("SELECT " +
                                "* " +
                                "FROM " + 
                                TABLE_DDAY_WIDGET +
                                " where " + KEY_WIDGET_ID + " = " + widgetId,
                                null);

        // On an empty result moveToFirst returns false, and the count check below stops getInt
        // from reading a missing row.
        c.moveToFirst();
        
        if(c.getCount() > 0)
            rowId = c.getInt(WIDGET_ROWID);
        
        c.close();
        
        return rowId;
    }
    
    /**
     * Unlike findWidgetRowId, this takes the last matching row the cursor returns. With no match
     * it returns a new DdayWidgetData whose fields keep their initial values, so a rowId the
     * caller did not expect is the only sign that nothing was found.
     */
    public DdayWidgetData findWidgetDataWithWidgetId(int widgetId)
    {
        DdayWidgetData data = new DdayWidgetData();
        
        Cursor c = mDb.rawQuery("SELECT " +
                                "* " +
                                "FROM " + 
                                TABLE_DDAY_WIDGET +
                                " where " + KEY_WIDGET_ID + " = " + widgetId, 
                                null);
        
        if(c.moveToLast())
        {
            data.rowId = c.getInt(WIDGET_ROWID);
            data.widgetId = c.getInt(WIDGET_ID);
            data.set = Static.intToBoolean(c.getInt(WIDGET_SET));
            data.title = c.getString(WIDGET_TITLE);
            data.dateMillSec = c.getLong(WIDGET_DATE);
            data.tAlignH = c.getInt(WIDGET_TEXT_ALIGN_H);
            data.tAlignV = c.getInt(WIDGET_TEXT_ALIGN_V);
            data.tColor = c.getInt(WIDGET_TEXT_COLOR);
            data.bgColor = c.getInt(WIDGET_BACK_COLOR);
            data.borderColor = c.getInt(WIDGET_BORDER_COLOR);
            data.emoticon = c.getInt(WIDGET_EMOTICON);
            data.shape = c.getInt(WIDGET_BG_SHAPE);
            data.tdbNotiSet = Static.intToBoolean(c.getInt(WIDGET_TDB_NOTI_SET));
            data.tdbNotiHour = c.getInt(WIDGET_TDB_NOTI_HOUR);
            data.tdbNotiMin = c.getInt(WIDGET_TDB_NOTI_MIN);
            data.ddayNotiSet = Static.intToBoolean(c.getInt(WIDGET_DDAY_NOTI_SET));
            data.ddayNotiHour = c.getInt(WIDGET_DDAY_NOTI_HOUR);
            data.ddayNotiMin = c.getInt(WIDGET_DDAY_NOTI_MIN);
        }
        
        c.close();

        return data;
    }
    
    /**
     * Sets the active flag to false on every row where it is 1, with one update per row keyed by
     * row_id, which is column 0 of SELECT *.
     */
    public void clearWidgetSetColumn()
    {
        Cursor c = mDb.rawQuery("SELECT " +
                                "* " +
                                "FROM " + 
                                TABLE_DDAY_WIDGET +
                                " where " + KEY_WIDGET_SET + " = 1", null);

        while(c.moveToNext())
        {
            ContentValues args = new ContentValues();
            args.put(KEY_WIDGET_SET, false);
            mDb.update(TABLE_DDAY_WIDGET, args, KEY_WIDGET_ROWID + "=" + c.getInt(0), null);
        }
        
        c.close();
    }
    
    /**
     * Counts the rows whose active flag holds 1. The cursor is used only for getCount, so no row
     * data is read.
     */
    public int getActiveWidgetCount() 
    {
        int resultCount = 0;
        
        Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_DDAY_WIDGET + 
        		                " WHERE " + KEY_WIDGET_SET + " = 1", null);
        
        resultCount = c.getCount();
        
        c.close();
        
        return resultCount;
    }
    
    /**
     * Returns the earliest enabled notification time, from any row, that is not before now. Stored
     * dates are compared in a frame shifted by the zone offset, and the result is shifted back
     * before it is returned.
     */
    public long getNearestAlarmMillis()
    {
        long resultMillis = 0;
        
        Calendar c = Calendar.getInstance();
        // ZONE_OFFSET is the raw zone offset and leaves out daylight saving (DST_OFFSET). At UTC+9
        // it adds 32,400,000 ms.
        long currnetMillis = c.getTimeInMillis() + (c.get(Calendar.ZONE_OFFSET)); // UTC TO LOCAL
        
        StringBuilder builder = new StringBuilder();
        // The current time is column 0 of the result, named so that the WHERE clause can compare
        // against it.
        builder.append("SELECT ").append(currnetMillis).append(" AS ").append("currnet_millis");
        // When both notifications are enabled, the CASE picks the tdb branch while its time is not
        // past (the parameter is the shifted current time), because SQLite takes the first WHEN
        // that matches. Once it is past, the dday time for that row is taken.
        builder.append(", CASE").append(" WHEN (").append(KEY_WIDGET_TDB_NOTI_SET + " = true");
        // First branch: the date minus one day plus the chosen hour and minute. For hour 9 and
        // minute 30 this is date - 86,400,000 + 32,400,000 + 1,800,000 = date - 52,200,000.
        builder.append(" AND ").append(KEY_WIDGET_DATE).append(" - ").append(86400000);
        builder.append(" + ").append(KEY_WIDGET_TDB_NOTI_HOUR).append(" * ").append(3600000);
        builder.append(" + ").append(KEY_WIDGET_TDB_NOTI_MIN).append(" * ").append(60000).append(" >= CAST(? AS INTEGER))");
        builder.append(" THEN ").append(KEY_WIDGET_DATE).append(" - ").append(86400000);
        builder.append(" + ").append(KEY_WIDGET_TDB_NOTI_HOUR).append(" * ").append(3600000);
        builder.append(" + ").append(KEY_WIDGET_TDB_NOTI_MIN).append(" * ").append(60000);
        // Second branch: the date plus its own hour and minute, for hour 9 and minute 0 date +
        // 32,400,000. When neither WHEN matches the CASE yields NULL.
        builder.append(" WHEN (").append(KEY_WIDGET_DDAY_NOTI_SET + " = true)");
        builder.append(" THEN ").append(KEY_WIDGET_DATE).append(" + ").append(KEY_WIDGET_DDAY_NOTI_HOUR);
        builder.append(" * ").append(3600000).append(" + ").append(KEY_WIDGET_DDAY_NOTI_MIN); 
        builder.append(" * ").append(60000).append(" END AS ").append("alarm_millis");
        builder.append(" FROM ").append(TABLE_DDAY_WIDGET).append(" WHERE ");
        // SQLite resolves the result aliases here. A row whose CASE gave NULL, because the first
        // schedule is past and the second is off, fails this comparison and is dropped, as is any
        // row whose chosen time is already past.
        builder.append("alarm_millis >= currnet_millis AND (");
        builder.append(KEY_WIDGET_TDB_NOTI_SET).append(" = true OR ").append(KEY_WIDGET_DDAY_NOTI_SET).append(" = true) ");
        // Only the earliest remaining time is kept.
        builder.append("ORDER BY alarm_millis ASC LIMIT 1");
        
        // The bound value arrives as text, and the CAST in the first WHEN makes that comparison
        // numeric.
        Cursor cursor = mDb.rawQuery(builder.toString(), new String[] { String.valueOf(currnetMillis) });
        
        // LIMIT 1 means the loop body runs at most once. Column 1 is alarm_millis.
        while(cursor.moveToNext())
        {
            resultMillis = cursor.getLong(1);
        }
        
        cursor.close();
        
        c = Calendar.getInstance(); // UTC TO LOCAL 
        // Undoes the shift made at the start. When no row matched, resultMillis is still 0, so the
        // method returns minus the zone offset (-32,400,000 at UTC+9), not 0.
        resultMillis = resultMillis - c.get(Calendar.ZONE_OFFSET);
        
        return resultMillis;
    }
}
