/*
 * Size-specific provider; updateAppWidget gives it size code 3, dates with weekday.
 */
package com.telvetro.memo.provider;

public class MemoWidgetPro_4x1 extends MemoWidgetPro {
	
}
