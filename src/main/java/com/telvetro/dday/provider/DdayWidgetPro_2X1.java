/*
 * Adds nothing; DdayWidgetPro detects this type to use 2x1 sizing, wSize 1.
 */
package com.telvetro.dday.provider;

public class DdayWidgetPro_2X1 extends DdayWidgetPro {
}
