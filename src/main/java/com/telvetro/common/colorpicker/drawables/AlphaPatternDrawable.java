/*
 * Tiles its bounds with squares of rectangleSize pixels and alternates two opaque paints by the
 * parity of row plus column, so a translucent colour drawn on top shows its alpha. Owners set the
 * bounds before each draw.
 */
package com.telvetro.common.colorpicker.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Grey and white checkerboard drawn under translucent colours so that their alpha shows.
 */
public class AlphaPatternDrawable extends Drawable {
    private final int rectangleSize;
    private final Paint paintWhite = new Paint();
    private final Paint paintGray = new Paint();

    public AlphaPatternDrawable(int rectangleSize) {
        // Clamped to at least 1, because a size of zero or less would never move the loops in draw
        // forward.
        this.rectangleSize = Math.max(1, rectangleSize);
        paintWhite.setColor(0xFFFFFFFF);
        paintGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Row and column count from zero at the top-left of the bounds, so that tile is always
        // white. With size 5, the tile at left+10, top+5 has row 1 and column 2, an odd sum, so it
        // is grey.
        for (int y = b.top, row = 0; y < b.bottom; y += rectangleSize, row++) {
            for (int x = b.left, col = 0; x < b.right; x += rectangleSize, col++) {
                // Edge tiles are cut at the bounds, so a width that is not a multiple of the size
                // gives a narrower last column instead of drawing outside.
                canvas.drawRect(x, y, Math.min(x + rectangleSize, b.right), Math.min(y + rectangleSize, b.bottom),
                        (row + col) % 2 == 0 ? paintWhite : paintGray);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as opaque because every tile is painted with a fully opaque colour.
        return PixelFormat.OPAQUE;
    }
}
