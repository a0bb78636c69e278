/*
 * Shows device calendar events around today in a list that the user can widen in either direction,
 * and returns the picked event's title and date to the caller. resetData sets a window in mStart
 * and mEnd and fills four parallel lists through loadCalendarData. CalendarListAdapter draws those
 * lists with an extra row above and below them. A click on the top or bottom row loads one more
 * block of earlier or later events and moves the matching bound. A click on an event row ends the
 * activity with a result.
 */
package com.telvetro.dday.config;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetro.common.activity.BaseUpActivity;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.helper.adcontroller.BannerAdController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DdayCalendarListAct extends BaseUpActivity {
    /**
     * 30 days in milliseconds; the int product 2,592,000 is widened to long by the 1000L factor,
     * so it does not overflow.
     */
    private static final long SEARCH_DURATION_FRONT = 60 * 60 * 24 * 30 * 1000L;
    private static final long SEARCH_DURATION_END = 60 * 60 * 24 * 30 * 2 * 1000L;
    /**
     * These five lists stay the same length, and index k in each describes the same event, which
     * the adapter shows at list position k+1.
     */
    private ArrayList<String> aTitle = new ArrayList<>();
    private ArrayList<Integer> aYear = new ArrayList<>();
    private ArrayList<Integer> aMonth = new ArrayList<>();
    private ArrayList<Integer> aDay = new ArrayList<>();
    private ArrayList<String> aDday = new ArrayList<>();
    private CalendarListAdapter cla;
    private ListView lvList;
    /**
     * mStart and mEnd are window bounds before the one-day shift that loadCalendarData applies
     * when it filters rows.
     */
    private long mStart;
    private long mEnd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dday_calendar_list_activity);
        // The inherited bac field gets a banner controller tied to the bottom_layout view.
        bac = new BannerAdController(this, 0, R.id.bottom_layout);
        lvList = findViewById(R.id.list);
        lvList.setEmptyView(findViewById(R.id.empty));

        resetData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        Log.i(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.i(TAG, "onDestroy");
    }

    // type 0 inserts earlier events at the top, type == aTitle.size()+1 appends later events
    public void loadCalendarData (int type, long start, long end) {
        // Only the title and begin columns are read, as cursor indexes 0 and 1.
        String[] proj = new String[] {"title", "begin"};
        Cursor cursor = null;
        try {
            // The query starts one day early, as the filters below are shifted one day back, so an
            // event in the last day before the previous window's end is still returned.
            String uriCal = String.format("content://com.android.calendar/instances/when/%1$s/%2$s", start - 86400000L, end);
            Uri calendars = Uri.parse(uriCal);
            cursor = getContentResolver().query(calendars, proj, null, null, "begin ASC, title ASC");
            // No calendar provider: the list stays empty.
            if (cursor == null)
                return;

            cursor.moveToFirst();
            // The value i-offset is the number of rows inserted so far. For example, with rows A
            // kept, B skipped and C kept, A goes to index 0 and C to index 1, ahead of the older
            // entries and still in ascending order.
            int offset = 0;
            for (int i=0;i<cursor.getCount();i++){
                Log.e(TAG, "cursor.getLong(1) = " + cursor.getLong(1));
                // An event keeps its time of day, so its count is taken from its local date.
                Calendar cEvent = Calendar.getInstance();
                cEvent.setTimeInMillis(cursor.getLong(1));
                if (type == 0) {
                    // The upper bound is exclusive, so an event at exactly the old mStart minus
                    // one day, already kept by the earlier load, is not added twice.
                    if ((cEvent.getTimeInMillis() >= (start-86400000L)) && (cEvent.getTimeInMillis() < (end-86400000L))) {
                        aTitle.add(i-offset, cursor.getString(0));
                        aYear.add(i-offset, cEvent.get(Calendar.YEAR));
                        aMonth.add(i-offset, cEvent.get(Calendar.MONTH));
                        aDay.add(i-offset, cEvent.get(Calendar.DATE));
                        aDday.add(i-offset, Static.ddayToString(Static.calDDay(cEvent.get(Calendar.YEAR), cEvent.get(Calendar.MONTH), cEvent.get(Calendar.DATE))));
                    }
                    else {
                        offset++;
                    }
                }
                else {
                    // aTitle.size() is read again on each row, so after the first append the later
                    // rows take the inclusive branch below. As rows come in ascending begin order,
                    // they already lie past the lower bound, so the result is the same.
                    if (type == aTitle.size()+1) {
                        // The exclusive lower bound skips an event at exactly mEnd minus one day,
                        // which the previous load already kept.
                        if ((cEvent.getTimeInMillis() > (start-86400000L)) && (cEvent.getTimeInMillis() <= (end-86400000L))) {
                            aTitle.add(cursor.getString(0));
                            aYear.add(cEvent.get(Calendar.YEAR));
                            aMonth.add(cEvent.get(Calendar.MONTH));
                            aDay.add(cEvent.get(Calendar.DATE));
                            aDday.add(Static.ddayToString(Static.calDDay(cEvent.get(Calendar.YEAR), cEvent.get(Calendar.MONTH), cEvent.get(Calendar.DATE))));
                        }
                    }
                    else {
                        // The first load (type -1, which never equals size+1) keeps both bounds
                        // inclusive.
                        if ((cEvent.getTimeInMillis() >= (start-86400000L)) && (cEvent.getTimeInMillis() <= (end-86400000L))) {
                            aTitle.add(cursor.getString(0));
                            aYear.add(cEvent.get(Calendar.YEAR));
                            aMonth.add(cEvent.get(Calendar.MONTH));
                            aDay.add(cEvent.get(Calendar.DATE));
                            aDday.add(Static.ddayToString(Static.calDDay(cEvent.get(Calendar.YEAR), cEvent.get(Calendar.MONTH), cEvent.get(Calendar.DATE))));
                        }
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed even when the query or the loop throws.
            if (cursor != null)
                cursor.close();
        }
    }
    
    public void resetData() {
        // Integer division rounds the time down to a whole day since the epoch, i.e. midnight UTC.
        // For example, 10.5 days becomes 10 days, giving mStart 9 days and mEnd 69 days, so rows
        // from 8 to 68 days are kept.
        long currentTime = (Calendar.getInstance().getTimeInMillis() / 86400000L) * 86400000L;
        mStart = currentTime - 86400000L;
        mEnd = currentTime + SEARCH_DURATION_END - 86400000L;
        loadCalendarData(-1, mStart, mEnd);
        cla = new CalendarListAdapter(this);
        lvList.setAdapter(cla);
        // Positions 0 and aTitle.size()+1 are the load-more rows, and any other position p maps to
        // list index p-1.
        lvList.setOnItemClickListener((adapterView, view, position, id) -> {
            if (position == 0) {
                // The load must use the old mStart before it moves back 30 days, so the next
                // earlier block starts where this one ends.
                loadCalendarData(position, mStart - SEARCH_DURATION_FRONT, mStart);
                mStart = mStart - SEARCH_DURATION_FRONT;
                // The adapter is told that its count changed, so the new rows appear.
                cla.notifyDataSetChanged();
            }
            else if (position == aTitle.size()+1) {
                // The new block keeps rows in (mEnd-1 day, mEnd+59 days], and then mEnd moves 60
                // days forward.
                loadCalendarData(position, mEnd, mEnd + SEARCH_DURATION_END);
                mEnd = mEnd + SEARCH_DURATION_END;
                cla.notifyDataSetChanged();
            }
            else {
                Intent intent = new Intent(DdayCalendarListAct.this, DdayWidgetCfg.class);
                Calendar c = new GregorianCalendar();
                // The stored month is Calendar.MONTH (zero-based), so it is passed back unchanged;
                // the time is set to local midnight of the event's day.
                c.set(aYear.get(position - 1),
                        aMonth.get(position - 1),
                        aDay.get(position - 1), 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                intent.putExtra("key_intent_title", aTitle.get(position - 1));
                intent.putExtra("key_intent_date_millsec", c.getTimeInMillis());
                // RESULT_FIRST_USER carries the title and that midnight in milliseconds back to
                // the starting activity.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });
    }
    
    public class CalendarListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * One holder field is reassigned on each getView call, so it is valid only inside the call
         * that set it.
         */
        private RowViewHolder holderRow;

        public class RowViewHolder{
            LinearLayout lData;
            LinearLayout lMore;
            TextView tStartDay;
            TextView tTitle;
            TextView tDday;
            ImageView iImage;
            TextView tMore;
        }

        public CalendarListAdapter (Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Two rows are added: one for loading earlier events and one for loading later events,
            // so the count is at least 2.
            return aTitle.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // The holder is stored as the view's tag, so recycled views skip the findViewById
                // lookups.
                v = mInflater.inflate(R.layout.get_calendar_row_layout, null);
                holderRow = new RowViewHolder(); 
                holderRow.lMore = v.findViewById(R.id.linearlayout_more);
                holderRow.lData = v.findViewById(R.id.linearlayout_data);
                holderRow.iImage = v.findViewById(R.id.imageview_more);
                holderRow.tMore = v.findViewById(R.id.textview_more);
                holderRow.tTitle = v.findViewById(R.id.textview_title);
                holderRow.tStartDay = v.findViewById(R.id.textview_startday);
                holderRow.tDday = v.findViewById(R.id.textview_dday);
                v.setTag(holderRow);
            }
            else {
                holderRow = (RowViewHolder) v.getTag();
            }
            
            // Each branch sets the visibility of both layouts, because a recycled view may have
            // last shown the other row kind.
            if (position == 0) {
                holderRow.lData.setVisibility(View.GONE);
                holderRow.lMore.setVisibility(View.VISIBLE);
                holderRow.iImage.setImageDrawable(getDrawable(R.drawable.ic_expand_up));
                holderRow.iImage.setColorFilter(Color.DKGRAY);
            }
            else if (position == aTitle.size()+1) {
                holderRow.lData.setVisibility(View.GONE);
                holderRow.lMore.setVisibility(View.VISIBLE);
                holderRow.iImage.setImageDrawable(getDrawable(R.drawable.ic_expand_down));
                holderRow.iImage.setColorFilter(Color.DKGRAY);
            }
            else {
                // The date is shown from the stored year, month and day, not from the event's
                // original time of day.
                String startday = (String) DateFormat.format("yyyy-MM-dd", Static.toCalendar(aYear.get(position - 1), aMonth.get(position - 1),
                        aDay.get(position - 1)));
                holderRow.lMore.setVisibility(View.GONE);
                holderRow.lData.setVisibility(View.VISIBLE);
                holderRow.tTitle.setText(aTitle.get(position - 1));
                holderRow.tStartDay.setText(startday);
                holderRow.tDday.setText(aDday.get(position - 1));
            }
            return v;
        }

    }
}
