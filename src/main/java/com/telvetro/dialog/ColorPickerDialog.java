/*
 * A color chooser dialog that combines a full ColorPickerView, an old-versus-new comparison pair
 * of ColorPanelViews and sixteen preset swatches. The constructor runs init, which sets the window
 * format and then calls setUp; setUp inflates the layout, looks up every view, seeds the picker
 * and the old panel with the starting color, and binds each swatch to a fixed color. Changes made
 * in the picker come back through onColorChanged, which refreshes the new panel and forwards the
 * value to mListener. A swatch tap pushes its color into the picker and into the new panel
 * directly. Callers read the chosen value with getColor.
 */
package com.telvetro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvetro.colorpicker.views.ColorPanelView;
import com.telvetro.colorpicker.views.ColorPickerView;
import com.telvetro.dday.R;

/**
 * The dialog registers itself as the picker's change listener, so every color the picker reports
 * passes through onColorChanged below.
 */
public class ColorPickerDialog extends AlertDialog implements
        ColorPickerView.OnColorChangedListener {
    /**
     * Holds the editable color and is the only source getColor reads from.
     */
    private ColorPickerView mColorPicker;
    /**
     * Shows the color passed to the constructor and is set only once, in setUp, so it stays as the
     * reference to compare against.
     */
    private ColorPanelView mOldColor;
    /**
     * Tracks the latest choice; both onColorChanged and every swatch click listener write to it.
     */
    private ColorPanelView mNewColor;
    /**
     * The sixteen preset swatches; setUp gives each one a fixed color and a click listener that
     * applies that same color.
     */
    private ColorPanelView colorPanal_0;
    private ColorPanelView colorPanal_1;
    private ColorPanelView colorPanal_2;
    private ColorPanelView colorPanal_3;
    private ColorPanelView colorPanal_4;
    private ColorPanelView colorPanal_5;
    private ColorPanelView colorPanal_6;
    private ColorPanelView colorPanal_7;
    private ColorPanelView colorPanal_8;
    private ColorPanelView colorPanal_9;
    private ColorPanelView colorPanal_10;
    private ColorPanelView colorPanal_11;
    private ColorPanelView colorPanal_12;
    private ColorPanelView colorPanal_13;
    private ColorPanelView colorPanal_14;
    private ColorPanelView colorPanal_15;
    /**
     * Optional downstream receiver; onColorChanged skips it while it is null.
     */
    private ColorPickerView.OnColorChangedListener mListener;
    /**
     * Title used when the two-argument constructor is called; the three-argument constructor
     * overwrites it before setUp reads it.
     */
    private String mTitle = "Pick a Color";

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);

        init(initialColor);
    }

    public ColorPickerDialog(Context context, int initialColor, String title) {
        super(context);
        // This must happen before init, because setUp reads mTitle exactly once when it calls
        // setTitle.
        this.mTitle = title;
        init(initialColor);
    }

    private void init(int color) {
        // Requests 8 bits per channel for the dialog window, and it is done before setUp builds
        // the content.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setUp(color);
    }

    /**
     * Runs inside the constructor, so every view field is non-null as soon as the dialog exists;
     * this lets the alpha-slider setters be called right after construction.
     */
    private void setUp(int color) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because setView installs it as the dialog's
        // content.
        View layout = inflater.inflate(R.layout.dialog_color_picker, null);

        setView(layout);

        setTitle(mTitle);

        mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);

        // The old panel's parent must be a LinearLayout: after the lookups, that row is padded
        // left and right by the picker's drawing offset, rounded to whole pixels, so the row is
        // inset by the same amount the picker reports for its own drawing.
        mOldColor = (ColorPanelView) layout.findViewById(R.id.old_color_panel);
        mNewColor = (ColorPanelView) layout.findViewById(R.id.new_color_panel);

        colorPanal_0 = (ColorPanelView) layout.findViewById(R.id.color_panel_0);
        colorPanal_1 = (ColorPanelView) layout.findViewById(R.id.color_panel_1);
        colorPanal_2 = (ColorPanelView) layout.findViewById(R.id.color_panel_2);
        colorPanal_3 = (ColorPanelView) layout.findViewById(R.id.color_panel_3);
        colorPanal_4 = (ColorPanelView) layout.findViewById(R.id.color_panel_4);
        colorPanal_5 = (ColorPanelView) layout.findViewById(R.id.color_panel_5);
        colorPanal_6 = (ColorPanelView) layout.findViewById(R.id.color_panel_6);
        colorPanal_7 = (ColorPanelView) layout.findViewById(R.id.color_panel_7);
        colorPanal_8 = (ColorPanelView) layout.findViewById(R.id.color_panel_8);
        colorPanal_9 = (ColorPanelView) layout.findViewById(R.id.color_panel_9);
        colorPanal_10 = (ColorPanelView) layout.findViewById(R.id.color_panel_10);
        colorPanal_11 = (ColorPanelView) layout.findViewById(R.id.color_panel_11);
        colorPanal_12 = (ColorPanelView) layout.findViewById(R.id.color_panel_12);
        colorPanal_13 = (ColorPanelView) layout.findViewById(R.id.color_panel_13);
        colorPanal_14 = (ColorPanelView) layout.findViewById(R.id.color_panel_14);
        colorPanal_15 = (ColorPanelView) layout.findViewById(R.id.color_panel_15);

        ((LinearLayout) mOldColor.getParent()).setPadding(
                Math.round(mColorPicker.getDrawingOffset()),
                0,
                Math.round(mColorPicker.getDrawingOffset()),
                0
        );

        // The listener is attached before any color is applied to the picker.
        mColorPicker.setOnColorChangedListener(this);

        // Only the old panel is set explicitly here; the new panel is filled later by
        // onColorChanged or by a swatch tap.
        mOldColor.setColor(color);
        mColorPicker.setColor(color, true);

        // Set frequently used color.
        colorPanal_0.setColor(0xFFFFFFFF);
        // These literals are repeated in the click listeners below; a swatch's color here must
        // match the value its listener applies, or tapping it would select a color different from
        // the one it shows.
        colorPanal_1.setColor(0xFF999999);
        colorPanal_2.setColor(0xFF000000);
        colorPanal_3.setColor(0xFFE60011);
        colorPanal_4.setColor(0xFFF39700);
        colorPanal_5.setColor(0xFFFFF100);
        colorPanal_6.setColor(0xFF8FC31F);
        colorPanal_7.setColor(0xFF009944);
        colorPanal_8.setColor(0xFF00A0E9);
        colorPanal_9.setColor(0xFF0068B7);
        colorPanal_10.setColor(0xFF00469D);
        colorPanal_11.setColor(0xFF1D2088);
        colorPanal_12.setColor(0xFF601886);
        colorPanal_13.setColor(0xFF920683);
        colorPanal_14.setColor(0xFFE4007F);
        colorPanal_15.setColor(0xFFE5004F);

        // Each listener uses the one-argument setColor on the picker and also sets mNewColor
        // itself, so the comparison panel shows the swatch color right away.
        colorPanal_0.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFFFFFFF);
                mNewColor.setColor(0xFFFFFFFF);
            }

        });

        colorPanal_1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF999999);
                mNewColor.setColor(0xFF999999);
            }

        });

        colorPanal_2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF000000);
                mNewColor.setColor(0xFF000000);
            }

        });


        colorPanal_3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFE60011);
                mNewColor.setColor(0xFFE60011);
            }

        });

        colorPanal_4.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFF39700);
                mNewColor.setColor(0xFFF39700);
            }

        });

        colorPanal_5.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFFFF100);
                mNewColor.setColor(0xFFFFF100);
            }

        });

        colorPanal_6.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF8FC31F);
                mNewColor.setColor(0xFF8FC31F);
            }

        });

        colorPanal_7.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF009944);
                mNewColor.setColor(0xFF009944);
            }

        });

        colorPanal_8.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF00A0E9);
                mNewColor.setColor(0xFF00A0E9);
            }

        });

        colorPanal_9.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF0068B7);
                mNewColor.setColor(0xFF0068B7);
            }

        });

        colorPanal_10.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF00469D);
                mNewColor.setColor(0xFF00469D);
            }

        });

        colorPanal_11.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF1D2088);
                mNewColor.setColor(0xFF1D2088);
            }

        });

        colorPanal_12.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF601886);
                mNewColor.setColor(0xFF601886);
            }

        });

        colorPanal_13.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFF920683);
                mNewColor.setColor(0xFF920683);
            }

        });

        colorPanal_14.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFE4007F);
                mNewColor.setColor(0xFFE4007F);
            }

        });

        colorPanal_15.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPicker.setColor(0xFFE5004F);
                mNewColor.setColor(0xFFE5004F);
            }

        });
    }

    @Override
    public void onColorChanged(int color) {
        mNewColor.setColor(color);

        if (mListener != null) {
            mListener.onColorChanged(color);
        }

    }

    /**
     * Only stores the string. setUp already called setTitle during construction and nothing here
     * reads mTitle again, so this call by itself does not change the title shown.
     */
    public void setDialogTitle(String title) {
        mTitle = title;
    }

    /**
     * Delegates to the picker; this is valid at any time after construction because setUp has
     * already assigned mColorPicker.
     */
    public void setAlphaSliderText(int resId) {
        mColorPicker.setAlphaSliderText(resId);
    }

    public void setAlphaSliderVisible(boolean visible) {
        mColorPicker.setAlphaSliderVisible(visible);
    }

    /**
     * Reads the picker's current value rather than mNewColor; the two agree only when every change
     * has reached the panel.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

}
