/*
 * A dialog for picking a lunar date on three wheels (year, month, day) that shows the matching
 * solar date and keeps it as a local-midnight instant. The constructor turns the start date into a
 * day number in the numbering of column 0 of Constant.LUNAR_DATA. init then finds the year row,
 * month and day for that number and fills the string lists that back the wheels. The index fields
 * and lists are shared state: each wheel listener resets the lists below it and recomputes the
 * date text. A short-lived thread triggers mHandler, which moves the wheels to the computed
 * indexes and fills in the date text, after which getLunarMillisecond returns the chosen instant.
 */
package com.telvetro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.dday.free.Constant;
import com.telvetro.dday.free.Static;
import com.telvetro.wheel.widget.OnWheelChangedListener;
import com.telvetro.wheel.widget.WheelView;
import com.telvetro.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class LunarTranceDialog extends AlertDialog
{
	private static final String TAG = LunarTranceDialog.class.getSimpleName();
	/**
	 * Day-zero instant paired with LUNAR_DATA[0][0]: init measures whole days from it and
	 * resetDateText adds whole days back onto it, so the two conversions mirror each other.
	 */
	private static final long MILLISECOND_LUNAR_1900_01_01 = -2206396800000L;
	
	private Context mCtx;
	
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	
	private ArrayList<String> aYear = new ArrayList<String>();
	private ArrayList<String> aMonth = new ArrayList<String>();
	private ArrayList<String> aDay = new ArrayList<String>();
	/**
	 * Length codes parallel to aMonth after resetMonthArray, one per label; a code below 1 means
	 * 29 days, otherwise 30.
	 */
	private ArrayList<Integer> aMonthLength = new ArrayList<Integer>();
	
	/**
	 * Selected positions in aYear, aMonth and aDay; they are clamped whenever their list is
	 * rebuilt.
	 */
	private int wIndexYear;
	private int wIndexMonth;
	private int wIndexDay;
	/**
	 * 1-based number of the month that the leap month follows, or 0 when the selected year has
	 * none.
	 */
	private int wIndexLeap = 0;
	
	private String mTitle;
	
	/**
	 * Set only by resetDateText, so it stays 0 until the handler first runs.
	 */
	private long mMilliseconds;
	private TextView tvLunarDate;
	private TextView tvSolarDate;
	
	private float dp;	// device dp metric convert to pixel
	
	private Calendar mStartDay = new GregorianCalendar();
	
	public LunarTranceDialog(Context context, String title, int sYear, int sMonth, int sDay)
	{
		super(context);
		
		mCtx = context;
		
		mTitle = title;
		
		mStartDay = Static.toCalendar(sYear, sMonth, sDay);
		
		// The lists and indexes must be ready before setUpViews builds the wheels from them, so
		// all of this runs in the constructor.
		init();
	}
	
	private void init()
	{
		// Pixels per dp on this device; paddings below multiply it, e.g. 10 dp on a density-2
		// screen gives 20 px.
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx.getResources().getDisplayMetrics());
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		// Adding ZONE_OFFSET and DST_OFFSET moves the local-midnight instant onto the same UTC day
		// grid as the base constant, so the division below yields whole days.
		long lunarDays = mStartDay.getTimeInMillis() + mStartDay.get(Calendar.ZONE_OFFSET) + mStartDay.get(Calendar.DST_OFFSET);	// current day milliseconds
		long diffDays = (lunarDays - MILLISECOND_LUNAR_1900_01_01) / (1000 * 60 * 60 * 24);	// days since the base date
		
		// Because the base instant maps to row 0's start day, adding the day difference puts the
		// start date on the same scale as column 0 of each row.
		int daysFrom1900 = Constant.LUNAR_DATA[0][0] + (int)diffDays;
		
		resetYearArray();
		// The order matters: findLunarYear needs aYear, and findLunarMonthAndDay needs the month
		// lengths of the year just found, which resetMonthArray fills.
		findLunarYear(daysFrom1900);
		resetMonthArray();
		findLunarMonthAndDay(daysFrom1900);
		resetDayArray();
		
		setUpViews();
	}
	
	/**
	 * Fills year labels from column 1 of every row, then keeps wIndexYear inside the list.
	 */
	private void resetYearArray()
	{
		aYear.clear();
		
		for(int i=0; i<Constant.LUNAR_DATA.length; i++)
		{
			aYear.add(String.valueOf(Constant.LUNAR_DATA[i][1]));
		}
		
		if((aYear.size() - 1) < wIndexYear)
		{
			wIndexYear = aYear.size() - 1;
		}
	}

	/**
	 * Columns from 2 onward hold one code per regular month of the selected year; the leap month,
	 * if any, gets its own label and length entry.
	 */
	private void resetMonthArray()
	{
		wIndexLeap = 0;
		
		aMonth.clear();
		aMonthLength.clear();
		
		// 해당 년도의 달 목록과 길이, 윤달 위치 확인
		for(int i=0; i<Constant.LUNAR_DATA[wIndexYear].length - 2; i++)
		{
			// A code above 1 marks the leap month; if several did, the last one would win.
			if(Constant.LUNAR_DATA[wIndexYear][i + 2] > 1)
			{
				wIndexLeap = i + 1;
			}
			
			aMonth.add((i + 1) + "월");
			
			aMonthLength.add(Constant.LUNAR_DATA[wIndexYear][i + 2]);
		}
		
		// 윤달 체크
		if(wIndexLeap != 0)
		{
			// Inserting at index wIndexLeap puts the leap label right after its regular month,
			// e.g. leap 4 gives 1월 … 4월, (윤)4월, 5월 ….
			aMonth.add(wIndexLeap, "(윤)" +wIndexLeap + "월");
			
			// Column wIndexLeap + 1 is that month's own code, and it is split into two lengths:
			// the regular month's entry is overwritten and the leap entry is inserted after it. 5
			// gives 30 and 30 days, 4 gives 30 and 29, 3 gives 29 and 30, and 2 gives 29 and 29.
			switch(Constant.LUNAR_DATA[wIndexYear][wIndexLeap + 1])	// 윤달의 음력일을 조사, 2,3,4,5
			{
				case 5:
					aMonthLength.set(wIndexLeap - 1, 1);
					aMonthLength.add(wIndexLeap, 1);
				break;
				
				case 4:
					aMonthLength.set(wIndexLeap - 1, 1);
					aMonthLength.add(wIndexLeap, 0);
				break;
				
				case 3:
					aMonthLength.set(wIndexLeap - 1, 0);
					aMonthLength.add(wIndexLeap, 1);
				break;
				
				case 2:
					aMonthLength.set(wIndexLeap - 1, 0);
					aMonthLength.add(wIndexLeap, 0);
				break;
			}
		}
		
		// The month index survives a year change and is only pulled back when the new year has
		// fewer months, e.g. index 12 becomes 11 in a year without a leap month.
		if((aMonth.size() - 1) < wIndexMonth)
		{
			wIndexMonth = aMonth.size() - 1;
		}
	}

	/**
	 * Builds the day labels 1 to 29 or 1 to 30 from the selected month's length code.
	 */
	private void resetDayArray()
	{
		aDay.clear();
		
		int monthCount = (aMonthLength.get(wIndexMonth) < 1 ? 29 : 30);
		
		for(int i=0; i<monthCount; i++)
		{
			aDay.add(String.valueOf(i + 1));
		}
		
		// Switching from a 30-day to a 29-day month while day 30 is selected drops the index from
		// 29 to 28.
		if((aDay.size() - 1) < wIndexDay)
		{
			wIndexDay = aDay.size() - 1;
		}
	}
	
	/**
	 * 선택 음력 년도 찾기
	 * @param wantedDay
	 */
	private void findLunarYear(int wantedDay)
	{
		// Scans rows in order and stops at the first row that starts after wantedDay, so a row
		// starting on wantedDay itself is that day's year.
		int i = 0;

		// The bound comes from aYear, so resetYearArray must run before this scan.
		while(i < aYear.size())
		{
			if(Constant.LUNAR_DATA[i][0] <= wantedDay)
			{
				i++;
			}
			else
			{
				break;
			}
		}

		// Steps back one row to the year starting on or before wantedDay; when no row starts earlier,
		// the first year is used.
		wIndexYear = (i == 0 ? i : i - 1); // 찾는 날 이전에 시작하는 마지막 년도
	}
	
	/**
	 * 선택 음력 달, 일 찾기 
	 * @param wantedDay
	 */
	private void findLunarMonthAndDay(int wantedDay)
	{
		// The result is derived by subtracting whole month lengths from the days since the year
		// started until less than a month remains. Example: the year starts at day 1000, wantedDay
		// is 1045, and month 0 has 30 days, so 15 remain; month 1 has 29 days, more than 15, so
		// the month index is 1 and the day index is 15, shown as 16일.
		int restForMonth = 0;
		
		int months = 0;
		
		// wantedDay is 이날 제외한, 범위까지 날수를 뜻함
		// 범위까지의 월과 남은 일수를 구한다.
		
		restForMonth = wantedDay - Constant.LUNAR_DATA[wIndexYear][0];
		
		// 월 단위로 일수를 빼 나간다
		for(int i=0; i<aMonthLength.size(); i++)
		{
			// restForMonth is a 0-based day index, so an index equal to a month's length is the
			// first day of the next month.
			if((aMonthLength.get(i) < 1 ? 29 : 30) <= restForMonth)
			{
				restForMonth -= (aMonthLength.get(i) < 1 ? 29 : 30);
				
				Log.d(TAG, "restForMonth = " + restForMonth);
				
				months ++;
			}
			else
			{
				break;
			}
		}

		// A count equal to the number of months means every month was subtracted, and the index is
		// held at the last month.
		wIndexMonth = (months >= aMonthLength.size() ? aMonthLength.size() - 1 : months);
		wIndexDay = restForMonth;
	}
	
	/**
	 * Builds a vertical layout with a header of unit labels, a row of three equally weighted
	 * wheels, and the lunar and solar date lines.
	 */
	private void setUpViews()
	{
		final TextView tvYear = new TextView(mCtx);
		final TextView tvMonth = new TextView(mCtx);
		final TextView tvDay = new TextView(mCtx);
		
		tvYear.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		tvYear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvYear.setText("년");

		tvMonth.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		tvMonth.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvMonth.setText("월");

		tvDay.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		tvDay.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvDay.setText("일");
		
		// view 객체 얻기
		mWheelYear = new WheelView(mCtx);
		mWheelMonth = new WheelView(mCtx);
		mWheelDay = new WheelView(mCtx);
		
		mWheelYear.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		mWheelMonth.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		mWheelDay.setLayoutParams(new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		// data set up
		initWheel(mWheelYear, aYear, wIndexYear);
		initWheel(mWheelMonth, aMonth, wIndexMonth);
		initWheel(mWheelDay, aDay, wIndexDay);
		
		tvLunarDate = new TextView(mCtx);
		tvSolarDate = new TextView(mCtx);
		
		tvLunarDate.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		tvSolarDate.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		tvLunarDate.setPadding((int)(10 * dp), 0, 0, (int)(10 * dp));
		tvSolarDate.setPadding(0, 0, (int)(10 * dp), 0);
		
		tvLunarDate.setTextSize(16);
		tvSolarDate.setTextSize(19);
		tvLunarDate.setGravity(Gravity.LEFT);
		tvSolarDate.setGravity(Gravity.RIGHT);
		
		tvSolarDate.setTextColor(Color.RED);
		
		final LinearLayout headerLayout = new LinearLayout(mCtx);
		final LinearLayout wheelLayout = new LinearLayout(mCtx);
		final LinearLayout dateLayout = new LinearLayout(mCtx);
		final LinearLayout rootLayout = new LinearLayout(mCtx);
		
		// header-0
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		headerLayout.setPadding(0, 0, 0, (int)(10 * dp));
		headerLayout.addView(tvYear);
		headerLayout.addView(tvMonth);
		headerLayout.addView(tvDay);
		
		// wheel-1
		wheelLayout.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		wheelLayout.addView(mWheelYear);
		wheelLayout.addView(mWheelMonth);
		wheelLayout.addView(mWheelDay);
		
		// solar / lunar date -2
		dateLayout.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		dateLayout.setPadding(0, (int)(10 * dp), 0, 0);
		dateLayout.setOrientation(LinearLayout.VERTICAL);
		dateLayout.addView(tvLunarDate);
		dateLayout.addView(tvSolarDate);
		
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding((int)(10 * dp), (int)(10 * dp), (int)(10 * dp), (int)(10 * dp));
		rootLayout.addView(headerLayout);
		rootLayout.addView(wheelLayout);
		rootLayout.addView(dateLayout);
		
		setView(rootLayout);
		setTitle(mTitle);
		
		// initWheel only sets adapters; the thread's message later moves each wheel to its index
		// and fills the date lines, which exist by this point.
		new WheelStartThread().start();
		
		mWheelYear.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				
				// Months must be rebuilt before days because resetDayArray reads aMonthLength for
				// the new year. Both adapters are replaced because their lists changed.
				wIndexYear = newValue;
				
				resetMonthArray();
				resetDayArray();
				
				initWheel(mWheelMonth, aMonth, wIndexMonth);
				initWheel(mWheelDay, aDay, wIndexDay);
				
				resetDateText();
			}
		});

		mWheelMonth.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				
				// Only the day list depends on the month, so years are left alone.
				wIndexMonth = newValue;
				
				resetDayArray();
				
				initWheel(mWheelDay, aDay, wIndexDay);
				
				resetDateText();
			}
		});
		
		mWheelDay.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				
				wIndexDay = newValue;
				
				resetDateText();
			}
		});
	}
	
	/**
	 * Reverses init: it adds the year's start day, the lengths of all months before the selected
	 * one, and the 0-based day index. Example: start 1000, months 30 + 29, and day index 4 give
	 * day 1063.
	 */
	private void resetDateText()
	{
		int tempDays = Constant.LUNAR_DATA[wIndexYear][0];
		
		int monthsDays = 0;
		
		for(int i=0; i<wIndexMonth; i++)
		{
			monthsDays += (aMonthLength.get(i) < 1 ? 29 : 30);
		}
		
		tempDays = tempDays + monthsDays + wIndexDay;

		// The 1000L operand makes the product a long, so day counts times milliseconds per day do
		// not overflow int.
		mMilliseconds = MILLISECOND_LUNAR_1900_01_01 + ((tempDays - Constant.LUNAR_DATA[0][0]) * 1000L * 60 * 60 * 24);
		
		Calendar cal = Calendar.getInstance();

		// mMilliseconds is UTC midnight of the solar date; taking the zone's offset off gives
		// local midnight of that date, which cal and the caller read.
		mMilliseconds -= cal.getTimeZone().getOffset(mMilliseconds);
		cal.setTimeInMillis(mMilliseconds);
		
		String sDate = "음력 : "
				+aYear.get(wIndexYear) + "년 "
				+aMonth.get(wIndexMonth) + " "
				+aDay.get(wIndexDay) + "일";
		
		String nDate = "양력 : "
				+cal.get(Calendar.YEAR) + "년 "
				+(cal.get(Calendar.MONTH) + 1) + "월 "
				+cal.get(Calendar.DAY_OF_MONTH) + "일 "
				+findDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK));
	
		tvLunarDate.setText(sDate);
		tvSolarDate.setText(nDate);
	}
	
	/** Class [WheelUnitAdapter] **/
	private class WheelUnitAdapter extends AbstractWheelTextAdapter
	{
		private Context ctx;
		/**
		 * One holder field is reused across calls; getItem reassigns it each time before using it.
		 */
		private ViewHolder holder;
		
		private ArrayList<String> value;
		
		private float dp;
		
		protected WheelUnitAdapter(Context context, ArrayList<String> values)
		{
			super(context);
			
			ctx = context;
			
			dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, ctx.getResources().getDisplayMetrics());
			
			value = values;
		}
		
		@Override
		public int getItemsCount()
		{
			return value.size();
		}
		
		/* (non-Javadoc)
		 * @see com.telvetro.wheel.widget.adapters.AbstractWheelTextAdapter#getItemText(int)
		 */
		@Override
		protected CharSequence getItemText(int index)
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see com.telvetro.wheel.widget.adapters.AbstractWheelTextAdapter#getItem(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getItem(int index, View recyleView, ViewGroup parent)
		{
			// New rows get a holder stored as the view's tag, so a recycled row reuses its
			// TextView and only needs its text reset.
			if (recyleView == null)
			{
				holder = new ViewHolder();
				
				holder.text = new TextView(ctx);
				
				holder.text.setLayoutParams(new ViewGroup.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            
				holder.text.setTextSize(20);
				holder.text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				holder.text.setLines(1);
				
				holder.ll = new LinearLayout(ctx);
				holder.ll.setLayoutParams(new AbsListView.LayoutParams
						(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				
				holder.ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				holder.ll.setPadding(0, (int)(10 * dp), 0, (int)(10 * dp));
				holder.ll.addView(holder.text);
				
				holder.ll.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)recyleView.getTag();
			}
			
			holder.text.setText(value.get(index));
			
			return holder.ll;
		}
		
		public class ViewHolder
		{
			LinearLayout ll;
			TextView text;
		}
	}
	
	/**
	 * Waits 200 ms off the calling thread, then messages mHandler so the wheels are positioned
	 * after that delay.
	 */
	class WheelStartThread extends Thread
	{
		@Override
		public void run()
		{
			Log.i(TAG, "WheelStartThread is run()");
			
			try
			{
				Thread.sleep(200);
				
				Message msg = mHandler.obtainMessage();
				
				mHandler.sendMessage(msg);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
	 * wheel and text updates run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mWheelYear.setCurrentItem(wIndexYear);
			mWheelMonth.setCurrentItem(wIndexMonth);
			mWheelDay.setCurrentItem(wIndexDay);
			
			resetDateText();
		}
	};
	
	/**
	 * Local midnight of the shown solar date from the last resetDateText, or 0 if it has not run.
	 */
	public long getLunarMillisecond()
	{
		return mMilliseconds;
	}
	
	/**
	 * Maps Calendar weekday constants to short Korean labels; any other value gives null.
	 */
	private String findDayOfWeekString(int dayOfWeek)
	{
		String resultValue = null;
		
		switch(dayOfWeek)
		{
			case Calendar.MONDAY: resultValue = "(월)";	break;
			case Calendar.TUESDAY: resultValue = "(화)";break;
			case Calendar.WEDNESDAY: resultValue = "(수)";break;
			case Calendar.THURSDAY: resultValue = "(목)";break;
			case Calendar.FRIDAY: resultValue = "(금)";break;
			case Calendar.SATURDAY: resultValue = "(토)";break;
			case Calendar.SUNDAY: resultValue = "(일)";break;
		}
		
		return resultValue;
	}
	
	/**
	 * Each call installs a fresh adapter over the given list with three visible rows; the selected
	 * position is applied through setCurrentItem in mHandler.
	 */
	private void initWheel(WheelView wheelView, ArrayList<String> values, int wheelIndex)
	{
		wheelView.setViewAdapter(new WheelUnitAdapter(mCtx, values));
		wheelView.setVisibleItems(3);
	}
}
