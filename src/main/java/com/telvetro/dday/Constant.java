package com.telvetro.dday;

import android.view.Gravity;

/**
 * Tables shared by the D-Day and memo widgets.
 */
public class Constant {
    /**
     * Horizontal alignment spinner position (left, center, right) to its Gravity value.
     */
    public static final int[] ALIGN_H = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };

    /**
     * Vertical alignment spinner position (top, middle, bottom) to its Gravity value.
     */
    public static final int[] ALIGN_V = { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM };

    /**
     * Korean lunar calendar, one row per lunar year: running day count at its first day, the year,
     * then one code per month (0 = 29 days, 1 = 30 days; 2 to 5 = the month and the leap month after
     * it: 29+29, 29+30, 30+29, 30+30).
     */
    public static final int[][] LUNAR_DATA = {};
}
