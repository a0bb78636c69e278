/*
 * Draws one colour as a rectangle inset by a border at least one pixel wide, with the checkerboard
 * between the border and the colour. setColor stores the value and invalidates. onSizeChanged
 * creates the pattern. onDraw paints the border fill, then the pattern, then the colour, each
 * covering the one before.
 */
package com.telvetro.common.colorpicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvetro.common.colorpicker.drawables.AlphaPatternDrawable;

/**
 * Shows one colour inside a thin border, over a checkerboard so that a translucent colour shows
 * its alpha.
 */
public class ColorPanelView extends View {
    private static final int BORDER_COLOR = 0xFF6E6E6E;

    private final float density;
    private final Paint paint = new Paint();
    private AlphaPatternDrawable alphaPattern;
    private int color = 0xFF000000;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used to scale the border width and the checker size to the screen.
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pattern first exists after the first size change, and onDraw skips it until then.
        // Tiles are 5 dp, so 10 px at density 2.
        alphaPattern = new AlphaPatternDrawable(Math.round(5 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least one pixel, so densities below 1 still show a border. At density 2.5 this rounds
        // to 3.
        int border = Math.max(1, Math.round(density));
        paint.setColor(BORDER_COLOR);
        // The whole view is filled with the border colour first. The inner rectangles then cover
        // everything but a frame one border wide.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (alphaPattern != null) {
            alphaPattern.setBounds(border, border, getWidth() - border, getHeight() - border);
            alphaPattern.draw(canvas);
        }
        paint.setColor(color);
        canvas.drawRect(border, border, getWidth() - border, getHeight() - border, paint);
    }
}
