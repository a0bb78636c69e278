/*
 * Stand-in for Material Components' Snackbar (served only from Google's own repository): a message with
 * one action button, shown at the bottom of the screen that holds the given view.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;
    private static final long LONG_MILLIS = 2750;

    private final ViewGroup parent;
    private final LinearLayout bar;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The duration argument is ignored: show always removes the bar after 2750 ms. Material
     * Snackbar honours LENGTH_SHORT and LENGTH_INDEFINITE.
     */
    public static Snackbar make(View view, int resId, int duration) {
        View root = view.getRootView().findViewById(android.R.id.content);
        ViewGroup parent = root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) view.getRootView();
        return new Snackbar(parent, view.getResources().getText(resId));
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        Button action = new Button(parent.getContext());
        action.setText(resId);
        action.setOnClickListener(listener);
        bar.addView(action);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(this::dismiss, LONG_MILLIS);
    }

    public void dismiss() {
        parent.removeView(bar);
    }
}
