/*
 * Size-specific provider; updateAppWidget gives it size code 1, dates with weekday.
 */
package com.telvetro.memo.provider;

public class MemoWidgetPro_2x1 extends MemoWidgetPro {
	
}
