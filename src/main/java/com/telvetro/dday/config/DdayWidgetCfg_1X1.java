/*
 * Subclass of DdayWidgetCfg that adds nothing and inherits all behaviour.
 */
package com.telvetro.dday.config;

public class DdayWidgetCfg_1X1 extends DdayWidgetCfg{
}
