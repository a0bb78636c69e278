/*
 * Fills the drawable's bounds with one solid color in a rectangle whose four corners each get
 * their own rounding radius. The constructor stores the color and radii, and nothing changes them
 * afterwards. Each draw call rebuilds the outline through composeRoundedRectPath from those stored
 * values.
 */
package com.telvetro.common.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BGDrawable extends Drawable {

	private final String TAG = this.getClass().getSimpleName();

	private int color;
	private float topLeftR;
    private float topRightR;
    private float bottomRightR;
    private float bottomLeftR;

	public BGDrawable(int color, float topLeftR, float topRightR, float bottomRightR, float bottomLeftR) {
		this.color = color;
		this.topLeftR = topLeftR;
		this.topRightR = topRightR;
		this.bottomRightR = bottomRightR;
		this.bottomLeftR = bottomLeftR;
	}

	@Override
	public void draw(Canvas canvas) {
		// Zero width or height skips all drawing, which also keeps Bitmap.createBitmap from
		// throwing on an empty size.
		int h = getBounds().height();
		int w = getBounds().width();
		
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (w > 0 && h > 0) {
	        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        RectF rect = new RectF(getBounds());
	        fillPaint.setColor(color);
	        fillPaint.setStyle(Paint.Style.FILL);
	        canvas.drawBitmap(bitmap, null, rect, p);
	        canvas.drawPath(this.composeRoundedRectPath(rect, topLeftR, topRightR, bottomRightR, bottomLeftR), fillPaint);
		}
	}

	/**
	 * Traces the outline clockwise, starting just right of the top-left corner, with a quadratic
	 * curve at each corner whose control point is the corner itself. For example, rect
	 * (0,0)-(100,50) with all radii 10 starts at (10,0), runs to (90,0), curves to (100,10), and
	 * so on back to (10,0). Radii are not capped, so a radius over half a side makes neighbouring
	 * corners overlap.
	 */
	public Path composeRoundedRectPath(RectF rect, float topLeftR, float topRightR, float bottomRightR, float bottomLeftR) {
        Path path = new Path();

        // A negative radius is clamped to 0, which gives a square corner.
        if (topLeftR < 0) topLeftR = 0;
        if (topRightR < 0) topRightR = 0;
        if (bottomLeftR < 0) bottomLeftR = 0;
        if (bottomRightR < 0) bottomRightR = 0;

        path.moveTo(rect.left + topLeftR, rect.top);
        path.lineTo(rect.right - topRightR, rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + topRightR);
        path.lineTo(rect.right, rect.bottom - bottomRightR);
        path.quadTo(rect.right, rect.bottom, rect.right - bottomRightR, rect.bottom);
        path.lineTo(rect.left + bottomLeftR, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bottomLeftR);
        path.lineTo(rect.left, rect.top + topLeftR);
        path.quadTo(rect.left, rect.top, rect.left + topLeftR, rect.top);

        path.close();

        return path;
    }

	
	/**
	 * setAlpha and setColorFilter do nothing, so the fill is always exactly the constructor's
	 * color.
	 */
	@Override
	public void setAlpha(int alpha) {		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

}
