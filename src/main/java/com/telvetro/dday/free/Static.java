/*
 * Static helpers shared by the D-day and memo widgets. They schedule and cancel a repeating
 * broadcast to DdayWidgetRev, count and format days between dates, and draw gradient widget
 * backgrounds. They also map a placed widget id to a size index, and copy a database file to or
 * from a Uri the user picked. The class keeps no state besides its log tag, so callers pass a
 * Context and all inputs on each call. A restore goes through loadDbFileFromSD, which overwrites
 * the database file first and then marks the rows of currently placed widgets through the matching
 * DB adapter. dayString and dateString are instance methods; everything else is static.
 */
package com.telvetro.dday.free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.telvetro.dday.R;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.provider.DdayWidgetPro_1x1;
import com.telvetro.dday.provider.DdayWidgetPro_2x1;
import com.telvetro.dday.provider.DdayWidgetPro_2x2;
import com.telvetro.dday.receiver.DdayWidgetRev;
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
import java.util.Date;
import java.util.GregorianCalendar;

public class Static {
	/**
	 * Log tag used by every method here.
	 */
	private static String		TAG				= "Static";

	/**
	 * Schedules a repeating broadcast to DdayWidgetRev so the widgets can refresh once a minute.
	 */
	public static void startAlarm(Context context) {
		Intent intent = new Intent(context, DdayWidgetRev.class);
		// Request code 0 and the same explicit intent are used in stopAlarm, so both build a
		// matching PendingIntent and stopAlarm's cancel hits this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 현재부터 60초 마다 울리도록 알람을 설정
		alarm.setRepeating(AlarmManager.RTC, 0, 60000, pendingIntent);
		Log.i(TAG, "startAlarm");
	}

	/**
	 * Cancels the alarm set by startAlarm. It only matches because intent and request code are
	 * built identically.
	 */
	public static void stopAlarm(Context context) {
		Intent intent = new Intent(context, DdayWidgetRev.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
		Log.i(TAG, "stopAlarm");
	}

	/**
	 * 정해진 데이트 값으로 부터 오늘 날짜를 기준으로 삼아 디데이를 계산한다
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long calDday(int year, int month, int day) {
		// Counts whole days from the given date to today: positive once the date has passed,
		// negative before it. month is 0-based as in java.util.Date, so (y, 2, 3) is the 3rd of
		// March.
		GregorianCalendar dDayC = new GregorianCalendar();
		GregorianCalendar todayC = new GregorianCalendar();
		Calendar today = Calendar.getInstance();
		int tYear = today.get(Calendar.YEAR);
		int tMonth = today.get(Calendar.MONTH);
		int tDay = today.get(Calendar.DAY_OF_MONTH);

		// Both dates are built at local midnight, so the time of day cannot affect the difference.
		// With today the 10th and the target the 3rd of the same month, the result is 7.
		dDayC.setTime(new Date(year - 1900, month, day));
		todayC.setTime(new Date(tYear - 1900, tMonth, tDay));

		// Rounded, since a summer-time change between the two midnights leaves the span an hour
		// off whole days.
		return Math.round((todayC.getTimeInMillis() - dDayC.getTimeInMillis()) / (1000 * 60 * 60 * 24.0));
	}

	/**
	 * 정해진 데이트 값으로부터 오늘 날짜를 기준으로 삼아 디데이를 계산한다 디데이를 입력받아 처리할 수 있도록 오버로딩
	 * 
	 * @param date
	 * @return
	 */
	public static long calDday(Calendar date) {
		// Counts days from the given Calendar to today. Today is first truncated to local
		// midnight, so the current clock time is ignored.
		Calendar today = Calendar.getInstance();

		/** -------------- 시간 설정을 0시 0분 0초로 설정 -------- */
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		// SECOND and MILLISECOND are zeroed too, so the difference depends only on the dates.
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		/** -------------- 오늘 날짜와 입력된 날짜를 통해 디데이 계산 -------- */
		return Math.round((today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) - date
				.getTimeInMillis()) / (1000 * 60 * 60 * 24.0));
	}

	/**
	 * 두개의 캘린더 오브젝트에 저장된 날짜를 통해 디데이를 계산한다
	 * 
	 * @param dDay
	 *            기준이 될 날짜
	 * @param date
	 *            비교할 날짜
	 * @return
	 */
	public static long calDday(Calendar dDay, Calendar date) {
		// Day count from date to dDay, positive when date is earlier. dDay's zone offset is added
		// to its millis before subtracting, the same adjustment the one-argument overload applies
		// to today. The count is rounded to whole days, so a summer-time hour is not lost.
		return Math.round((dDay.getTimeInMillis() + dDay.get(Calendar.ZONE_OFFSET) - date.getTimeInMillis())
				/ (1000 * 60 * 60 * 24.0));
	}

	/**
	 * Formats a day count as a D-day label: 5 gives "D+5", -3 gives "D-3" because the minus sign
	 * comes from the number itself, and 0 gives "D-DAY".
	 */
	public static String ddayToString(long val) {
		String dday = "";
		if (val > 0) { // 이후
			dday = "D+" + val;
		}
		if (val < 0) { // 이전
			dday = "D" + val;
		}
		if (val == 0) { // 당일
			dday = "D-DAY";
		}
		return dday;
	}

	/**
	 * Formats a day count with the localized days word. A positive value becomes -(val+1), so 5
	 * gives "-6 days". A negative value becomes -val+1, so -3 gives "4 days". Zero gives "D-DAY".
	 */
	public static String daysToString(Context context, long val) {
		String dday = "";
		String daysString = context.getResources().getString(R.string.dlg_days_picker_string_days);
		if (val > 0) { // 이후
			dday = (-val - 1) + " " + daysString;
		}
		if (val < 0) { // 이전
			dday = (-val + 1) + " " + daysString;
		}
		if (val == 0) { // 당일
			dday = "D-DAY";
		}
		return dday;
	}

	/**
	 * year, month, day 정보로 Calendar 객체를 만든다. 도중에 잘못된 값이 있으면 GregorianCalendar에서 알아서
	 * 수정한다. 예를 들어 month가 13이면 내년 1월
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static Calendar toCalendar(int year, int month, int day) {
		// GregorianCalendar is lenient by default, so out-of-range fields roll over. month is
		// 0-based here.
		Calendar date = new GregorianCalendar();
		date.set(year, month, day, 0, 0, 0);
		// set(y, m, d, 0, 0, 0) does not touch milliseconds, so they are cleared explicitly.
		// Otherwise two calendars for the same day could differ by the creation-time millis, and
		// the day arithmetic above could be off.
		date.set(Calendar.MILLISECOND, 0);
		return date;
	}

	/**
	 * 날짜 및 시간을 나타낼 때 한 자리수 숫자 pad
	 * 
	 * @param i
	 * @return
	 */
	public static String pad(int i) {
		// Left-pads values under 10 with one zero: 5 gives "05", 12 stays "12".
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	/**
	 * 이모티콘 생성 int 값을 통해 얻어지는 이미지의 아이디
	 * 
	 * @param val
	 * @return
	 */
	public static int getEmoticonId(int val) {
		// Builds a 20x5 table of drawable ids laid out in consecutive order, so the cell for val
		// always holds the base id plus val.
		int[][] emoticonImage = new int[20][5];

		for (int i = 0; i < emoticonImage.length; i++) {
			for (int j = 0; j < emoticonImage[i].length; j++) {
				// 첫 이모티콘 drawable 리소스 id 부터 연속된 id
				emoticonImage[i][j] = R.drawable.emoticon_000 + i * emoticonImage[0].length + j;
			}
		}

		// Row and column are taken from val: val 7 gives x = 1, y = 2, which is the base id plus
		// 1*5+2, so plus 7. val must be -1 or between 0 and 99; any other value indexes outside
		// the table and throws ArrayIndexOutOfBoundsException.
		int x = val / emoticonImage[0].length;
		int y = val % emoticonImage[0].length;

		// The ternary only evaluates the table lookup when val is not -1, so -1 never reaches the
		// out-of-range index and returns the trance_img drawable instead.
		int id = (val == -1) ? R.drawable.trance_img : emoticonImage[x][y];
		return id;
	}

	/**
	 * 배경 이미지를 생성한다. 기초는 입력된 color를 섞어서 gradation 처리를 하고, 안쪽에 두 겹의 경계선을 그린다.
	 * 
	 * @param d
	 *            크기 배율
	 * @param imgType
	 *            0 : round rect 타입 1: 사각형 타입
	 * @param width
	 *            이미지의 너비
	 * @param height
	 *            이미지의 높이
	 * @param primeColor
	 *            기반 색
	 * @param replaceColor
	 *            경계선에 적용될 색
	 * @return
	 */
	public static Bitmap drawBack(float d, int imgType, int width, int height, int primeColor,
			int replaceColor) {
		// 그라디언트용 색상배열
		int[] colors = new int[2];
		// All insets, corner radii and the stroke width below are multiplied by this factor, so
		// one layout scales with screen density.
		float scale = d;

		// 왼쪽 위에서 오른쪽 아래로
		colors[0] = primeColor;
		// The second gradient stop keeps the RGB of primeColor and loses a tenth of its alpha:
		// alpha 255 becomes 255 - 25 = 230. The fill therefore fades slightly from top-left to
		// bottom-right, mirrored if drawn beyond the bitmap.
		colors[1] = Color.argb(Color.alpha(primeColor) - (Color.alpha(primeColor) / 10),
				Color.red(primeColor), Color.green(primeColor), Color.blue(primeColor));
		LinearGradient grad = new LinearGradient(0, 0, width, height, colors, null,
				Shader.TileMode.MIRROR);

		Paint bmpPaint = new Paint(Paint.FILTER_BITMAP_FLAG); // 비트맵용 페인트
		Paint gradFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 내부 채우기용
																// 페인트
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 라인용 페인트
		Bitmap output;
		bmpPaint.setAntiAlias(true);

		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // bitmap
		// outerL is the filled body. outerline and innerline are two stroked borders inset by 0.9
		// and 4.0 times the scale. With scale 2 and width 100, innerline spans x from 8 to 92.
		RectF outerL = new RectF(0.1f, 0.1f, width - 0.1f * scale, height - 0.1f * scale);
		RectF outerline = new RectF(0.9f * scale, 0.9f * scale, width - 0.9f * scale, height - 0.9f
				* scale);
		RectF innerline = new RectF(4.0f * scale, 4.0f * scale, width - 4.0f * scale, height - 4.0f
				* scale);

		gradFillPaint.setShader(grad);
		linePaint.setColor(replaceColor);
		// Lines are stroke-only, so the two borders are drawn as outlines over the gradient fill.
		linePaint.setStrokeWidth(1.3f * scale);
		linePaint.setStyle(Paint.Style.STROKE);

		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(output, null, outerL, bmpPaint);

		// Type 0 draws rounded rectangles, type 1 square ones. Any other type leaves the freshly
		// created bitmap fully transparent.
		switch (imgType) {
		case 0:
			// The fill is drawn before the borders so the lines stay on top. The inner corner
			// radius is smaller to follow the larger inset.
			canvas.drawRoundRect(outerL, 10f * scale, 10f * scale, gradFillPaint);
			canvas.drawRoundRect(outerline, 9.1f * scale, 9.1f * scale, linePaint);
			canvas.drawRoundRect(innerline, 6f * scale, 6f * scale, linePaint);
			break;
		case 1:
			canvas.drawRect(outerL, gradFillPaint);
			canvas.drawRect(outerline, linePaint);
			canvas.drawRect(innerline, linePaint);
			break;
		default:
			break;
		}

		return output;
	}

	/**
	 * 요일 State 값을 요일명으로 변환
	 * 
	 * @param day
	 * @return
	 */
	public String dayString(int day) {
		// Maps Calendar.DAY_OF_WEEK values (1 = Sunday through 7 = Saturday) to labels with two
		// leading spaces. Any value outside 1 to 7 returns null.
		String dayString = null;
		switch (day) {
		case 1:
			dayString = "  Sun";
			break;
		case 2:
			dayString = "  Mon";
			break;
		case 3:
			dayString = "  Tue";
			break;
		case 4:
			dayString = "  Wed";
			break;
		case 5:
			dayString = "  Thu";
			break;
		case 6:
			dayString = "  Fri";
			break;
		case 7:
			dayString = "  Sat";
			break;
		}

		return dayString;
	}
	
	/**
	 * 디데이 위젯 사이즈 
	 * @param context
	 * @param id
	 * @return
	 */
	public static int findDdayWidgetSize(Context context, int id) {
		// Returns 0 for a 1x1, 1 for a 2x1 and 2 for a 2x2 D-day widget, by looking up which
		// provider owns the id.
		AppWidgetManager agr = AppWidgetManager.getInstance(context);
		ComponentName provider_1 = new ComponentName(context, DdayWidgetPro_1x1.class);
		ComponentName provider_2 = new ComponentName(context, DdayWidgetPro_2x1.class);
		ComponentName provider_3 = new ComponentName(context, DdayWidgetPro_2x2.class);
		// An id owned by none of the providers also returns 0, the same as a 1x1 widget.
		int size = 0;
		int[] ids_1 = agr.getAppWidgetIds(provider_1);
		int[] ids_2 = agr.getAppWidgetIds(provider_2);
		int[] ids_3 = agr.getAppWidgetIds(provider_3);

		for (int i = 0; i < ids_1.length; i++) {
			if (ids_1[i] == id) {
				size = 0;
				break;
			}
		}
		for (int i = 0; i < ids_2.length; i++) {
			if (ids_2[i] == id) {
				size = 1;
				break;
			}
		}
		for (int i = 0; i < ids_3.length; i++) {
			if (ids_3[i] == id) {
				size = 2;
				break;
			}
		}

		return size;
	}
	
	/**
	 * DB 백업 파일을 외부 SD카드에 저장한다. 
	 */
	public static boolean saveDbFileOnSD(Context context, String dbName, Uri uri){
		try {
			ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
			File dbFile = context.getDatabasePath(dbName);
			// If the file is empty, the first read returns -1 and the loop never runs, so the
			// percentage division is never reached with a zero length.
			long lengthOfFile = dbFile.length();		
            Log.d(TAG, "lengthOfFile = " +lengthOfFile);
            
            FileInputStream fis = new FileInputStream(dbFile);
            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
            
            byte[] buffer = new byte[1024];
            int len = 0;
            long total = 0;
            int progress = 0;
            int last_progress = 0;
            
            while ((len = fis.read(buffer)) != -1) {
                total += len; // total = total + len
                progress = (int) (total * 100 / lengthOfFile);
                
                // last_progress only changes at multiples of 10 percent and is used for logging
                // alone; it does not affect the copy.
                if (progress % 10 == 0 && last_progress != progress) {
                    last_progress = progress;
                }
                Log.d(TAG, "progress = "+last_progress);
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.close();
            pfd.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Log.d(TAG, "finally");
        }
	}

	/**
	 * Restores a database from a chosen Uri. The picked file's display name is checked first, then
	 * its bytes overwrite the app's database file, and then widget rows are marked as placed. It
	 * returns false if the name check fails or an IOException occurs.
	 */
	public static boolean loadDbFileFromSD(Context context, String dbName, Uri uri){
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(uri, null, null, null, null);
		// DISPLAY_NAME and SIZE come from the provider's OpenableColumns. The size drives the
		// progress percentage, and the name decides whether the file is accepted.
		int columnIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		int sizeIndex = c.getColumnIndex(OpenableColumns.SIZE);
		boolean isFileTypeRight = false;
		c.moveToFirst();
		
		String fileName = c.getString(columnIndex);
		// Only "dday.db" is matched exactly. Any other dbName is treated as the memo database and
		// must come from a file whose name contains memo_backup.dat.
		if(dbName.equals("dday.db")){
			isFileTypeRight = fileName.contains("dday_backup.dat");
		}else{
			isFileTypeRight = fileName.contains("memo_backup.dat");
		}
				
		if(isFileTypeRight){
			try {
				long lengthOfFile = c.getLong(sizeIndex);		
				c.close();
				
				final String PATH = context.getDatabasePath(dbName).getParent() + "/";
				File dbFile = context.getDatabasePath(dbName);
				
				File parentPath = new File(PATH);
				boolean success = false;
			    // The databases directory may not exist yet, for example before the app has opened
			    // any database, and FileOutputStream would fail without it.
			    if(!parentPath.exists()){
			        Log.d(TAG, "not exists");
			        success = parentPath.mkdirs();
			        Log.d(TAG, "success = "+success);
			    }
			    InputStream is = context.getContentResolver().openInputStream(uri);
	            // This truncates and replaces the current database file, so the previous data is
	            // gone once the copy starts.
	            FileOutputStream fos = new FileOutputStream(dbFile);
	            
	            byte[] buffer = new byte[1024];
	            int len = 0;
	            long total = 0;
	            int progress = 0;
	            int last_progress = 0;
	            
	            while ((len = is.read(buffer)) != -1) {
	                total += len; // total = total + len
	                // A provider that reports no size gives 0, and the progress then stays 0.
	                progress = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
	                
	                if (progress % 10 == 0 && last_progress != progress) {
	                    last_progress = progress;
	                }
	                Log.d(TAG, "progress = "+last_progress);
	                fos.write(buffer, 0, len);
	            }
	            is.close();
	            fos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        } finally {
	            Log.d(TAG, "finally");
	        }
			
			// 현재 배치된 위젯들의 행을 설정된 상태로 표시한다
			if(dbName.equals("dday.db")){
				// After the restore, every row's set flag is cleared and then raised again only
				// for widget ids currently placed on the home screen. Rows for widgets that no
				// longer exist are left unset.
				DdayDBAdapter dbAdapter = new DdayDBAdapter(context);
				dbAdapter.open();
				dbAdapter.clearSetColumn();

				AppWidgetManager agr = AppWidgetManager.getInstance(context);
				ComponentName provider_1 = new ComponentName(context, DdayWidgetPro_1x1.class);
				ComponentName provider_2 = new ComponentName(context, DdayWidgetPro_2x1.class);
				ComponentName provider_3 = new ComponentName(context, DdayWidgetPro_2x2.class);
				int[] ids_1 = agr.getAppWidgetIds(provider_1);
				int[] ids_2 = agr.getAppWidgetIds(provider_2);
				int[] ids_3 = agr.getAppWidgetIds(provider_3);
				
				for (int i = 0; i < ids_1.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_1[i]), true);
				}
				for (int i = 0; i < ids_2.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_2[i]), true);
				}
				for (int i = 0; i < ids_3.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_3[i]), true);
				}
				dbAdapter.close();
			}else{
				// Same re-marking for the memo database, covering all five memo widget sizes.
				MemoDBAdapter dbAdapter = new MemoDBAdapter(context);
				dbAdapter.open();
				dbAdapter.clearSetColumn();
				
				AppWidgetManager agr = AppWidgetManager.getInstance(context);
				ComponentName provider_1 = new ComponentName(context, MemoWidgetPro_1x1.class);
				ComponentName provider_2 = new ComponentName(context, MemoWidgetPro_2x1.class);
				ComponentName provider_3 = new ComponentName(context, MemoWidgetPro_2x2.class);
				ComponentName provider_4 = new ComponentName(context, MemoWidgetPro_4x1.class);
				ComponentName provider_5 = new ComponentName(context, MemoWidgetPro_4x2.class);
				int[] ids_1 = agr.getAppWidgetIds(provider_1);
				int[] ids_2 = agr.getAppWidgetIds(provider_2);
				int[] ids_3 = agr.getAppWidgetIds(provider_3);
				int[] ids_4 = agr.getAppWidgetIds(provider_4);
				int[] ids_5 = agr.getAppWidgetIds(provider_5);
				
				for (int i = 0; i < ids_1.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_1[i]), true);
				}
				for (int i = 0; i < ids_2.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_2[i]), true);
				}
				for (int i = 0; i < ids_3.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_3[i]), true);
				}
				for (int i = 0; i < ids_4.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_4[i]), true);
				}
				for (int i = 0; i < ids_5.length; i++) {
					dbAdapter.updateDbRowSet(dbAdapter.findWidgetRowId(ids_5[i]), true);
				}
				dbAdapter.close();
			}
			return true;
		}else{
			c.close();
			return false;
		}
	}
	
	/**
	 * 메모 위젯 사이즈 
	 * @param context
	 * @param id
	 * @return
	 */
	public static int findMemoWidgetSize(Context context, int id) {
		// Returns 0 through 4 for the 1x1, 2x1, 2x2, 4x1 and 4x2 memo providers. An id found in
		// none of them also returns 0.
		AppWidgetManager agr = AppWidgetManager.getInstance(context);
		ComponentName provider_1 = new ComponentName(context, MemoWidgetPro_1x1.class);
		ComponentName provider_2 = new ComponentName(context, MemoWidgetPro_2x1.class);
		ComponentName provider_3 = new ComponentName(context, MemoWidgetPro_2x2.class);
		ComponentName provider_4 = new ComponentName(context, MemoWidgetPro_4x1.class);
		ComponentName provider_5 = new ComponentName(context, MemoWidgetPro_4x2.class);
		int size = 0;
		int[] ids_1 = agr.getAppWidgetIds(provider_1);
		int[] ids_2 = agr.getAppWidgetIds(provider_2);
		int[] ids_3 = agr.getAppWidgetIds(provider_3);
		int[] ids_4 = agr.getAppWidgetIds(provider_4);
		int[] ids_5 = agr.getAppWidgetIds(provider_5);
		
		for (int i = 0; i < ids_1.length; i++) {
			if (ids_1[i] == id) {
				size = 0;
				break;
			}
		}
		for (int i = 0; i < ids_2.length; i++) {
			if (ids_2[i] == id) {
				size = 1;
				break;
			}
		}
		for (int i = 0; i < ids_3.length; i++) {
			if (ids_3[i] == id) {
				size = 2;
				break;
			}
		}
		for (int i = 0; i < ids_4.length; i++) {
			if (ids_4[i] == id) {
				size = 3;
				break;
			}
		}
		for (int i = 0; i < ids_5.length; i++) {
			if (ids_5[i] == id) {
				size = 4;
				break;
			}
		}

		return size;
	}
	
	/**
	 * TextView에 넣을 date값을 반환
	 * 
	 * @return
	 */
	public String dateString() {
		String date = null;
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so 1 is added before formatting. The 7th of March prints as
		// year-03-07.
		month += 1;
		int day = now.get(Calendar.DAY_OF_MONTH);

		date = year + "-" + pad(month) + "-" + pad(day);

		return date;
	}
	
	/**
	 * 어플리케이션 버전 이름 가져오기
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		try {
			// Reads versionName for this app's own package from PackageManager.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fallback returned when the package lookup throws NameNotFoundException.
		return "A";
	}
	
	/**
	 * int 값을 boolean 값으로 바꿔준다
	 * @param value
	 * @return
	 */
	public static boolean intToBoolean(int value) {
		// Any non-zero value is true, including negatives such as -1.
		boolean output = (value != 0);

		return output;
	}
}
