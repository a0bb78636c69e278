/*
 * A dialog that lists dates at fixed steps of about a hundred days around a start date and reports
 * the one the user taps. setUp fills aDays with setDDays or setXDays, depending on the static
 * isDDays flag. The two buttons rebuild aDays, recolor themselves and make DaysListAdapter redraw.
 * Each row shows a count from mStartDay to its date, formatted by Static, next to the date itself.
 * Tapping a row passes that date's year, month and day to OnListSelectListener and cancels the
 * dialog. Because the mode flag is static, the last mode chosen carries over to later instances in
 * the same process.
 */
package com.telvetro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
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

import com.telvetro.dday.R;
import com.telvetro.dday.free.Static;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DaysPickerDialog extends AlertDialog {

    private static String TAG = "DaysPickerDialog";

    /**
     * This flag is static, so it is shared by every instance and also read by the adapter when it
     * picks a formatter.
     */
    private static boolean isDDays = true;

    public interface OnListSelectListener {
        /**
         * month is the raw Calendar.MONTH field of the tapped row, so it is zero-based.
         */
        public void onListSelected(int year, int month, int day);
    }

    private OnListSelectListener mOnListSelectListener;
    /**
     * If no listener is set, tapping a row only closes the dialog.
     */
    public void setOnListSelectListener(OnListSelectListener mLis) {
        mOnListSelectListener = mLis;
    }

    private Context mContext;

    private Button mDDays;
    private Button mXDays;

    private ListView mListView;

    /**
     * The list is rebuilt in place by setDDays and setXDays and read directly by the adapter; each
     * entry is a UTC calendar.
     */
    private ArrayList<Calendar> aDays = new ArrayList<Calendar>();
    /**
     * This is the reference date that every row's count is measured from.
     */
    private Calendar mStartDay;
    private int mYear;
    private int mMonth;
    private int mDay;

    public DaysPickerDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * The date fields are stored before init, because setUp builds the list from mYear, mMonth and
     * mDay.
     */
    public DaysPickerDialog(Context context, int year, int month, int day) {
        super(context);
        mYear = year;
        mMonth = month;
        mDay = day;
        mStartDay = Static.toCalendar(year, month, day);
        init(context);
    }

    private void init(Context context) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        mContext = context;

        setUp();
    }

    private void setUp() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_days_picker, null);

        setView(layout);

        setTitle(mContext.getResources().getString(R.string.dlg_days_picker_title));

        mDDays = (Button) layout.findViewById(R.id.btn_ddays);
        mXDays = (Button) layout.findViewById(R.id.btn_xdays);

        mListView = (ListView) layout.findViewById(R.id.list_days);

        // This restores whichever mode was last chosen, in this or an earlier dialog, before the
        // adapter first reads aDays.
        if(isDDays) {
            setDDays();
        }
        else {
            setXDays();
        }
        resetButtonState();

        // The adapter is created only after aDays has been filled, and the click listeners below
        // rely on dla already being set.
        dla = new DaysListAdapter(mContext);
        mListView.setAdapter(dla);

        // The order is: switch the mode, rebuild aDays, recolor the buttons, and then notify the
        // adapter so rows are redrawn from the new list.
        mDDays.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isDDays = true;
                setDDays();
                resetButtonState();
                dla.notifyDataSetChanged();
            }

        });

        mXDays.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isDDays = false;
                setXDays();
                resetButtonState();
                dla.notifyDataSetChanged();
            }

        });

    }

    /**
     * Fills aDays with 54 dates spaced exactly 100 days apart. Row 3 falls on the start date
     * itself, and the rows before it go back from there.
     */
    private void setDDays() {
        Calendar cFrom;

        aDays.clear();

        cFrom = Static.toCalendar(mYear, mMonth, mDay);

        // The offset is (i - 3) * 100 days. For example, i = 0 gives -300 days, i = 3 gives 0, i =
        // 4 gives +100 days, and i = 53 gives +5000 days.
        for(int i=0; i<=53; i++) {
            Calendar cTo = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // Adds the zone and summer-time offsets, which makes each row UTC midnight of its
            // date; the rows read their dates in UTC.
            cTo.setTimeInMillis(
                    cFrom.getTimeInMillis() +
                            24 * 60 * 60 * 1000L * (i - 3) * 100L +
                            cFrom.get(Calendar.ZONE_OFFSET) + cFrom.get(Calendar.DST_OFFSET));
            aDays.add(cTo);
        }
    }

    /**
     * Uses the same 54-row layout as setDDays, but every row other than row 3 is moved one day
     * toward the start date.
     */
    private void setXDays() {
        aDays.clear();

        Calendar cFrom = Static.toCalendar(mYear, mMonth, mDay);

        for(int i=0; i<=53; i++) {
            Calendar cTo = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            if(i - 3 == 0) {
                cTo.setTimeInMillis(cFrom.getTimeInMillis() + cFrom.get(Calendar.ZONE_OFFSET) + cFrom.get(Calendar.DST_OFFSET));
            }
            else if(i - 3 < 0) {
                // For rows before the start date, the formula is 100 * (i - 3) + 1 days. For
                // example, i = 2 gives -99 days and i = 0 gives -299 days.
                cTo.setTimeInMillis(
                        cFrom.getTimeInMillis() + 86400000L * ((100L * (i - 3)) + 1) +
                                cFrom.get(Calendar.ZONE_OFFSET) + cFrom.get(Calendar.DST_OFFSET));
            }
            else {
                // For rows after the start date, the formula is 100 * (i - 3) - 1 days. For
                // example, i = 4 gives +99 days and i = 53 gives +4999 days.
                cTo.setTimeInMillis(
                        cFrom.getTimeInMillis() + 86400000L * ((100L * (i - 3)) - 1) +
                                cFrom.get(Calendar.ZONE_OFFSET) + cFrom.get(Calendar.DST_OFFSET));
            }
            aDays.add(cTo);
        }

    }

    /**
     * The shifts pack alpha, red, green and blue bytes into an ARGB int. The active mode's button
     * gets alpha 221 with zero RGB, and the other button gets alpha 204 with 136 in each channel.
     */
    private void resetButtonState() {
        if(isDDays) {
            mDDays.setTextColor((221<<24) | (0<<16) | (0<<8) | (0<<0));
            mXDays.setTextColor((204<<24) | (136<<16) | (136<<8) | (136<<0));
        }
        else {
            mDDays.setTextColor((204<<24) | (136<<16) | (136<<8) | (136<<0));
            mXDays.setTextColor((221<<24) | (0<<16) | (0<<8) | (0<<0));
        }
    }

    private DaysListAdapter dla;
    class DaysListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * This single holder field is overwritten on every getView call; it is only meaningful
         * during the call that sets it.
         */
        private RowViewHolder holderRow;

        public DaysListAdapter(Context context){
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return aDays.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Calendar; callers that need the date index
            // aDays directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            // Row views are recycled: a new view is inflated only when none is offered, and a
            // reused view carries its holder in its tag.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.get_days_row_layout, null);

                holderRow = new RowViewHolder();

                holderRow.ll = (LinearLayout) convertView.findViewById(R.id.get_days_row_ll);
                holderRow.tDday = (TextView)convertView.findViewById(R.id.get_days_row_tv_days);
                holderRow.tDate = (TextView)convertView.findViewById(R.id.get_days_row_tv_date);

                convertView.setTag(holderRow);
            }
            else{
                holderRow = (RowViewHolder)convertView.getTag();
            }

            String dday = "";

            // The mode flag is read at bind time, so rows redrawn after a button tap use the new
            // formatter.
            if(isDDays) {
                dday = Static.ddayToString(Static.calDday(mStartDay, aDays.get(index)));
            }
            else {
                dday = Static.daysToString(mContext, Static.calDday(mStartDay, aDays.get(index)));
            }

            holderRow.tDday.setText(dday);
            // The date is formatted from the row's own UTC calendar, which matches the UTC
            // midnight value built for it.
            holderRow.tDate.setText(DateFormat.format("yyyy-MM-dd", aDays.get(index)));

            // The listener is replaced on every bind, so a recycled view always reports the index
            // it currently shows.
            holderRow.ll.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(mOnListSelectListener != null) {
                        Log.d(TAG, "index = " + index);
                        // The year, month and day are read from the row's UTC calendar, so they
                        // are the same fields that were displayed.
                        mOnListSelectListener.onListSelected(aDays.get(index).get(Calendar.YEAR),
                                aDays.get(index).get(Calendar.MONTH),
                                aDays.get(index).get(Calendar.DAY_OF_MONTH));
                    }
                    // The dialog closes whether or not a listener is set.
                    cancel();
                }

            });

            return convertView;
        }

        public class RowViewHolder {
            LinearLayout ll;
            TextView tDday;
            TextView tDate;
        }

    }
}
