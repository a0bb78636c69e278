/*
 * Subclasses supply the count and the text for each index. getItem builds or reuses a TextView
 * that is centred, one line and 20 sp, and sets that text on it. A row is reused only when
 * convertView is a TextView; otherwise a new one is made with the stored context.
 */
package com.telvetro.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies a wheel's rows; by default each row is a centred TextView showing getItemText.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView passes null, so each row it builds is a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setTextSize(20);
        view.setText(getItemText(index));
        return view;
    }
}
