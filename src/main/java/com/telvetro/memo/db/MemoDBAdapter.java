/*
 * Stores one row per memo widget in a local SQLite table, holding the memo text, its create and
 * edit times and its display settings. Callers build the adapter with a Context and call open()
 * before any other method, because every query goes through the database handle that open()
 * assigns; close() ends that use. Writes take the settings as separate arguments and share one
 * ContentValues builder. Reads either copy rows into MemoWidgetData objects or hand back a raw
 * Cursor. A widget_set flag marks rows as active; the widget provider clears it when a widget is
 * removed, and several methods here read or clear it.
 */
package com.telvetro.memo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvetro.dday.Static;
import com.telvetro.memo.object.MemoWidgetData;

import java.util.ArrayList;

public class MemoDBAdapter {
	private static final String TAG = MemoDBAdapter.class.getSimpleName();
	
	/**
	 * Zero-based cursor column positions for SELECT * results. They hold only while they follow
	 * the column order of the create statement below, so adding or moving a column there means
	 * renumbering these.
	 */
	public static final int WIDGET_ROWID = 0;
	public static final int WIDGET_ID = 1;
	public static final int WIDGET_SET = 2;
	public static final int WIDGET_MEMO = 3;
	public static final int WIDGET_MAKE_DATE = 4;
	public static final int WIDGET_EDIT_DATE = 5;
	public static final int WIDGET_TEXT_SIZE = 6;
	public static final int WIDGET_TEXT_ALIGN_H = 7;
	public static final int WIDGET_TEXT_ALIGN_V = 8;
	public static final int WIDGET_SHOW_DATE = 9;
	public static final int WIDGET_TEXT_COLOR = 10;
	public static final int WIDGET_BACK_COLOR = 11;
	public static final int WIDGET_BG_SHAPE = 12;
	public static final int WIDGET_BORDER_COLOR = 13;

	
	/**
	 * Column names used in ContentValues and where clauses; each must match the name written in
	 * the create statement.
	 */
	public static final String KEY_WIDGET_ROWID = "row_id";
	public static final String KEY_WIDGET_ID = "widget_id";
	public static final String KEY_WIDGET_SET = "widget_set";
	public static final String KEY_WIDGET_MEMO = "memo";
	public static final String KEY_WIDGET_MAKE_DATE = "make_date";
	public static final String KEY_WIDGET_EDIT_DATE = "edit_date";
	public static final String KEY_WIDGET_TEXT_SIZE = "text_size";
	public static final String KEY_WIDGET_TEXT_ALIGN_H = "text_align_h";
	public static final String KEY_WIDGET_TEXT_ALIGN_V = "text_align_v";
	public static final String KEY_WIDGET_SHOW_DATE = "show_date";
	public static final String KEY_WIDGET_TEXT_COLOR = "text_color";
	public static final String KEY_WIDGET_BACK_COLOR = "back_color";
	public static final String KEY_WIDGET_BG_SHAPE = "bg_shape";
	public static final String KEY_WIDGET_BORDER_COLOR = "border_color";
	
	public static final String DATABASE_NAME = "memo.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The version number is part of the table name, so with version 1 the table is
	 * TABLE_MEMO_WIDGET_VER_1.
	 */
	private static String TABLE_MEMO_WIDGET = "TABLE_MEMO_WIDGET_VER_" + DATABASE_VERSION;
	
	/**
	 * bg_shape is the only column with a default. row_id is assigned by SQLite and is never passed
	 * in by the writers.
	 */
	private static final String TABLE_CREATE_MEMO_WIDGET = "create table " + TABLE_MEMO_WIDGET 
		+ " (row_id integer primary key autoincrement,"
		+ "widget_id int not null,"
		+ "widget_set boolean not null,"
		+ "memo text,"
		+ "make_date long not null,"
		+ "edit_date long not null,"
		+ "text_size int not null,"
		+ "text_align_h int not null,"
		+ "text_align_v int not null,"
		+ "show_date int not null,"
		+ "text_color int not null,"
		+ "back_color int not null,"
		+ "bg_shape int not null default 0,"
		+ "border_color int not null"
		+ ")";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * Runs the create statement the first time the database file is opened.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super (context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_CREATE_MEMO_WIDGET);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	
	public MemoDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * Must run before any read or write, since it assigns mDb; it returns this so construction and
	 * opening can be chained.
	 */
	public MemoDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes the database through the helper; call open() again before using the adapter after
	 * this.
	 */
	public void close() {
		mDbHelper.close();
	}
	
	// 위젯 데이터 row를 추가하고 생성된 row id를 반환
	public long insertDbRowDDay(int widgetId, boolean widgetSet, String memo, long makeDate, long editDate, 
			int textSize, int textAlignH, int textAlignV, int showDate, int textColor, int backColor, int bgShape, int borderColor) {
		// Returns the new row id, or -1 if SQLite rejects the insert, as SQLiteDatabase.insert
		// does on error.
		ContentValues values = putContentValues(widgetId, widgetSet, memo, makeDate, editDate, 
				textSize, textAlignH, textAlignV, showDate, textColor, backColor, bgShape, borderColor);
		return mDb.insert(TABLE_MEMO_WIDGET, null, values);
	}

	/**
	 * Overwrites every column except row_id for the row with the given id; true means at least one
	 * row matched.
	 */
	public boolean updateDbRowDDay(int rowid, int widgetId, boolean widgetSet, String memo, long makeDate, long editDate,
			int textSize, int textAlignH, int textAlignV, int showDate, int textColor, int backColor, int bgShape, int borderColor) {

		ContentValues values = putContentValues(widgetId, widgetSet, memo, makeDate, editDate, 
				textSize, textAlignH, textAlignV, showDate, textColor, backColor, bgShape, borderColor);
		return mDb.update(TABLE_MEMO_WIDGET, values, KEY_WIDGET_ROWID + "=" + rowid, null) > 0;
	}
	
	/**
	 * Removes the row outright, unlike updateDbRowSet, which only clears its flag; true if a row
	 * was deleted.
	 */
	public boolean deleteDbRowDDay(int rowid) throws SQLException {
		return mDb.delete(TABLE_MEMO_WIDGET, KEY_WIDGET_ROWID + "=" + rowid, null) > 0;
	}
	
	/**
	 * Changes only the widget_set flag. The boolean is stored as 1 or 0, which is why the other
	 * queries match active rows with = 1.
	 */
	public boolean updateDbRowSet(int rowid, boolean set) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_WIDGET_SET, set);
		return mDb.update(TABLE_MEMO_WIDGET, contentValues, KEY_WIDGET_ROWID + "=" + rowid, null) > 0;
	}
	
	public ArrayList<MemoWidgetData> fetchAllDataList() {
		ArrayList<MemoWidgetData> memoDatas = new ArrayList<MemoWidgetData>();
		// Newest make_date first.
		String SQL = "SELECT * FROM " + TABLE_MEMO_WIDGET + " ORDER BY " + KEY_WIDGET_MAKE_DATE + " DESC";
		Cursor cursor = mDb.rawQuery(SQL, null);
		// Each field is read by column position, relying on the WIDGET_* constants matching the
		// table layout.
		while(cursor.moveToNext()) {
			MemoWidgetData memoData = new MemoWidgetData();
			memoData.rowId = cursor.getInt(WIDGET_ROWID);
			memoData.widgetId = cursor.getInt(WIDGET_ID);
			memoData.set = Static.intToBoolean(cursor.getInt(WIDGET_SET));
			memoData.memo = cursor.getString(WIDGET_MEMO);
			memoData.makeMillSec = cursor.getLong(WIDGET_MAKE_DATE);
			memoData.editMillSec = cursor.getLong(WIDGET_EDIT_DATE);
			memoData.tSize = cursor.getInt(WIDGET_TEXT_SIZE);
			memoData.hAlign = cursor.getInt(WIDGET_TEXT_ALIGN_H);
			memoData.vAlign = cursor.getInt(WIDGET_TEXT_ALIGN_V);
			memoData.showDate = cursor.getInt(WIDGET_SHOW_DATE);
			memoData.tColor = cursor.getInt(WIDGET_TEXT_COLOR);
			memoData.bgColor = cursor.getInt(WIDGET_BACK_COLOR);
			memoData.shape = cursor.getInt(WIDGET_BG_SHAPE);
			memoData.borderColor = cursor.getInt(WIDGET_BORDER_COLOR);
			memoDatas.add(memoData);
		}
		cursor.close();

		return memoDatas;
	}
	
	/**
	 * Unlike the no-argument version, this returns the open Cursor itself, oldest first. BETWEEN
	 * includes both ends, and the caller must close the cursor.
	 */
	public Cursor fetchAllDataList(long startDateMillis, long endDateMillis) throws SQLException {
		String sql = "SELECT * FROM " + TABLE_MEMO_WIDGET 
				+ " WHERE " + KEY_WIDGET_MAKE_DATE + " BETWEEN " + startDateMillis + " AND " + endDateMillis 
				+ " ORDER BY " + KEY_WIDGET_MAKE_DATE + " ASC";
		return mDb.rawQuery(sql, null);
	}
	
	/**
	 * Returns the row_id of the first row the cursor yields for this widget id, or -1 when there
	 * is none. On an empty result moveToFirst fails quietly, and the count check keeps getInt from
	 * running.
	 */
	public int findWidgetRowId(int widgetId) {
		int rowId = -1;
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_MEMO_WIDGET + " where " + KEY_WIDGET_ID + " = " + widgetId, null);
		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			rowId = cursor.getInt(WIDGET_ROWID);
		}
		cursor.close();
		return rowId;
	}

	
	/**
	 * Reads the last matching row the cursor yields. With no match it returns a fresh
	 * MemoWidgetData whose fields keep Java defaults (0, false, null), so callers get zero indices
	 * and a null memo rather than a null object.
	 */
	public MemoWidgetData findWidgetDataWithWidgetId(int widgetId) {
		MemoWidgetData memoData = new MemoWidgetData();
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_MEMO_WIDGET + " where " + KEY_WIDGET_ID + " = " + widgetId, null);
		if(cursor.moveToLast()) {
			memoData.rowId = cursor.getInt(WIDGET_ROWID);
			memoData.widgetId = cursor.getInt(WIDGET_ID);
			memoData.set = Static.intToBoolean(cursor.getInt(WIDGET_SET));
			memoData.memo = cursor.getString(WIDGET_MEMO);
			memoData.makeMillSec = cursor.getLong(WIDGET_MAKE_DATE);
			memoData.editMillSec = cursor.getLong(WIDGET_EDIT_DATE);
			memoData.tSize = cursor.getInt(WIDGET_TEXT_SIZE);
			memoData.hAlign = cursor.getInt(WIDGET_TEXT_ALIGN_H);
			memoData.vAlign = cursor.getInt(WIDGET_TEXT_ALIGN_V);
			memoData.showDate = cursor.getInt(WIDGET_SHOW_DATE);
			memoData.tColor = cursor.getInt(WIDGET_TEXT_COLOR);
			memoData.bgColor = cursor.getInt(WIDGET_BACK_COLOR);
			memoData.shape = cursor.getInt(WIDGET_BG_SHAPE);
			memoData.borderColor = cursor.getInt(WIDGET_BORDER_COLOR);
		}
		cursor.close();
		
		return memoData;
	}

	/**
	 * Sets widget_set to false on every active row, with one update per row found by the query;
	 * afterwards getActiveWidgetCount returns 0.
	 */
	public void clearWidgetSetColumn() {
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_MEMO_WIDGET + " where " + KEY_WIDGET_SET + " = 1", null);
		while(cursor.moveToNext()) {
			int rowId = cursor.getInt(WIDGET_ROWID);
			ContentValues cv = new ContentValues();
			cv.put(KEY_WIDGET_SET, false);
			mDb.update(TABLE_MEMO_WIDGET, cv, KEY_WIDGET_ROWID + "=" + rowId, null);
		}
		cursor.close();
	}
	
	/**
	 * Counts rows with widget_set = 1 by loading them and reading the cursor size.
	 */
	public int getActiveWidgetCount() {
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_MEMO_WIDGET + " where " + KEY_WIDGET_SET + " = 1", null);
		int count = cursor.getCount();
		
		cursor.close();
		return count;
	}

	/**
	 * Shared by insert and update so both write the same thirteen columns. row_id is left out, so
	 * inserts get a new id and updates keep the old one.
	 */
	private ContentValues putContentValues(int widgetId, boolean widgetSet, String memo, long makeDate, long editDate, 
			int textSize, int textAlignH, int textAlignV, int showDate, int textColor, int backColor, int bgShape, int borderColor) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_WIDGET_ID, widgetId);
		contentValues.put(KEY_WIDGET_SET, widgetSet);
		contentValues.put(KEY_WIDGET_MEMO, memo);
		contentValues.put(KEY_WIDGET_MAKE_DATE, makeDate);
		contentValues.put(KEY_WIDGET_EDIT_DATE, editDate);
		contentValues.put(KEY_WIDGET_TEXT_SIZE, textSize);
		contentValues.put(KEY_WIDGET_TEXT_ALIGN_H, textAlignH);
		contentValues.put(KEY_WIDGET_TEXT_ALIGN_V, textAlignV);
		contentValues.put(KEY_WIDGET_SHOW_DATE, showDate);
		contentValues.put(KEY_WIDGET_TEXT_COLOR, textColor);
		contentValues.put(KEY_WIDGET_BACK_COLOR, backColor);
		contentValues.put(KEY_WIDGET_BG_SHAPE, bgShape);
		contentValues.put(KEY_WIDGET_BORDER_COLOR, borderColor);

		return contentValues;
	}
}
