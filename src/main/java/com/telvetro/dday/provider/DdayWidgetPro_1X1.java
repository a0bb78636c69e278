/*
 * Adds nothing; DdayWidgetPro detects this type to use 1x1 sizing, wSize 0.
 */
package com.telvetro.dday.provider;

public class DdayWidgetPro_1X1 extends DdayWidgetPro {
}
