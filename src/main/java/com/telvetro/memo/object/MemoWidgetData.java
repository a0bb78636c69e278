/*
 * Plain holder for one widget row, filled field by field from MemoDBAdapter cursors.
 */
package com.telvetro.memo.object;

public class MemoWidgetData {
	public int rowId;
	public int widgetId;
	public boolean set;
	public String memo;
	public long makeMillSec;
	public long editMillSec;
	public int tSize;
	public int hAlign;
	public int vAlign;
	public int showDate;
	public int tColor;
	public int bgColor;
	public int shape;
	public int borderColor;
}
