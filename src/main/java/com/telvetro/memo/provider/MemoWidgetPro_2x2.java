/*
 * Size-specific provider; updateAppWidget gives it size code 2, dates with weekday.
 */
package com.telvetro.memo.provider;

public class MemoWidgetPro_2x2 extends MemoWidgetPro {
	
}
