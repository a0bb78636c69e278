/*
 * Subclass of DdayWidgetCfg with no members of its own, inheriting everything.
 */
package com.telvetro.dday.config;

public class DdayWidgetCfg_2X1 extends DdayWidgetCfg{
}
