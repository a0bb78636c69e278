/*
 * Holds one widget's saved settings as read from the database: title, D-day time, alignment
 * indices, colors, shape, and the on/off flags and times of its two reminders.
 */
package com.telvetro.dday.object;

public class DdayWidgetData {
    public int rowId;
    public int widgetId;
    public String title;
    public long dateMillSec;
    public int tAlignH;
    public int tAlignV;
    public int emoticon;
    public int tColor;
    public int bgColor;
    public int borderColor;
    public int shape;
    public boolean tdbNotiSet;
    public int tdbNotiHour;
    public int tdbNotiMin;
    public boolean ddayNotiSet;
    public int ddayNotiHour;
    public int ddayNotiMin;
    public boolean set;
}
