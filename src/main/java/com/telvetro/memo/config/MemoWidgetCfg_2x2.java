/*
 * Empty subclass; it behaves exactly like MemoWidgetCfg under its own name.
 */
package com.telvetro.memo.config;

public class MemoWidgetCfg_2x2 extends MemoWidgetCfg {
	
}
