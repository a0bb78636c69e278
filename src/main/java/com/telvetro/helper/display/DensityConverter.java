/*
 * Converts between density-independent units and pixels using the screen's densityDpi over the 160
 * dpi baseline, rounding to whole numbers.
 */
package com.telvetro.helper.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityConverter {

	public static int dpToPx(Context ctx, float dp) {
		
		Resources res = ctx.getResources();
		
		int dpi = res.getDisplayMetrics().densityDpi;
		// At 480 dpi, 10 dp becomes round(10 * 3.0) = 30 px.
		return Math.round( dp * ((float)dpi / DisplayMetrics.DENSITY_DEFAULT)); 
	}

	public static int pxToDp(Context ctx, float px) {
		
		Resources res = ctx.getResources();
		
		int dpi = res.getDisplayMetrics().densityDpi;
		return Math.round( px / ((float)dpi / DisplayMetrics.DENSITY_DEFAULT)); 
	}
	
}
