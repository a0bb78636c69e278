/*
 * Draws each memo home-screen widget from its saved database row and makes a tap on it open the
 * configuration screen. onUpdate and onAppWidgetOptionsChanged look up the row for each widget id
 * through MemoDBAdapter. They turn the stored alignment indices into Gravity values via Constant
 * and pass everything to updateAppWidget, which builds the RemoteViews. onDeleted keeps the rows
 * but clears their active flag. The size-specific subclasses share all of this and differ only in
 * the size code updateAppWidget assigns for them.
 */
package com.telvetro.memo.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.telvetro.dday.Constant;
import com.telvetro.dday.R;
import com.telvetro.memo.config.MemoWidgetCfg;
import com.telvetro.memo.db.MemoDBAdapter;
import com.telvetro.memo.object.MemoWidgetData;

public class MemoWidgetPro extends AppWidgetProvider {
	private static final String TAG = MemoWidgetPro.class.getSimpleName();
	/**
	 * Size code that chooses the date format. Only updateAppWidget and setWidgetSize assign it, so
	 * for the base class it stays 0 unless setWidgetSize was called on the same instance.
	 */
	private int wSize;
	/**
	 * Replaced with a new adapter in each callback that uses it, and closed before that callback
	 * returns.
	 */
	private MemoDBAdapter dbAdapter;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		Log.i(TAG, "onUpdate()");
		Log.i(TAG, "wSize = " + wSize);

		dbAdapter = new MemoDBAdapter(context);
		dbAdapter.open();

		// A widget with no saved row still renders, using the empty MemoWidgetData that
		// findWidgetDataWithWidgetId returns.
		for(int appWidgetId : appWidgetIds) {
			MemoWidgetData memoData = dbAdapter.findWidgetDataWithWidgetId(appWidgetId);

			updateAppWidget(context, appWidgetManager, appWidgetId, memoData.memo, memoData.makeMillSec, memoData.editMillSec, memoData.tSize, 
					Constant.ALIGN_H[memoData.hAlign], Constant.ALIGN_V[memoData.vAlign], memoData.showDate, memoData.tColor, memoData.bgColor, 
					memoData.shape, memoData.borderColor);
		}
		dbAdapter.close();
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		Log.i(TAG, "onAppWidgetOptionsChanged()");
		dbAdapter = new MemoDBAdapter(context);
		dbAdapter.open();
		MemoWidgetData memoData = dbAdapter.findWidgetDataWithWidgetId(appWidgetId);
		// Closed before rendering because the row has already been copied into memoData.
		dbAdapter.close();
	
		updateAppWidget(context, appWidgetManager, appWidgetId, memoData.memo, memoData.makeMillSec, memoData.editMillSec, memoData.tSize, 
				Constant.ALIGN_H[memoData.hAlign], Constant.ALIGN_V[memoData.vAlign], memoData.showDate, memoData.tColor, memoData.bgColor, 
				memoData.shape, memoData.borderColor);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		dbAdapter = new MemoDBAdapter(context);
		dbAdapter.open();
		
		for(int appWidgetId : appWidgetIds) {
			// If no row exists, rowId is -1 and the update matches nothing, since SQLite assigns
			// positive autoincrement row ids.
			int rowId = dbAdapter.findWidgetRowId(appWidgetId);
			Log.d(TAG, "Deleted Memo appWidgetId = " + appWidgetId);
			
			// The row is kept and only marked inactive, so its memo stays in the table.
			dbAdapter.updateDbRowSet(rowId, false);
			
		}
		dbAdapter.close();
		super.onDeleted(context, appWidgetIds);

	}
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	public void setWidgetSize(int size) {
		this.wSize = size;
	}
	/**
	 * Builds the whole RemoteViews for one widget and pushes it to AppWidgetManager. Here hAlign
	 * and vAlign are Gravity values, not the stored indices.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String memo, 
			long makeDate, long editDate, int textSize, int hAlign, int vAlign, int showDate, int textColor, int bgColor, int shape, int borderColor) {

		// 현재 Provider가 위젯 크기별 클래스라면 해당 사이즈로 강제 설정
		if(this instanceof MemoWidgetPro_1x1) {
			wSize = 0;
		}
		if(this instanceof MemoWidgetPro_2x1) {
			wSize = 1;
		} 
		if(this instanceof MemoWidgetPro_2x2) {
			wSize = 2;
		}
		if(this instanceof MemoWidgetPro_4x1) {
			wSize = 3;
		}
		if(this instanceof MemoWidgetPro_4x2) {
			wSize = 4;
		}
		
		Log.i(TAG, "wSize = " + wSize);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.memo_widget_pro);
		int textId = textViewAlignId(hAlign, vAlign);

		// showDate 0 shows the create time, 1 the edit time and 2 hides the date; any other value
		// leaves the date view as the layout sets it. Size codes above 0 add the abbreviated
		// weekday in parentheses after the date.
		switch (showDate) {
		case 0:
			views.setViewVisibility(R.id.provider_start_date, View.VISIBLE);
			if(wSize > 0) {
				views.setTextViewText(R.id.provider_start_date, DateFormat.format("yyyy-MM-dd (EEE)", makeDate));
			} else {
				views.setTextViewText(R.id.provider_start_date, DateFormat.format("yyyy-MM-dd", makeDate));
			}
			break;
		case 1:
			views.setViewVisibility(R.id.provider_start_date, View.VISIBLE);
			if(wSize > 0) {
				views.setTextViewText(R.id.provider_start_date, DateFormat.format("yyyy-MM-dd (EEE)", editDate));
			} else {
				views.setTextViewText(R.id.provider_start_date, DateFormat.format("yyyy-MM-dd", editDate));
			}
			break;
		case 2: // none view date
			views.setViewVisibility(R.id.provider_start_date, View.GONE);
			break;
		}

		// All nine alignment views are hidden first, so only the one chosen by textViewAlignId is
		// visible, even if an earlier update showed another.
		views.setViewVisibility(R.id.provider_memo_left_top, View.GONE);
		views.setViewVisibility(R.id.provider_memo_center_top, View.GONE);
		views.setViewVisibility(R.id.provider_memo_right_top, View.GONE);
		views.setViewVisibility(R.id.provider_memo_left_center, View.GONE);
		views.setViewVisibility(R.id.provider_memo_center_center, View.GONE);
		views.setViewVisibility(R.id.provider_memo_right_center, View.GONE);
		views.setViewVisibility(R.id.provider_memo_left_bottom, View.GONE);
		views.setViewVisibility(R.id.provider_memo_center_bottom, View.GONE);
		views.setViewVisibility(R.id.provider_memo_right_bottom, View.GONE);

		// Shape 1 selects the rectangular background and borders; every other value, including the
		// column default 0, selects the rounded ones.
		if(shape == 1) { // rect
			views.setInt(R.id.ImageView01, "setImageResource", R.drawable.widget_background_rect);
			views.setInt(R.id.ImageView02, "setImageResource", R.drawable.widget_border_out_rect);
			views.setInt(R.id.ImageView03, "setImageResource", R.drawable.widget_border_in_rect);
		} else { // round
			views.setInt(R.id.ImageView01, "setImageResource", R.drawable.widget_background_round);
			views.setInt(R.id.ImageView02, "setImageResource", R.drawable.widget_border_out_round);
			views.setInt(R.id.ImageView03, "setImageResource", R.drawable.widget_border_in_round);
		}
		
		// 배경/테두리 색상의 알파값을 이미지 투명도로 적용
		int bgAlpha = Color.alpha(bgColor);
		int borderAlpha = Color.alpha(borderColor);
		views.setInt(R.id.ImageView01, "setImageAlpha", bgAlpha);
		views.setInt(R.id.ImageView02, "setImageAlpha", borderAlpha);
		views.setInt(R.id.ImageView03, "setImageAlpha", borderAlpha);

		// The color filter gets only the opaque RGB part, because the alpha was already applied
		// above. For bgColor 0x80FF0000 the image gets alpha 128 and an opaque red filter.
		views.setInt(R.id.ImageView01, "setColorFilter", Color.rgb(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
		views.setInt(R.id.ImageView02, "setColorFilter", Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));
		views.setInt(R.id.ImageView03, "setColorFilter", Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));

		views.setViewVisibility(textId, View.VISIBLE);
		views.setTextViewText(textId, memo);
		// TextView.setTextSize(float) treats the stored size as scaled pixels.
		views.setFloat(textId, "setTextSize", textSize);
		views.setTextColor(textId, textColor);

		// The date uses the memo text color too.
		views.setTextColor(R.id.provider_start_date, textColor);

		// Putting the widget id in the Intent data makes each widget's PendingIntent distinct,
		// even though all of them use request code 0, so each tap opens the configuration for its
		// own widget.
		Uri data = Uri.parse(String.valueOf(appWidgetId));
		Intent configIntent = new Intent(context, MemoWidgetCfg.class);
		configIntent.setData(data);
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_MUTABLE);
		views.setOnClickPendingIntent(R.id.main_layout, configPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Maps a Gravity pair to one of the nine memo TextView ids; returns 0 when either value
	 * matches none of the listed cases.
	 */
	private int textViewAlignId(int hAlign, int vAlign) {
		int id = 0;
		switch (hAlign) {
		case Gravity.LEFT:
			switch (vAlign) {
			case Gravity.TOP:
				id = R.id.provider_memo_left_top;
				break;
			case Gravity.CENTER_VERTICAL:
				id = R.id.provider_memo_left_center;
				break;
			case Gravity.BOTTOM:
				id = R.id.provider_memo_left_bottom;
				break;
			}
			break;
		case Gravity.CENTER_HORIZONTAL:
			switch (vAlign) {
			case Gravity.TOP:
				id = R.id.provider_memo_center_top;
				break;
			case Gravity.CENTER_VERTICAL:
				id = R.id.provider_memo_center_center;
				break;
			case Gravity.BOTTOM:
				id = R.id.provider_memo_center_bottom;
				break;
			}
			break;
		case Gravity.RIGHT:
			switch (vAlign) {
			case Gravity.TOP:
				id = R.id.provider_memo_right_top;
				break;
			case Gravity.CENTER_VERTICAL:
				id = R.id.provider_memo_right_center;
				break;
			case Gravity.BOTTOM:
				id = R.id.provider_memo_right_bottom;
				break;
			}
			break;
		}

		return id;
	}

}
