package com.telvetro.common.dialog;

import android.annotation.SuppressLint;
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

import com.telvetro.dday.Constant;
import com.telvetro.dday.Static;
import com.telvetro.wheel.widget.OnWheelChangedListener;
import com.telvetro.wheel.widget.WheelView;
import com.telvetro.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 음력
 */
public class LunarTranceDialog extends AlertDialog {
	
	/**
	 * 사용할 TAG이름
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * 기본 시작일
	 * 1900/01/31 00:00:00 UTC
	 */
	private final long MILLISECOND_LUNAR_1900_01_01 = -2206396800000L;
	
	private Context mCtx;
	
	private String mTitle;
	
	// 년
	private WheelView mWheelYear;
	// 월
	private WheelView mWheelMonth;
	// 일
	private WheelView mWheelDay;
	
	private int wIndexYear;
	private int wIndexMonth;
	private int wIndexDay;
	
	private ArrayList<String> aYear = new ArrayList<String>();
	private ArrayList<String> aMonth = new ArrayList<String>();
	private ArrayList<String> aDay = new ArrayList<String>();
	private ArrayList<Integer> aMonthLength = new ArrayList<Integer>();
	
	//윤
	private int wIndexLeap = 0;
	
	// 주어진 년,월,일자의 초시간
	private long mMilliseconds;
	
	//시작 날자
	private Calendar mStartDay = new GregorianCalendar();
	
	//dp 단위 변환값
	private float dp;
	
	//음력, 양력날자 표시
	private TextView tvLunarDate;
	private TextView tvSolarDate;
	
	/**
	 * 생성자
	 * @param year 년
	 * @param month 월
	 * @param day 일
	 */
	public LunarTranceDialog(Context ctx, String title, int year, int month, int day) {
		super(ctx);
		
		mCtx = ctx;
		mTitle = title;
		
		// 주어진 년,월,일자의 Calendar 객체
		mStartDay = Static.toCalendar(year, month, day);
		
		init();
	}
	
	private void init() {
		
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx.getResources().getDisplayMetrics());
		
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		
		// 주어진 년,월,일의 날자 차이 구하기 (local midnight plus the zone and summer-time offsets is
		// UTC midnight of the same date)
		long diffMilliseconds = mStartDay.getTimeInMillis() + mStartDay.get(Calendar.ZONE_OFFSET) + mStartDay.get(Calendar.DST_OFFSET) - MILLISECOND_LUNAR_1900_01_01;
		// Integer division truncates toward zero, so a start date before the base epoch rounds up
		// to the next day rather than down.
		int diffDay = (int) (diffMilliseconds / (60 * 60 * 1000 * 24));
		
		//명진력 포함한 차이값 구하기
		int countDay = diffDay + Constant.LUNAR_DATA[0][0];
		
		// Year 입력값을 셋팅
		resetYearArray();

		// 음력날자와 연산된 날자값을 힌트로 해당 설립참조하는 음력 연도찾기
		// list index
		findLunarYear(countDay);

		// Month 입력값을 셋팅
		resetMonthArray();

		// 음력 날자찾기
		findLunarMonthAndDay(countDay);

		// Day 입력값을 셋팅
		resetDayArray();
		
		// 각종 View 배치 작업
		setUpViews();
	}
	
	private void resetYearArray() {
		aYear.clear();
		for (int i = 0; i < Constant.LUNAR_DATA.length; i++)
		{
			aYear.add(String.valueOf(Constant.LUNAR_DATA[i][1]));
		}
		if((aYear.size() - 1) < wIndexYear) {
			wIndexYear = aYear.size() - 1;
		}
	}
	
	/**
	 * 음력 월 셋팅하기
	 */
	private void resetMonthArray() {
		wIndexLeap = 0;
		aMonth.clear();
		aMonthLength.clear();
		
		// Columns from index 2 onward hold one code per month; a code above 1 marks the month
		// after which the leap month falls, and the last such column wins.
		for (int i = 0; i < (Constant.LUNAR_DATA[wIndexYear].length - 2); i++)
		{
			if (Constant.LUNAR_DATA[wIndexYear][i + 2] > 1)
			{
				wIndexLeap = i + 1;
			}
			aMonth.add((i + 1) + "월");
			aMonthLength.add(Constant.LUNAR_DATA[wIndexYear][i + 2]);
		}
		
		
		/**
		 * Month가 윤달을 가지고 있을 경우
		 */
		if (wIndexLeap != 0)
		{
			// The leap month is inserted right after its base month, so from here on aMonth and
			// aMonthLength are one longer than the number of month columns.
			aMonth.add(wIndexLeap, "(윤)" + wIndexLeap + "월");

			// wIndexLeap + 1 is the same column as i + 2 for the leap month. Codes 2 to 5 split
			// into two 0/1 lengths, base month first and leap month second; for example, code 4
			// gives a 30-day base month and a 29-day leap month. Any other code leaves both
			// entries unchanged.
			switch (Constant.LUNAR_DATA[wIndexYear][wIndexLeap + 1])
			{
			case 2 :
				aMonthLength.set(wIndexLeap - 1, 0);
				aMonthLength.add(wIndexLeap, 0);
				break;

			case 3 :
				aMonthLength.set(wIndexLeap - 1, 0);
				aMonthLength.add(wIndexLeap, 1);
				break;
			case 4 :
				aMonthLength.set(wIndexLeap - 1, 1);
				aMonthLength.add(wIndexLeap, 0);
				break;

			case 5 :
				aMonthLength.set(wIndexLeap - 1, 1);
				aMonthLength.add(wIndexLeap, 1);
				break;				
			}

		}
		// Clamping keeps the month index valid when a newly chosen year has fewer months, for
		// example when moving from a leap year to a plain year.
		if((aMonth.size() - 1) < wIndexMonth) {
			wIndexMonth = aMonth.size() - 1;
		}
	}
	
	/**
	 * 음력 일자 셋팅
	 */
	private void resetDayArray() {
		aDay.clear();
		
		int intCount;
		// A length flag below 1 means a 29-day month; any other value means 30.
		if (aMonthLength.get(wIndexMonth) < 1)
		{
			intCount = 29;
		}
		else
		{
			intCount = 30;
		}
		
		for (int i = 0; i < intCount; i++)
		{
			aDay.add(String.valueOf(i + 1));
		}
		
		// Clamping keeps a day of 30 valid after switching to a 29-day month.
		if((aDay.size() - 1) < wIndexDay) {
			wIndexDay = aDay.size() - 1;
		}
	}
	
	/**
	 * 명진력을 포함한 현재 날자와 참조하는 음력 연도를 찾아내 lIndex값 지정하기
	 * @param countDay  명진력을 포함한 현재 날자
	 */
	private void findLunarYear(int countDay) {
		int i = 0;
		int intYear;
		
		// Rows must be sorted by ascending LUNAR_DATA[i][0] for this linear scan to find the right
		// year.
		while ((i < aYear.size()) && Constant.LUNAR_DATA[i][0] <= countDay) 
		{
			i++;
		}
		
		if (i == 0)
		{
			intYear = i;
		}
		else
		{
			// The loop stops at the first row that starts after countDay, so the row before it is
			// the year containing the date; if no row starts earlier, row 0 is kept.
			intYear = i - 1; /** 배열 리스트별로 맨위번호 날자에서 +1의 값을 빼야 함 */
		}

		wIndexYear = intYear;
	}
	
	/**
	 * 음력 연도와 음력 월과 음력 일자를 가져옴
	 * @param countDay 명진력에서 양력 형식으로 바꾸고 자신이 설치한 날자시작일의 차이를 가져옴
	 */
	private void findLunarMonthAndDay(int countDay) {
		// 구해 놓은 년도 값을 이용 해당 윤월위치와 날자값을 계산하기
		int intCount = Constant.LUNAR_DATA[wIndexYear][0];
		// days is the offset from the start of the year row, and it is also used directly as the
		// day index.
		int days = countDay - intCount;

		int intMonth = 0;
		int intDay = days;

		for (int i = 0; i < aMonthLength.size(); i++)
		{
			int intMonthCount;
			if (aMonthLength.get(i) < 1)
			{
				intMonthCount = 29;
			}
			else
			{
				intMonthCount = 30;
			}

			// intDay is a 0-based day index, so an index equal to the month's length is the first
			// day of the next month.
			if (intMonthCount <= intDay)
			{
				intDay = intDay - intMonthCount;
				Log.d(TAG, "restForMonth = " + intDay);
				intMonth += 1;
			}
			else break;
		}

		// If the offset runs past every month, the result is pinned to the last month.
		if (intMonth >= aMonthLength.size())
		{
			intMonth = aMonthLength.size() - 1;
		}

		wIndexMonth = intMonth;
		wIndexDay = intDay;
	}
	
	/**
	 * 각종 View 배치 작업
	 */
	private void setUpViews() {
		// 각종 객체 준비
		TextView tvYear = new TextView(mCtx);
		TextView tvMonth = new TextView(mCtx);
		TextView tvDay = new TextView(mCtx);

		// 년,월,일을 배워주는 단어 객체
		tvYear.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tvYear.setGravity(Gravity.CENTER);
		tvYear.setText("년");
		
		tvMonth.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tvMonth.setGravity(Gravity.CENTER);
		tvMonth.setText("월");
		
		tvDay.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tvDay.setGravity(Gravity.CENTER);
		tvDay.setText("일");		
		
		// 년,월,일
		mWheelYear = new WheelView(mCtx);
		mWheelMonth = new WheelView(mCtx);
		mWheelDay = new WheelView(mCtx);
		
		mWheelYear.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mWheelMonth.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mWheelDay.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		// 년월일 어댑터 초기화
		initWheel(mWheelYear, aYear, wIndexYear);
		initWheel(mWheelMonth, aMonth, wIndexMonth);
		initWheel(mWheelDay, aDay, wIndexDay);
		
		tvLunarDate = new TextView(mCtx);
		tvSolarDate = new TextView(mCtx);
		
		tvLunarDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvSolarDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		tvLunarDate.setPadding((int)(10 * dp), 0, 0, (int)(10 * dp));
		tvSolarDate.setPadding(0, 0, (int)(10 * dp), 0);
		
		tvLunarDate.setTextSize(16);
		tvSolarDate.setTextSize(19);
		
		tvLunarDate.setGravity(Gravity.LEFT);
		tvSolarDate.setGravity(Gravity.RIGHT);
		
		tvSolarDate.setTextColor(Color.RED);
		
		//레이아웃
		LinearLayout llTitle = new LinearLayout(mCtx);
		LinearLayout llWheel = new LinearLayout(mCtx);
		LinearLayout llDate = new LinearLayout(mCtx);
		LinearLayout llMain = new LinearLayout(mCtx);
		
		llTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llTitle.setPadding(0, 0, 0, (int)(10 * dp));
		
		llTitle.addView(tvYear);
		llTitle.addView(tvMonth);
		llTitle.addView(tvDay);
		
		llWheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llWheel.addView(mWheelYear);
		llWheel.addView(mWheelMonth);
		llWheel.addView(mWheelDay);
		
		llDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llDate.setPadding(0, (int)(10 * dp), 0, 0);
		llDate.setOrientation(LinearLayout.VERTICAL);
		
		llDate.addView(tvLunarDate);
		llDate.addView(tvSolarDate);

		// 메인 레이아웃
		llMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setPadding((int)(10 * dp), (int)(10 * dp), (int)(10 * dp), (int)(10 * dp));
		
		llMain.addView(llTitle);
		llMain.addView(llWheel);
		llMain.addView(llDate);
		
		setView(llMain);
		setTitle(mTitle);
		
		// WheelView 초기화 띄우기 위한 쓰레드 사용
		Thread th = new WheelStartThread();
		th.start();
		
		//년 선택시 이벤트 삽입
		mWheelYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				// The year listener rebuilds the month and day lists and both adapters, because
				// month count and month lengths change per year.
				wIndexYear = newValue;
				
				// 연도 변경시 월 array 변경
				resetMonthArray();
				// 월 변경시 일 array 변경
				resetDayArray();
				
				// 월 아답터 변경
				initWheel(mWheelMonth, aMonth, wIndexMonth);
				// 일 아답터 변경
				initWheel(mWheelDay, aDay, wIndexDay);
				
				//날자변경
				resetDateText();
			}
		});

		//월 선택시 이벤트 삽입
		mWheelMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				wIndexMonth = newValue;
				
				// 월 선택시 일 array변경
				resetDayArray();
				
				// 일 아답터 변경
				initWheel(mWheelDay, aDay, wIndexDay);
				
				//날자변경
				resetDateText();
			}
		});	

		//일 선택시 이벤트 삽입
		mWheelDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				wIndexDay = newValue;
				
				//날자변경
				resetDateText();
			}
		});		
	}
	
	private void resetDateText() {
		int days = 0;
		// 선택한 월 이전까지의 일수 합계
		for (int i = 0; i < wIndexMonth; i++)
		{
			if (aMonthLength.get(i) < 1)
			{
				days = days + 29;
			}
			else
			{
				days = days + 30;
			}
		}

		// This reverses the arithmetic in init: the year start count plus the days before the
		// selected month plus the day index, minus row 0's count, gives whole days after the base
		// instant.
		mMilliseconds = MILLISECOND_LUNAR_1900_01_01 + 
				(
						(days + wIndexDay) 
						+ Constant.LUNAR_DATA[wIndexYear][0]
						- Constant.LUNAR_DATA[0][0]
				) 
				* (24 * 60 * 60 * 1000L);

		// mMilliseconds is UTC midnight of the solar date; taking the default zone's offset off
		// gives local midnight of that date, which this Calendar and the caller read.
		Calendar c = Calendar.getInstance();
		mMilliseconds -= c.getTimeZone().getOffset(mMilliseconds);
		c.setTimeInMillis(mMilliseconds);
		String strLunar = "음력 : " + aYear.get(wIndexYear) + "년 " + aMonth.get(wIndexMonth) + " " + aDay.get(wIndexDay) + "일";
		// 현재 날자 적기 년 월 일 요일
		String strCurrent = "양력 : " + c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 " + c.get(Calendar.DATE) + "일 " + findDayOfWeekString(c.get(Calendar.DAY_OF_WEEK));
		tvLunarDate.setText(strLunar);
		tvSolarDate.setText(strCurrent);
	}
	
	private String findDayOfWeekString(int dow)
	{
		String strDoW = null;

		switch (dow)
		{
		case Calendar.SUNDAY :
			strDoW = "(일)";
			break;
		case Calendar.MONDAY :
			strDoW = "(월)";
			break;
		case Calendar.TUESDAY :
			strDoW = "(화)";
			break;

		case Calendar.WEDNESDAY :
			strDoW = "(수)";
			break;

		case Calendar.THURSDAY :
			strDoW = "(목)";
			break;

		case Calendar.FRIDAY :
			strDoW = "(금)";
			break;

		case Calendar.SATURDAY :
			strDoW = "(토)";
			break;
		}

		return strDoW;
	}	
	
	/**
	 * Wheel view 초기화 및 설정
	 * @param wheel 초기화 대상
	 * @param items 사용될 아이템
	 * @param current 현재 인덱스 위치 (사용되지 않음)
	 */
	private void initWheel(WheelView wheel, ArrayList<String> items, int current) {
		// The current argument is not used here; the selected position is set separately through
		// setCurrentItem.
		wheel.setViewAdapter(new WheelUnitAdapter(mCtx, items));
		wheel.setVisibleItems(3);
	}
	
	/**
	 * 주어진 년,월,일에 대한 초시간 값을 얻기
	 * @return 주어진 년,월,일에 대한 초시간 
	 */
	public long getLunarMillisecond() {
		return mMilliseconds;
	}	
	
	/**
	 * WheelView 초기화 현상을 보여주기 위한 쓰레드 클래스
	 *
	 */
	class WheelStartThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "WheelStartThread is run()");

			try {
				Thread.sleep(200);
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * WheelView Adapter
	 *
	 */
	private class WheelUnitAdapter extends AbstractWheelTextAdapter {
		private float dp;
		private ArrayList<String> value;
		private ViewHolder holder;
		private Context ctx;
		
		protected WheelUnitAdapter(Context context, ArrayList<String> data) {
			super(context);
			ctx = context;
			dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
			value = data;
		}

		@Override
		public int getItemsCount() {
			return value.size();
		}
		

		@Override
		protected CharSequence getItemText(int index) {
			// Returning null is acceptable because getItem is overridden and builds every row view
			// itself.
			return null;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if(convertView == null) {
				holder = new ViewHolder();
				holder.text = new TextView(ctx);

				holder.text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.text.setTextSize(20);
				holder.text.setGravity(Gravity.CENTER);
				holder.text.setLines(1);
				
				holder.ll = new LinearLayout(ctx);
				holder.ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.ll.setGravity(Gravity.CENTER);
				holder.ll.setPadding(0, (int)(10 * dp), 0, (int)(10 * dp));
				
				holder.ll.addView(holder.text);

				holder.ll.setTag(holder);
			} else {
				// A recycled row carries its ViewHolder in its tag, set when the row was first
				// built.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(value.get(index));
			
			return holder.ll;
		}
		
		/**
		 * Wheel 항목을 정의하기 위한 View 보관 클래스
		 *
		 */
		public class ViewHolder {
			TextView text;
			LinearLayout ll;
		}
	}
	
	/**
	 * mHandler is bound to the looper of the thread that constructs the dialog, so handleMessage
	 * touches the wheels on that thread rather than on WheelStartThread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			mWheelYear.setCurrentItem(wIndexYear);
			mWheelMonth.setCurrentItem(wIndexMonth);
			mWheelDay.setCurrentItem(wIndexDay);
			
			resetDateText();
		}
	};
	
}
