/*
 * Shared static helpers for the d-day and memo parts of the app: day-count arithmetic on Calendar
 * values, text for those counts, emoticon resource lookup, list-row background bitmaps, database
 * backup and restore, and widget bookkeeping. Day counts subtract midnight-aligned millisecond
 * times and divide by 86400000, so callers should pass Calendars zeroed to midnight, as toCalendar
 * builds them. Backup and restore copy a database file between the app's database path and a
 * document Uri in 1024-byte chunks. After a successful restore, updateWidgetSetValue rebuilds the
 * widget-set flags in that database from the widgets currently placed. findDDayWidgetSize and
 * findMemoWidgetSize map a widget id to a size index by scanning each provider's id list.
 */
package com.telvetro.dday;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X2;
import com.telvetro.memo.db.MemoDBAdapter;
import com.telvetro.memo.provider.MemoWidgetPro_1x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x2;
import com.telvetro.memo.provider.MemoWidgetPro_4x1;
import com.telvetro.memo.provider.MemoWidgetPro_4x2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class Static {
	/**
	 * Log tag for every Log call in this class.
	 */
	private static final String TAG = Static.class.getSimpleName();
	
	/**
	 * Counts the days from the given date to today, with both ends built by toCalendar at local
	 * midnight. A date three days ago gives 3, today gives 0 and a future date gives a negative
	 * count. month is zero-based like Calendar.MONTH, because today's month is passed to
	 * toCalendar without conversion.
	 */
	public static long calDDay(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int today_year = now.get(Calendar.YEAR);
		int today_month = now.get(Calendar.MONTH);
		int today_day = now.get(Calendar.DATE);
		
		Calendar dd = toCalendar(year, month, day);
		
		Calendar today = toCalendar( today_year, today_month, today_day );
		// Rounded, since a summer-time change between the two midnights leaves the span an hour
		// off whole days.
		return Math.round((today.getTimeInMillis() - dd.getTimeInMillis()) / 86400000.0);	//유닉스타임 -> 일
	}
	
	/**
	 * Param은 Calendar
	 * 내부 로직으로 계산된 오늘 날짜의 시간을 0시 0분으로 동일하게 맞추고
	 * 인자로 전달된 날짜와의 일수로 계산된 값을 반환
	 * 
	 * @param day
	 * @return
	 */
	public static long calDDay(Calendar day) {
		// Today is zeroed to local midnight so the time of day at which the call runs does not
		// change the result.
		Calendar today_0 = Calendar.getInstance();
		today_0.set(Calendar.HOUR_OF_DAY, 0);
		today_0.set(Calendar.MINUTE, 0);
		today_0.set(Calendar.SECOND, 0);
		today_0.set(Calendar.MILLISECOND, 0);

		// ZONE_OFFSET is added to today only, so day is expected at midnight UTC of its date. In a
		// +9 hour zone, local midnight plus 9 hours is that date's UTC midnight, and a
		// UTC-midnight Calendar two days earlier then gives exactly 2. The count is rounded, since
		// summer time can leave either end an hour off its midnight.
		return Math.round((today_0.getTimeInMillis() + today_0.get(Calendar.ZONE_OFFSET) - day.getTimeInMillis()) / 86400000.0);	//유닉스타임 -> 일
	}
	
	/**
	 * Param은 Calendar, Calendar
	 * 오늘 날짜 계산로직 없이 인자로 전달된 날짜를 일수로 계산된 값을 반환
	 * 
	 * @param today_0
	 * @param day
	 * @return
	 */
	public static long calDDay(Calendar today_0, Calendar day) {
		// Same formula as the one-argument version, but the caller supplies today_0, which should
		// already be at local midnight.
		return Math.round((today_0.getTimeInMillis() + today_0.get(Calendar.ZONE_OFFSET) - day.getTimeInMillis()) / 86400000.0);	//유닉스타임 -> 일
	}
	
	/**
	 * 디데이를 -1 -2 D+3 등의 형태로 반환하는 함수
	 * 
	 * @param dDay
	 * @return
	 */
	public static String ddayToString(long dDay) {
		// Zero gets the fixed label, and the sign of the count chooses the prefix.
		if ( dDay == 0 )
			return "D-DAY";
		// A negative count already carries its minus sign, so -5 becomes "D-5" while 3 becomes
		// "D+3".
		return dDay > 0 ? "D+" + dDay : "D" + dDay;
	}
	
	/**
	 * 선택지 하나를 고르는 NumberPicker의 인자를 바로 텍스트로 반환해
	 * 날짜뒤에 "일"을 붙여주는 함수
	 * l = 0이면 D-DAY 반환
	 * 
	 * @param context
	 * @param l
	 * @return
	 */
	public static String daysToString(Context context, long l) {
		// Localized unit appended after the number.
		String str_day = context.getString(R.string.dlg_days_picker_string_days);
		
		if ( l == 0 )
			return "D-DAY";
		// The numeric terms come first, so the arithmetic runs before concatenation. l = 3 gives
		// "-4" plus the unit, and l = -3 gives "4" plus the unit.
		return l > 0 ? -l-1 + " " + str_day : -l+1 + " " + str_day;
	}

	/**
	 * Builds a local-time Calendar at midnight with a zero-based month. Milliseconds are cleared
	 * separately because set(y, m, d, h, m, s) keeps the millisecond value from getInstance, and
	 * two same-day Calendars could otherwise differ by up to 999 ms.
	 */
	public static Calendar toCalendar(int year, int month, int day) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(year, month, day, 0, 0, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    return calendar;
	}

	/**
	 * Zero-pads to two digits: 7 gives "07" and 12 stays "12". dateString uses it for the month
	 * and day.
	 */
	public static String pad(int value) {
	    return String.format("%02d", value);
	}
	
	/**
	 * 이모티콘의 인덱스를 R.drawable.xxx 객체로 바꿔서 반환해주는 함수
	 * -1가 입력되었을 경우 투명이미지 반환
	 * 
	 * @param pos
	 * @return
	 */
	public static int getEmoticonId(int pos) {
		// Rebuilds a 20 by 5 grid of drawable ids on every call. It relies on emoticon_000 and the
		// 99 resources after it having consecutive ids, so the cell at row j, column i holds
		// emoticon_000 + j*5 + i.
		int[][] emoticonId = new int[20][5];

		for(int j = 0; j < emoticonId.length; j++)
		for(int i = 0; i < emoticonId[j].length; i++) {
			emoticonId[j][i] = R.drawable.emoticon_000 + (j * emoticonId[0].length + i);
		}

		// -1 selects the transparent image. Any other pos is split into row pos/5 and column
		// pos%5; for example, 37 gives row 7, column 2, which is emoticon_000 + 37. Values outside
		// -1..99 index past the grid and throw ArrayIndexOutOfBoundsException.
		return pos == -1 ? R.drawable.trance_img : emoticonId [ pos / emoticonId[0].length ] [ pos % emoticonId[0].length ] ;
	}

	/**
	 * 디데이와 메모 리스트의 각각 row 배경색 생성해주는 함수
	 * 
	 * @param theme_ordinal
	 * @return
	 */
	public static Bitmap drawBack(float dp_scale, int theme_ordinal, int width, int height, int backColor, int lineColor) {
		Bitmap backBmp = null;
		// The gradient runs from backColor to the same color with alpha reduced by a tenth, so
		// alpha 200 becomes 180. MIRROR tiling repeats it back and forth along the diagonal from
		// (0,0) to (width,height).
		int [] backColors = {
				backColor, 
				Color.argb(Color.alpha(backColor) - Color.alpha(backColor)/10, Color.red(backColor), Color.green(backColor), Color.blue(backColor))
		};
		LinearGradient backGrad = new LinearGradient(0, 0, width, height, backColors, null, Shader.TileMode.MIRROR);

		Paint mBMPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mBMPaint.setAntiAlias(true);

		backBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		// r0 is the filled area, r1 the outer border 0.9dp in and r2 the inner border 4dp in. The
		// r1 and r2 insets and the corner radii below scale with dp_scale.
		RectF r0 = new RectF(0.1f, 0.1f, width-0.1f*dp_scale, height-0.1f*dp_scale);

		RectF r1 = new RectF(0.9f*dp_scale, 0.9f*dp_scale, width-0.9f*dp_scale, height-0.9f*dp_scale);
		RectF r2 = new RectF(4.0f*dp_scale, 4.0f*dp_scale, width-4.0f*dp_scale, height-4.0f*dp_scale);

		mPaint.setShader ( backGrad );
		mPaintLine.setColor( lineColor );
		// Both borders share this 1.3dp stroke and lineColor.
		mPaintLine.setStrokeWidth ( 1.3f*dp_scale );
		mPaintLine.setStyle ( Paint.Style.STROKE );
		
		Canvas canvas = new Canvas(backBmp);
		canvas.drawBitmap(backBmp, null, r0, mBMPaint);
		// Theme 0 draws rounded corners and theme 1 square ones. Any other ordinal draws no
		// shapes, and the bitmap is returned without a fill or border.
		switch(theme_ordinal) {
			case 0:
				// The fill is drawn first so that both strokes land on top of it.
				canvas.drawRoundRect ( r0, 10f*dp_scale, 10f*dp_scale, mPaint );
				canvas.drawRoundRect ( r1, 9.1f*dp_scale, 9.1f*dp_scale, mPaintLine );
				canvas.drawRoundRect ( r2, 6f*dp_scale, 6f*dp_scale, mPaintLine );
				break;
			case 1:
				canvas.drawRect ( r0, mPaint );
				canvas.drawRect ( r1, mPaintLine );
				canvas.drawRect ( r2, mPaintLine );
				break;
		}
		
		return backBmp;
	}
	
	/**
	 * Returns 0 for the 1x1 provider, 1 for 2x1 and 2 for 2x2. An id found in no list also returns
	 * 0, so an unknown id looks the same as a 1x1 widget.
	 */
	public static int findDDayWidgetSize(Context context, int mAppWidgetId) {
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget1X1 = new ComponentName(context, DdayWidgetPro_1X1.class);
		ComponentName thisWidget2X1 = new ComponentName(context, DdayWidgetPro_2X1.class);
		ComponentName thisWidget2X2 = new ComponentName(context, DdayWidgetPro_2X2.class);
		int[] allWidgetIds1X1 = mAppWidgetManager.getAppWidgetIds(thisWidget1X1);
		int[] allWidgetIds2X1 = mAppWidgetManager.getAppWidgetIds(thisWidget2X1);
		int[] allWidgetIds2X2 = mAppWidgetManager.getAppWidgetIds(thisWidget2X2);
		
		// Stays 0 unless a later list contains the id. The lists are scanned in order, and a later
		// match overwrites an earlier one.
		int size = 0;
		
		for (int appWidgetId : allWidgetIds1X1) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 0;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds2X1) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 1;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds2X2) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 2;
				break;
			}
		}
		
		return size;
	}

	/**
	 * 앱의 DB 파일을 uri 위치에 쓰는 함수
	 *
	 * @param context		Context
	 * @param filename		파일의 이름(무조건 .ext도 붙여야함)
	 * @param uri			uri + file name
	 * @return
	 */
	public static boolean saveDbFileOnSD(Context context, String filename, Uri uri) {
		// Copies the database named filename from the app's database directory to the document at
		// uri, which is opened in write mode. Returns false on any IOException and true after a
		// full copy.
		ParcelFileDescriptor mDescriptor;
		try {
			mDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");

			File readf = context.getDatabasePath(filename);
			// Used only to compute the logged progress percentage.
			long lengthOfFile = readf.length();
			Log.d(TAG, "lengthOfFile = " + lengthOfFile);

			FileInputStream iStream = new FileInputStream(readf);
			FileOutputStream oStream = new FileOutputStream(mDescriptor.getFileDescriptor());

			long total = 0;
			byte[] buffer = new byte[1024];
			int count;
			int oldCountDraw = 0;
			while ((count = iStream.read(buffer)) != -1) {
				total += count;

				/**
				 * Check if it is over 10%
				 */
				int countDraw = (int) (total * 100 / lengthOfFile);
				// The logged value only advances when the percentage lands exactly on a multiple
				// of 10.
				if (countDraw % 10 == 0 && oldCountDraw != countDraw)
					oldCountDraw = countDraw;
				Log.d(TAG, "progress = " + oldCountDraw);

				/**
				 * Writing down the database file
				 */
				oStream.write(buffer, 0, count);
			} //end while(count != -1)

			iStream.close();
			oStream.close();
			mDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			Log.d(TAG, "finally");
		}
		// Reached only when no IOException was thrown during the copy.
		return true;
	}

	//file의 이름으로 해당 dir에 대해 읽을 것인지 대략 유추가 가능하도록 조치
	public static boolean loadDbFileFromSD(Context context, String filename, Uri uri) {
		Cursor cursor;
		// Reads the document's display name and size through the OpenableColumns fields, taken
		// from the cursor's first row.
		cursor = context.getContentResolver().query(uri, null, null, null, null);

		int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
		cursor.moveToFirst();
		String nameOfFile = cursor.getString(nameIndex);
		// Restoring dday.db requires a display name containing "dday_backup.dat", and any other
		// filename requires "memo_backup.dat". On a mismatch the method returns false before
		// anything is written.
		String what_file = filename.equals("dday.db") ? "dday_backup.dat" : "memo_backup.dat";
		if(!nameOfFile.contains(what_file)) {
			cursor.close();
			return false;
		}
		
		try {
			// The reported size only feeds the progress log.
			long lengthOfFile = cursor.getLong(sizeIndex);
			cursor.close();
			// The parent directory is created when missing, so that FileOutputStream can create
			// the database file inside it.
			File writefdir = context.getDatabasePath(filename).getParentFile();
			File writef = context.getDatabasePath(filename);

			/**
			 * File path checking, if not exists, creating new folder and database file
			 */
			if( ! writefdir.exists() ) {
				Log.d(TAG, "not exists");
				Log.d(TAG, "success = " + writefdir.mkdirs());
			}

			InputStream iStream = context.getContentResolver().openInputStream(uri);
			// Opens the live database file for overwrite, which replaces its current contents with
			// the picked document.
			FileOutputStream oStream = new FileOutputStream(writef);

			long total = 0;
			byte[] buffer = new byte[1024];
			int count;
			int oldCountDraw = 0;
			while ((count = iStream.read(buffer)) != -1) {
				total += count;

				/**
				 * Check if it is over 10%
				 */
				// A provider that reports no size gives 0, and the progress then stays 0.
				int countDraw = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
				if (countDraw % 10 == 0 && oldCountDraw != countDraw)
					oldCountDraw = countDraw;
				Log.d(TAG, "progress = " + oldCountDraw);

				/**
				 * Writing down the database file
				 */
				oStream.write(buffer, 0, count);
			} //end while(count != -1)

			iStream.close();
			oStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			Log.d(TAG, "finally");
		}

		// Runs only after a copy without IOException, so the widget flags are rebuilt against the
		// restored rows.
		updateWidgetSetValue(context, filename);
		return true;
	}

	/**
	 * Clears the widget-set column on every row, then marks true each row that findWidgetRowId
	 * links to a widget id currently placed for one of the providers. dday.db uses the three d-day
	 * providers, and any other filename is treated as the memo database with five providers. The
	 * adapter stays open across all updates and is closed at the end.
	 */
	public static void updateWidgetSetValue(Context context, String filename) {

		if ( filename.equals("dday.db") ) {
			DdayDBAdapter dbAdapter = new DdayDBAdapter(context);
			dbAdapter.open();
			// Clearing must come first; otherwise rows whose widgets were removed since the backup
			// would keep a true flag.
			dbAdapter.clearWidgetSetColumn();

			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget_1X1 = new ComponentName(context, DdayWidgetPro_1X1.class);
			ComponentName widget_2X1 = new ComponentName(context, DdayWidgetPro_2X1.class);
			ComponentName widget_2X2 = new ComponentName(context, DdayWidgetPro_2X2.class);

			int rowId;

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_1X1)) {
				// Each placed widget id is resolved to its row, and that row is flagged as set.
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_2X1)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_2X2)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			dbAdapter.close();
		}
		else {
			MemoDBAdapter dbAdapter = new MemoDBAdapter(context);
			dbAdapter.open();
			// Same clear-then-mark sequence as the d-day branch, applied to the memo table.
			dbAdapter.clearWidgetSetColumn();

			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget_1X1 = new ComponentName(context, MemoWidgetPro_1x1.class);
			ComponentName widget_2X1 = new ComponentName(context, MemoWidgetPro_2x1.class);
			ComponentName widget_2X2 = new ComponentName(context, MemoWidgetPro_2x2.class);
			ComponentName widget_4X1 = new ComponentName(context, MemoWidgetPro_4x1.class);
			ComponentName widget_4X2 = new ComponentName(context, MemoWidgetPro_4x2.class);

			int rowId;

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_1X1)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_2X1)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_2X2)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_4X1)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			for (int appWidgetId : mAppWidgetManager.getAppWidgetIds(widget_4X2)) {
				rowId = dbAdapter.findWidgetRowId(appWidgetId);
				dbAdapter.updateDbRowSet(rowId, true);
			}

			dbAdapter.close();
		}
	}
	
	/**
	 * Same scheme as findDDayWidgetSize over the five memo providers: 1x1 gives 0, 2x1 gives 1,
	 * 2x2 gives 2, 4x1 gives 3 and 4x2 gives 4. An unknown id also returns 0.
	 */
	public static int findMemoWidgetSize(Context context, int mAppWidgetId) {
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget1X1 = new ComponentName(context, MemoWidgetPro_1x1.class);
		ComponentName thisWidget2X1 = new ComponentName(context, MemoWidgetPro_2x1.class);
		ComponentName thisWidget2X2 = new ComponentName(context, MemoWidgetPro_2x2.class);
		ComponentName thisWidget4X1 = new ComponentName(context, MemoWidgetPro_4x1.class);
		ComponentName thisWidget4X2 = new ComponentName(context, MemoWidgetPro_4x2.class);
		int[] allWidgetIds1X1 = mAppWidgetManager.getAppWidgetIds(thisWidget1X1);
		int[] allWidgetIds2X1 = mAppWidgetManager.getAppWidgetIds(thisWidget2X1);
		int[] allWidgetIds2X2 = mAppWidgetManager.getAppWidgetIds(thisWidget2X2);
		int[] allWidgetIds4X1 = mAppWidgetManager.getAppWidgetIds(thisWidget4X1);
		int[] allWidgetIds4X2 = mAppWidgetManager.getAppWidgetIds(thisWidget4X2);
		
		int size = 0;
		
		for (int appWidgetId : allWidgetIds1X1) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 0;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds2X1) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 1;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds2X2) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 2;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds4X1) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 3;
				break;
			}
		}

		for (int appWidgetId : allWidgetIds4X2) {
			if ( appWidgetId == mAppWidgetId ) {
				size = 4;
				break;
			}
		}
		
		return size;
	}
	
	/**
	 * Today's local date as year-month-day, with month and day padded to two digits. This is an
	 * instance method even though it reads no fields.
	 */
	public String dateString() {
		Calendar now = Calendar.getInstance();
		int today_year = now.get(Calendar.YEAR);
		int today_month = now.get(Calendar.MONTH);
		int today_day = now.get(Calendar.DATE);
		
		// Calendar.MONTH index 2 is written as "03".
		return today_year + "-" + pad(today_month+1) + "-" + pad(today_day);	//month는 0부터 시작 (1월 = 0)
	}
	
	/**
	 * index follows Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday. Any other
	 * value returns null. Each label starts with two spaces.
	 */
	public String dayString(int index) {
		String day_text = null;
		switch(index) {
		case 1:
			day_text = "  Sun";
			break;
		case 2:
			day_text = "  Mon";
			break;
		case 3:
			day_text = "  Tue";
			break;
		case 4:
			day_text = "  Wen";
			break;
		case 5:
			day_text = "  Thu";
			break;
		case 6:
			day_text = "  Fri";
			break;
		case 7:
			day_text = "  Sat";
			break;
		}
		return day_text;
	}

	/**
	 * Asks every placed widget of appWidgetClass to refresh by sending ACTION_APPWIDGET_UPDATE
	 * with all of its current ids. A receiver handling that action sees the same extras as in a
	 * system-issued update.
	 */
	public static void sendBroadcastAppWidgetUpdate(Context context, AppWidgetManager appWidgetManager, Class<?> appWidgetClass) {
		ComponentName provider = new ComponentName(context, appWidgetClass);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);

		// Logs the id count and each id at error level so they stand out in the log.
		Log.e(TAG, "appWidgetIds.length = " + appWidgetIds.length);
		for(int i : appWidgetIds)
			Log.e(TAG, "appWidgetId = " + i);

		// The explicit component means only appWidgetClass receives this broadcast.
		Intent intent = new Intent(context, appWidgetClass);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the package's versionName, falling back to "A" when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		String versionName = "A";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static boolean intToBoolean(int value) {
		// Any nonzero value, including negatives, maps to true.
		return value != 0;
	}
}
