/*
 * Supplies spinner rows built in code, each a light-gray shape beside a black title. Position 0
 * shows a round shape and every other position a rectangle. The closed view and the dropdown build
 * the same row and cache its parts in a ViewHolder tagged on the row, so recycled rows are only
 * refilled, and dropdown rows add vertical padding. The shared holder field is overwritten on
 * every call and holds only the row last handled.
 */
package com.telvetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.dday.R;

public class SpinnerAdapter extends BaseAdapter {
	
	private Context ctx;
	private String[] listValues;
	private int pad;
	private float textSize;
	
	private ViewHolder holder;
	
	public SpinnerAdapter(Context ctx, String[] listValues) {
		this.ctx = ctx;
		this.listValues = listValues;
		
		DisplayMetrics matrix = ctx.getResources().getDisplayMetrics();
	    // Both sizes scale with screen width: at 1080 px wide, pad is 10 (10.8 cut by the int
	    // cast) and textSize is 45.36.
	    pad = (int)(matrix.widthPixels * 0.01f);
	    textSize = matrix.widthPixels * 0.042f;
	}

	/**
	 * Replaces the strings and notifies the spinner so it recounts and redraws its rows.
	 */
	public void setListValues(String[] listValues) {
		this.listValues = listValues;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			holder.ivShape = new ImageView(ctx);
			// With width 0, the weights 1 and 3 split the row, so the icon takes a quarter of its
			// width and the title three quarters.
			holder.ivShape.setLayoutParams(new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			holder.ivShape.setPadding(pad, 0, pad * 2, 0);
					
			holder.tvTitle = new TextView(ctx);
			holder.tvTitle.setLayoutParams(new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
			holder.tvTitle.setTextColor(Color.BLACK);
			
			holder.llMain = new LinearLayout(ctx);
			holder.llMain.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			holder.llMain.setGravity(Gravity.CENTER);
			// Only dropdown rows get this extra top and bottom padding of three pad.
			holder.llMain.setPadding(0, pad * 3, 0, pad * 3);
			holder.llMain.addView(holder.ivShape);
			holder.llMain.addView(holder.tvTitle);
			// The tag lets a recycled convertView hand back its holder in the else branch.
			holder.llMain.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			holder.ivShape.setImageResource(R.drawable.widget_background_round);
		} else {
			holder.ivShape.setImageResource(R.drawable.widget_background_rect);
		}
		// The tint is set on every call, so recycled rows keep the same gray whatever shape they
		// show.
		holder.ivShape.setColorFilter(Color.LTGRAY);
		holder.tvTitle.setText(listValues[position]);
		
		return holder.llMain;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			holder.ivShape = new ImageView(ctx);
			holder.ivShape.setLayoutParams(new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			holder.ivShape.setPadding(pad, 0, pad * 2, 0);
					
			holder.tvTitle = new TextView(ctx);
			holder.tvTitle.setLayoutParams(new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
			holder.tvTitle.setTextColor(Color.BLACK);
			
			holder.llMain = new LinearLayout(ctx);
			holder.llMain.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			holder.llMain.setGravity(Gravity.CENTER);
			holder.llMain.addView(holder.ivShape);
			holder.llMain.addView(holder.tvTitle);
			holder.llMain.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			holder.ivShape.setImageResource(R.drawable.widget_background_round);
		} else {
			holder.ivShape.setImageResource(R.drawable.widget_background_rect);
		}
		holder.ivShape.setColorFilter(Color.LTGRAY);
		holder.tvTitle.setText(listValues[position]);
		
		return holder.llMain;
	}
	
	public class ViewHolder {
		LinearLayout llMain;
		ImageView ivShape;
		TextView tvTitle;
	}

	/**
	 * listValues must not be null, or the count and every row lookup fail.
	 */
	@Override
	public int getCount() {
		return listValues.length;
	}

	/**
	 * No item object is returned; the title for a position is listValues at that position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
