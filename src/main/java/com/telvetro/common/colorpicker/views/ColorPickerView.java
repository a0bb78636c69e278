/*
 * Holds the colour as alpha, hue, saturation and value, and shows it in three panels: a square
 * where x is saturation and y is value, a vertical hue bar, and, when enabled, a horizontal alpha
 * bar. layoutPanels recomputes the three rectangles from the current size at the start of both
 * onDraw and onTouchEvent, so drawing and touch mapping use the same geometry. A down event picks
 * a panel, and later moves keep changing that panel's component. Each change reports getColor to
 * the listener and redraws. setColor goes the other way and splits an int colour into the same
 * fields.
 */
package com.telvetro.common.colorpicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvetro.common.colorpicker.drawables.AlphaPatternDrawable;

/**
 * Picks a colour: a saturation/value square, a hue bar beside it and an optional alpha bar below.
 * Touching or dragging in a panel changes the colour and tells the listener.
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * These values record which panel the current gesture started in. NONE hands the gesture to
     * View.
     */
    private static final int NONE = 0, SAT_VAL = 1, HUE = 2, ALPHA = 3;

    private final float density;
    private final float huePanelWidth, alphaPanelHeight, panelSpacing, drawingOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF satValRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
    private AlphaPatternDrawable alphaPattern;

    private int alpha = 0xFF;
    /**
     * Hue starts at 360, which puts the hue tracker at the very top of the hue bar.
     */
    private float hue = 360f, sat = 0f, val = 0f;
    private boolean showAlphaPanel = false;
    private String alphaSliderText = null;
    private int touchedPanel = NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp. At density 2 the hue bar is 60 px wide, the alpha bar 40 px high, the
        // gaps 20 px and the tracker margin 12 px.
        huePanelWidth = 30f * density;
        alphaPanelHeight = 20f * density;
        panelSpacing = 10f * density;
        drawingOffset = 6f * density;
        textPaint.setColor(0xFF1C1C1C);
        textPaint.setTextSize(14f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[] { hue, sat, val });
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * The listener is told only when callback is true. The one-argument form passes false, so
     * changes made in code stay silent.
     */
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        if (callback && listener != null) {
            // The listener receives the value rebuilt from the HSV fields, not the argument
            // itself.
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    /** Space left around the panels for the trackers, so that other views can line up with them. */
    public float getDrawingOffset() {
        return drawingOffset;
    }

    /**
     * Only a real change triggers a new layout, because the measured height depends on whether the
     * alpha bar is shown.
     */
    public void setAlphaSliderVisible(boolean visible) {
        if (showAlphaPanel != visible) {
            showAlphaPanel = visible;
            requestLayout();
            invalidate();
        }
    }

    public void setAlphaSliderText(int resId) {
        alphaSliderText = getContext().getString(resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, the width falls back to 300 dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(300 * density);
        }
        // Height is derived from width so the saturation/value area is square. At density 1 and
        // width 300: square = 300 - 12 - 30 - 10 = 248 and height = 248 + 12 = 260, or 290 with
        // the alpha bar. resolveSize then applies the parent's exact or at-most limit.
        float square = width - 2 * drawingOffset - huePanelWidth - panelSpacing;
        float height = square + 2 * drawingOffset + (showAlphaPanel ? panelSpacing + alphaPanelHeight : 0);
        setMeasuredDimension(width, resolveSize(Math.round(height), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The checker tiles under the alpha bar are 5 dp, the same size as in the colour panel.
        alphaPattern = new AlphaPatternDrawable(Math.round(5 * density));
    }

    private void layoutPanels() {
        float left = drawingOffset, top = drawingOffset;
        float right = getWidth() - drawingOffset, bottom = getHeight() - drawingOffset;
        if (showAlphaPanel) {
            // The alpha bar takes the bottom strip first. The hue bar on the right and the square
            // on the left then share the height that remains above it.
            alphaRect.set(left, bottom - alphaPanelHeight, right, bottom);
            bottom -= alphaPanelHeight + panelSpacing;
        }
        hueRect.set(right - huePanelWidth, top, right, bottom);
        // The square's right edge never passes left of its left edge, so a very narrow view gets
        // an empty square rather than an inverted one.
        satValRect.set(left, top, Math.max(left, right - huePanelWidth - panelSpacing), bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutPanels();
        paint.setStyle(Paint.Style.FILL);

        int pureHue = Color.HSVToColor(new float[] { hue, 1f, 1f });
        Shader valShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom,
                0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        Shader satShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0,
                0xFFFFFFFF, pureHue, Shader.TileMode.CLAMP);
        // A white-to-black vertical gradient multiplied by a white-to-hue horizontal one gives
        // white at top-left, the pure hue at top-right and black along the bottom. Both shaders
        // are rebuilt on each draw because the hue and the rectangle can change.
        paint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, paint);

        // Seven stops from hue 360 down to 0 in 60-degree steps, spaced evenly from top to bottom.
        // They match the tracker position 1 - hue/360: hue 120 is stop 4, two-thirds of the way
        // down.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        // The shader is cleared so the later fills and the stroked trackers use the paint's solid
        // colour.
        paint.setShader(null);

        if (showAlphaPanel && alphaPattern != null) {
            alphaPattern.setBounds(Math.round(alphaRect.left), Math.round(alphaRect.top),
                    Math.round(alphaRect.right), Math.round(alphaRect.bottom));
            alphaPattern.draw(canvas);
            // The bar fades from the current colour, fully opaque at the left, to fully
            // transparent at the right. This matches the tracker and the touch mapping, where the
            // left edge means alpha 255.
            int opaque = Color.HSVToColor(new float[] { hue, sat, val });
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            if (alphaSliderText != null) {
                // Adding a third of the text size moves the baseline down so the text looks
                // vertically centred on the bar.
                canvas.drawText(alphaSliderText, alphaRect.centerX(),
                        alphaRect.centerY() + textPaint.getTextSize() / 3, textPaint);
            }
        }

        // Trackers: a ring on the square, bars on the hue and alpha panels.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFFFFFFF);
        // Saturation maps to x and value maps to y upside down, so value 1 is at the top.
        // Saturation 0.5 and value 0.25 on a 200 px square sit 100 px right and 150 px down.
        canvas.drawCircle(satValRect.left + sat * satValRect.width(),
                satValRect.top + (1f - val) * satValRect.height(), 5 * density, paint);
        float hueY = hueRect.top + (1f - hue / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left - density, hueY - 2 * density, hueRect.right + density, hueY + 2 * density, paint);
        if (showAlphaPanel) {
            // Alpha 255 puts the tracker at the left edge and alpha 0 at the right edge.
            float alphaX = alphaRect.left + (1f - alpha / 255f) * alphaRect.width();
            canvas.drawRect(alphaX - 2 * density, alphaRect.top - density, alphaX + 2 * density, alphaRect.bottom + density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rectangles are recomputed here as well, because a touch can arrive before any draw.
        layoutPanels();
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The square is tested before the hue bar, and the alpha bar only when it is
                // shown. A down outside every panel gives NONE, so the moves of that gesture
                // change nothing.
                touchedPanel = satValRect.contains(x, y) ? SAT_VAL
                        : hueRect.contains(x, y) ? HUE
                        : showAlphaPanel && alphaRect.contains(x, y) ? ALPHA : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves keep using the panel chosen on down, even after the finger leaves it.
                // clamp pins the value to that panel's edge.
                break;
            default:
                // Up, cancel and any other action end the gesture without changing the colour.
                touchedPanel = NONE;
                return super.onTouchEvent(event);
        }
        if (touchedPanel == SAT_VAL) {
            sat = clamp((x - satValRect.left) / satValRect.width());
            val = 1f - clamp((y - satValRect.top) / satValRect.height());
        } else if (touchedPanel == HUE) {
            // This is the inverse of the tracker position: the top gives 360 and the bottom gives
            // 0.
            hue = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
        } else if (touchedPanel == ALPHA) {
            // A touch a quarter of the way along gives round(255 * 0.75) = 191.
            alpha = Math.round(255 * (1f - clamp((x - alphaRect.left) / alphaRect.width())));
        } else {
            return super.onTouchEvent(event);
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        // Returning true consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Keeps a panel fraction within 0..1, so touches past an edge give that edge's value.
     */
    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
