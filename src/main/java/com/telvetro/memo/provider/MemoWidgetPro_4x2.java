/*
 * Size-specific provider; updateAppWidget gives it size code 4, dates with weekday.
 */
package com.telvetro.memo.provider;

public class MemoWidgetPro_4x2 extends MemoWidgetPro {
	
}
