/*
 * Size-specific provider; updateAppWidget gives it size code 0, dates without weekday.
 */
package com.telvetro.memo.provider;

public class MemoWidgetPro_1x1 extends MemoWidgetPro {
	
}
