/*
 * Shows a color picker inside an alert dialog, with a panel for the starting color, a panel that
 * follows the picker's current color, and sixteen fixed swatches. The constructor inflates the
 * layout and wires every view before the dialog is shown. The picker then reports each change
 * through onColorChanged, which repaints the new-color panel. Tapping a swatch pushes its color
 * into both the picker and the new-color panel through one shared click listener. Callers read the
 * result with getColor and can adjust the alpha slider through the two pass-through setters.
 */
package com.telvetro.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvetro.common.colorpicker.views.ColorPanelView;
import com.telvetro.common.colorpicker.views.ColorPickerView;
import com.telvetro.dday.R;

/**
 * This is a dialog box that uses the ColorPickerView for users to pick colors.
 *
 */
public class ColorPickerDialog extends AlertDialog implements
		ColorPickerView.OnColorChangedListener {
	private ColorPickerView mColorPicker;

	private ColorPanelView mOldColor;
	private ColorPanelView mNewColor;

	/**
	 * One instance is shared by all sixteen swatches. It reads the color from whichever panel was
	 * tapped, so any view it is attached to must be a ColorPanelView or the cast throws.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
            int c = ((ColorPanelView) v).getColor();
	        mColorPicker.setColor(c);
	        mNewColor.setColor(c);
	    }
	};

	public ColorPickerDialog(Context c, int initialColor) {
		super(c);
		init(initialColor);
	}

	private void init(int initialColor) {
		// Asks the window for an RGBA surface with 8 bits per channel before the layout is
		// inflated and set as the dialog's view.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(initialColor);
	}

	private void setUp(int initialColor) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with a null parent because setView attaches it to the dialog
		// afterwards.
		View layout = inflater.inflate(R.layout.dialog_color_picker, null);

		setView(layout);
		// Every lookup below is cast without a null check, so the layout must contain each of
		// these ids with the matching view type, or setUp throws while the dialog is constructed.
		mColorPicker = (ColorPickerView) layout
				.findViewById(R.id.color_picker_view);
		mOldColor = (ColorPanelView) layout.findViewById(R.id.old_color_panel);
		mNewColor = (ColorPanelView) layout.findViewById(R.id.new_color_panel);
		ColorPanelView t0 = (ColorPanelView) layout.findViewById(R.id.color_panel_0);
		ColorPanelView t1 = (ColorPanelView) layout.findViewById(R.id.color_panel_1);
        ColorPanelView t2 = (ColorPanelView) layout.findViewById(R.id.color_panel_2);
        ColorPanelView t3 = (ColorPanelView) layout.findViewById(R.id.color_panel_3);
        ColorPanelView t4 = (ColorPanelView) layout.findViewById(R.id.color_panel_4);
        ColorPanelView t5 = (ColorPanelView) layout.findViewById(R.id.color_panel_5);
        ColorPanelView t6 = (ColorPanelView) layout.findViewById(R.id.color_panel_6);
        ColorPanelView t7 = (ColorPanelView) layout.findViewById(R.id.color_panel_7);
        ColorPanelView t8 = (ColorPanelView) layout.findViewById(R.id.color_panel_8);
        ColorPanelView t9 = (ColorPanelView) layout.findViewById(R.id.color_panel_9);
        ColorPanelView t10 = (ColorPanelView) layout.findViewById(R.id.color_panel_10);
        ColorPanelView t11 = (ColorPanelView) layout.findViewById(R.id.color_panel_11);
        ColorPanelView t12 = (ColorPanelView) layout.findViewById(R.id.color_panel_12);
        ColorPanelView t13 = (ColorPanelView) layout.findViewById(R.id.color_panel_13);
        ColorPanelView t14 = (ColorPanelView) layout.findViewById(R.id.color_panel_14);
        ColorPanelView t15 = (ColorPanelView) layout.findViewById(R.id.color_panel_15);

		((LinearLayout) mOldColor.getParent()).setPadding(
				Math.round(mColorPicker.getDrawingOffset()),
				0,
				Math.round(mColorPicker.getDrawingOffset()),
				0
		);

		// The row holding the old-color panel has just been padded on the left and right by the
		// picker's drawing offset, rounded to whole pixels. The listener is registered before the
		// initial color is set, so that call can already reach onColorChanged.
		mColorPicker.setOnColorChangedListener(this);

		// The old-color panel is set only here, so it keeps initialColor for the dialog's whole
		// life while the new-color panel follows later changes.
		mOldColor.setColor(initialColor);
		mColorPicker.setColor(initialColor, true);

        // The swatch colors are hard-coded here rather than read from resources. The listener
        // later copies each one into the picker unchanged.
        t0.setColor(0xFFFFFFFF);
        t1.setColor(0xFF999999);
        t2.setColor(0xFF000000);
        t3.setColor(0xFFE60011);
        t4.setColor(0xFFF39700);
        t5.setColor(0xFFFFF100);
        t6.setColor(0xFF8FC31F);
        t7.setColor(0xFF009944);
        t8.setColor(0xFF00A0E9);
        t9.setColor(0xFF0068B7);
        t10.setColor(0xFF00469D);
        t11.setColor(0xFF1D2088);
        t12.setColor(0xFF601886);
        t13.setColor(0xFF920683);
        t14.setColor(0xFFE4007F);
        t15.setColor(0xFFE5004F);

        t0.setOnClickListener(mOnClickListener);
        t1.setOnClickListener(mOnClickListener);
        t2.setOnClickListener(mOnClickListener);
        t3.setOnClickListener(mOnClickListener);
        t4.setOnClickListener(mOnClickListener);
        t5.setOnClickListener(mOnClickListener);
        t6.setOnClickListener(mOnClickListener);
        t7.setOnClickListener(mOnClickListener);
        t8.setOnClickListener(mOnClickListener);
        t9.setOnClickListener(mOnClickListener);
        t10.setOnClickListener(mOnClickListener);
        t11.setOnClickListener(mOnClickListener);
        t12.setOnClickListener(mOnClickListener);
        t13.setOnClickListener(mOnClickListener);
        t14.setOnClickListener(mOnClickListener);
        t15.setOnClickListener(mOnClickListener);
	}

	/**
	 * Called by the picker for each change. It only mirrors the color into the new-color panel,
	 * while the chosen value stays in the picker, where getColor reads it.
	 */
	@Override
	public void onColorChanged(int color) {
		mNewColor.setColor(color);
	}

	public void setAlphaSliderText(int resId) {
		mColorPicker.setAlphaSliderText(resId);
	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
	}

	/**
	 * Get the current color of this dialog.
	 *
	 * @return The RGB value of the current color.
	 */
	public int getColor() {
		// Reads straight from the picker, so it reflects the last drag or swatch tap whether or
		// not the dialog was confirmed. The old-color panel is never consulted.
		return mColorPicker.getColor();
	}
}
