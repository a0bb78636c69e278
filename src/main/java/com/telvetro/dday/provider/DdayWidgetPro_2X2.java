/*
 * Adds nothing; DdayWidgetPro detects this type to use 2x2 sizing, wSize 2.
 */
package com.telvetro.dday.provider;

public class DdayWidgetPro_2X2 extends DdayWidgetPro {
}
