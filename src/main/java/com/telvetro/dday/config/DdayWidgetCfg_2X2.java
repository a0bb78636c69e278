/*
 * Subclass of DdayWidgetCfg adding no fields or methods, behaving identically.
 */
package com.telvetro.dday.config;

public class DdayWidgetCfg_2X2 extends DdayWidgetCfg{
}
