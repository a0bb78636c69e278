/*
 * Static colour helpers that invert RGB, split a packed colour into CMYK fractions, format it as
 * hex, and tint a drawable or a menu item's icon with a colour filter.
 */
package com.telvetro.helper.graphic;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class ColorControl {

	private static String TAG = "ColorControl"; 
	
	public static int complementaryColor(int color){
		
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		// Alpha is dropped and the result is opaque, so 0x336699 becomes 0xCC9966.
		return Color.rgb(255 - red, 255 - green, 255 - blue);
	}
	
	public static float[] colorToCMYK(int color){
		
		int redMask = 0xff0000;
		int greenMask = 0x00ff00;
		int blueMask = 0x0000ff;
		int shift16Bit = 16;
		int shift8Bit = 8;
		float maxValue = 255.0f;

		// Each channel is scaled to 0..1, and the masks leave out the alpha bits.
		float r = (float)( (color & redMask ) >> shift16Bit) / maxValue;
		float g = (float)( (color & greenMask) >> shift8Bit) / maxValue;
		float b = (float)(color & blueMask) / maxValue;

		// Black is one minus the brightest channel; for pure black it is 1, and the else branch
		// avoids dividing by zero.
		float black = Math.min(1 - r, Math.min(1 - g, 1 - b));
		float cyan, magenta, yellow;
		
		if (black != 1) {
			float whiteFactor = 1 - black;
			
			cyan = (1 - r - black) / whiteFactor;
			magenta = (1 - g - black) / whiteFactor;
			yellow = (1 - b - black) / whiteFactor;
		} else {
			cyan = 1;
			magenta = 1;
			yellow = 1;
		}
		
		return new float[] {cyan, magenta, yellow, black};
	}
	
	public static String colorToHexString(int color, int alphaMask){
		// alphaMask chooses which bits survive; with 0xFFFFFF, 0xFF336699 prints as 336699.
		return String.format("%06X", (0xFFFFFFFF & color ) & alphaMask);
	}
	

	public static void drawableTint(Drawable drawable, int color){
		drawable.mutate(); // 이 drawable 객체는 일부 색만 변경하려는 것이 아니고 전체를 변경하려는 것이다
			
		drawable.setColorFilter( color , PorterDuff.Mode.SRC_ATOP );
	}
	
	public static void menuDrawableTint(MenuItem menuItem, int color){

		Drawable drawable = menuItem.getIcon();
		// Items without an icon are left unchanged.
		if( drawable != null )
			drawableTint(drawable, color);
	}
}
