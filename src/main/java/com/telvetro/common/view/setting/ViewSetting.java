/*
 * Static helpers for adjusting views at runtime. The size and margin helpers cast the view's
 * current LayoutParams to its parent layout's type, change them and set them back, which triggers
 * a new layout. They therefore need a view already attached to a parent of that type; otherwise
 * the cast throws ClassCastException. The last two helpers show or hide a help section and mark
 * its title.
 */
package com.telvetro.common.view.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewSetting {
	
	@SuppressWarnings("unused")
	private static final String TAG = "ViewSetting";
	
	// StateListDrawable 만들기
    public static StateListDrawable makeStateListDrawable(Drawable drawablePressed, Drawable drawableSelected, Drawable drawableNormal) {
         
        StateListDrawable stateListDrawable = new StateListDrawable();
         
        // StateListDrawable uses the first state set that matches, so pressed wins over focused.
        // The empty set matches every state, so it has to be added last.
        stateListDrawable.addState(new int [] { android.R.attr.state_pressed } , drawablePressed);
        stateListDrawable.addState(new int [] { android.R.attr.state_focused } , drawableSelected);
        stateListDrawable.addState(new int [] {} , drawableNormal);
         
        return stateListDrawable;
         
    }
    
    public static void setViewSizeInLinearLayout(View v, int width, int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		
		// A 0 argument keeps the current value, so 0 px cannot be set here. MATCH_PARENT (-1) and
		// WRAP_CONTENT (-2) pass through unchanged.
		if(width != 0) params.width = width;
		if(height != 0) params.height = height;
		
		v.setLayoutParams(params);
	}
	
	public static void setViewSizeInRelativeLayout(View v, int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		
		if(width != 0) params.width = width;
		if(height != 0) params.height = height;
		
		v.setLayoutParams(params);
	}
	
	public static void setViewSizeInFrameLayout(View v, int width, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		
		if(width != 0) params.width = width;
		if(height != 0) params.height = height;
		
		v.setLayoutParams(params);
	}
	
	public static void setViewInLinearLayoutMargin(View v, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		
		// Margins are raw pixels and replace all four existing margins.
		params.setMargins(left, top, right, bottom);
		
		v.setLayoutParams(params);
	}
	
	public static void setViewInRelativeLayoutMargin(View v, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		
		params.setMargins(left, top, right, bottom);
		
		v.setLayoutParams(params);
	}
	
	public static void setViewInFrameLayoutMargin(View v, int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		
		params.setMargins(left, top, right, bottom);
		
		v.setLayoutParams(params);
	}
	
	public static void controlHelpVisibility(View target, boolean visible) {
		// GONE also removes the view from layout, so neighbouring views take its space.
		if(visible) target.setVisibility(View.VISIBLE);
		else target.setVisibility(View.GONE);
	}
	
	public static void controlHelpSubTitleText(Context ctx, TextView target, boolean visible, int id) {
		// id must be a string resource. When hidden, the text gets a "+ " prefix, so "Help"
		// becomes "+ Help".
		if(visible) target.setText(ctx.getString(id));
		else target.setText("+ " + ctx.getString(id));
	}

}
