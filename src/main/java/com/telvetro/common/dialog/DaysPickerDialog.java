/*
 * Lists 54 dates spaced about 100 days apart around a start date and shows each one either as a
 * D-day offset or as a day count. The tapped date is reported to a listener. The four-argument
 * constructor stores the start date, then setUp fills aDays through setDDays or setXDays and binds
 * DaysListAdapter to the list. The two mode buttons refill aDays, recolor themselves and tell the
 * adapter to redraw; the adapter reads aDays, mStartDay and isDDays on every getView. Tapping a
 * row passes its year, month and day to the listener and cancels the dialog.
 */
package com.telvetro.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.PixelFormat;

import com.telvetro.dday.R;
import com.telvetro.dday.Static;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DaysPickerDialog extends AlertDialog {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * The one-argument constructor leaves these fields at zero and mStartDay null. In that case
     * the rows are built from Static.toCalendar(0, 0, 0), and getView passes null to
     * Static.calDDay.
     */
    private int mYear, mMonth, mDay;
    private Calendar mStartDay;
    private Button mDDays, mXDays;
    private ListView mListView;
    private DaysListAdapter dla;
    private OnListSelectListener mOnListSelectListener;

    /**
     * Starts in D-day mode. setUp reads this flag once to choose which list to build, and the two
     * buttons switch it afterwards.
     */
    private boolean isDDays = true;
    /**
     * Shared by both fill methods and the adapter. It is cleared and refilled in place, so the
     * adapter sees the new rows after notifyDataSetChanged, and every entry is a calendar in UTC.
     */
    private ArrayList<Calendar> aDays = new ArrayList<Calendar>();

    /**
     * The month comes from Calendar.MONTH of a UTC calendar, so it is zero-based (January is 0).
     */
    public interface OnListSelectListener {
        void onListSelected(int year, int month, int day);
    }

	public DaysPickerDialog(Context c) {
		super(c);
        init(c);
	}

    public DaysPickerDialog(Context c, int year, int month, int day) {
        super(c);
        mYear = year;
        mMonth = month;
        mDay = day;
        mStartDay = Static.toCalendar(mYear, mMonth, mDay);
        init(c);
    }

	public void setOnListSelectListener(OnListSelectListener onListSelectListener) {
		mOnListSelectListener = onListSelectListener;
	}

    /**
     * Must run after the date fields and mStartDay are assigned, because setUp builds the row list
     * from them immediately.
     */
    private void init(Context c) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
        mContext = c;
        setUp();
    }

    private void setUp() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.dialog_days_picker, null);

		setView(layout);
        setTitle(mContext.getString(R.string.dlg_days_picker_title));

        mDDays = (Button) layout.findViewById(R.id.btn_ddays);
        mXDays = (Button) layout.findViewById(R.id.btn_xdays);
        mListView = (ListView) layout.findViewById(R.id.list_days);

        if (isDDays)
            setDDays();
        else
            setXDays();

        resetButtonState();

        // Created after aDays is filled, so the first layout pass already counts all 54 rows.
        dla = new DaysListAdapter(mContext);
        mListView.setAdapter(dla);

        mDDays.setOnClickListener(v -> {
            isDDays = true;
            setDDays();
            resetButtonState();
            dla.notifyDataSetChanged();
        });

        mXDays.setOnClickListener(v -> {
            isDDays = false;
            setXDays();
            resetButtonState();
            dla.notifyDataSetChanged();
        });
	}

    private void setDDays() {
        aDays.clear();
        Calendar cal = Static.toCalendar(mYear, mMonth, mDay);
        // Each row is start + (i - 3) * 100 days, plus the zone and summer-time offsets, which
        // makes it UTC midnight of its date; the rows read their dates in UTC. For example i = 4
        // gives start + 100 days and i = 53 gives start + 5000 days.
        for (int i = 0; i <= 53; i++) {
            Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            day.setTimeInMillis(cal.getTimeInMillis() + (i-3) * 1000L * 60 * 60 * 24 * 100 + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
            aDays.add(day);
        }
    }

    /**
     * Count mode works like setDDays but moves each row other than the start one day toward the
     * start date. For example, i = 0 gives start − 299 days, i = 4 gives start + 99 days and i =
     * 53 gives start + 4999 days. The same zone and summer-time offsets are added.
     */
    private void setXDays() {
        aDays.clear();
        Calendar cal = Static.toCalendar(mYear, mMonth, mDay);
        for (int i = 0; i <= 53; i++) {
            Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // Row 3 is the start date itself and gets no one-day shift.
            if (i-3 == 0)
                day.setTimeInMillis(cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
            else if (i-3 < 0)
                day.setTimeInMillis(cal.getTimeInMillis() + (1000L * 60 * 60 * 24) * ((i-3) * 100 +1 ) + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
            else
                day.setTimeInMillis(cal.getTimeInMillis() + (1000L * 60 * 60 * 24) * ((i-3) * 100 -1 ) + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
            aDays.add(day);
        }
    }

    /**
     * The active mode button gets the first text color and the inactive one gets the second; the
     * colors swap when the mode changes.
     */
    private void resetButtonState() {
        if (isDDays) {
            mDDays.setTextColor(0xDD000000);
            mXDays.setTextColor(0xCC888888);
        } else {
            mDDays.setTextColor(0xCC888888);
            mXDays.setTextColor(0xDD000000);
        }
    }

    /**
     * Items are row indexes, not dates. getView looks each date up in aDays by that index.
     */
    class DaysListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Kept as a field but assigned at the start of every getView call, so no holder carries
         * over from one row to another.
         */
        private RowViewHolder holderRow;

        public DaysListAdapter(Context c) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return aDays.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class RowViewHolder {
            LinearLayout ll;
            TextView tvDDay;
            TextView tvDate;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {

            // New row views are inflated and their child views cached in the tag. Recycled views
            // reuse the cached holder, so findViewById runs once per row view.
            if (view == null) {
                view = mInflater.inflate(R.layout.get_days_row_layout, null);
                holderRow = new RowViewHolder();
                holderRow.ll = (LinearLayout) view.findViewById(R.id.get_days_row_ll);
                holderRow.tvDDay = (TextView) view.findViewById(R.id.get_days_row_tv_days);
                holderRow.tvDate = (TextView) view.findViewById(R.id.get_days_row_tv_date);
                view.setTag(holderRow);
            } else {
                holderRow = (RowViewHolder) view.getTag();
            }
            String format;
            // Both modes measure the row date against mStartDay with Static.calDDay. Only the text
            // formatter differs, and the count formatter also needs the context.
            if (isDDays)
                format = Static.ddayToString(Static.calDDay(mStartDay, aDays.get(index)));
            else
                format = Static.daysToString(mContext, Static.calDDay(mStartDay, aDays.get(index)));
            holderRow.tvDDay.setText(format);
            // Formatted from the calendar's own UTC fields, which match the UTC midnight built by
            // the fill methods.
            holderRow.tvDate.setText(DateFormat.format("yyyy-MM-dd", aDays.get(index)));

            // A new listener is set on every bind and captures this row's index, so a recycled
            // view reports the date it currently shows.
            holderRow.ll.setOnClickListener(v -> {
                //listener
                if (mOnListSelectListener != null) {
                    Log.d(TAG, "index = " + index);
                    // Year, month and day are read from the UTC calendar. The dialog cancels
                    // whether or not a listener is set.
                    mOnListSelectListener.onListSelected(aDays.get(index).get(Calendar.YEAR), aDays.get(index).get(Calendar.MONTH), aDays.get(index).get(Calendar.DAY_OF_MONTH));
                }
                //close dialog
                cancel();
            });
            return view;
        }
    }
}
