/*
 * Paints a widget background: a diagonal gradient fill, then two outlines in the border color
 * inset inside it. With shape 0 the corners are rounded, and with shape 1 they are square. For any
 * other shape value, draw only draws the blank bitmap. The dp factor is computed once from the
 * Context's display metrics and scales every inset, radius and stroke width, so the look stays the
 * same across screen densities.
 */
package com.telvetro.common.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class WidgetBGDrawable extends Drawable {

	private final String TAG = this.getClass().getSimpleName();
	
	private Context ctx;
	private int bColor;
	private int borderColor;
	private int shape;
	private float dp;
	
	// 0 : round rectangle
	// 1 : normal rectangle
	
	public WidgetBGDrawable(Context ctx, int bColor, int borderColor, int shape) {
		this.ctx = ctx;
		this.bColor = bColor;
		this.borderColor = borderColor;
		this.shape = shape;
		// dp is pixels per density-independent pixel; at 2.0, a 10*dp radius becomes 20 px.
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, ctx.getResources().getDisplayMetrics());
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(Canvas canvas) {
		int h = getBounds().height();
		int w = getBounds().width();	

		// The second gradient stop keeps bColor's RGB but drops alpha by a tenth, using integer
		// division: 255 becomes 230, while 9 stays 9.
		int[] colors = {bColor, Color.argb(Color.alpha(bColor) - (Color.alpha(bColor)/10), Color.red(bColor), Color.green(bColor), Color.blue(bColor))};
		// The gradient runs from the local origin to (w,h), and MIRROR reflects it beyond that
		// span.
		LinearGradient gradient = new LinearGradient(0, 0, w, h, colors, null, Shader.TileMode.MIRROR);
		
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint ibPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				
		
		p.setAntiAlias(true);

		// draw needs non-empty bounds, because createBitmap throws IllegalArgumentException when w
		// or h is 0.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // All rectangles start from (0,0) rather than getBounds().left/top. With dp 2 and w 200,
        // the outer stroke spans 1.8 to 198.2 and the inner one 8 to 192.
        RectF rect = new RectF(0.1f, 0.1f, w - (0.1f * dp), h - (0.1f * dp));
        
        RectF ibRect = new RectF(0.9f * dp, 0.9f * dp, w - (0.9f * dp), h - (0.9f * dp));
        RectF ibInRect = new RectF(4 * dp, 4 * dp, w - (4 * dp), h - (4 * dp));
        
        bgPaint.setShader(gradient);
        
        ibPaint.setColor(borderColor);
        // The 1.3dp stroke is centred on each rectangle's edge.
        ibPaint.setStrokeWidth(1.3f * dp);
        ibPaint.setStyle(Paint.Style.STROKE);
        
        canvas.drawBitmap(bitmap, null, rect, p);

        switch (shape) {
        
        // ROUND
        case 0 :
		        // The outer stroke's 9.1dp radius equals 10dp minus its 0.9dp inset, so it stays
		        // concentric with the fill's corner.
		        canvas.drawRoundRect(rect, 10 * dp, 10 * dp, bgPaint);        
		        canvas.drawRoundRect(ibRect, 9.1f * dp, 9.1f * dp, ibPaint);        
		        canvas.drawRoundRect(ibInRect, 6 * dp, 6 * dp, ibPaint);
		        break;
		        
         // NORMAL SQUARE
        case 1 :
		        canvas.drawRect(rect, bgPaint);        
		        canvas.drawRect(ibRect, ibPaint);        
		        canvas.drawRect(ibInRect, ibPaint);
		        break;
        }
	}

}
