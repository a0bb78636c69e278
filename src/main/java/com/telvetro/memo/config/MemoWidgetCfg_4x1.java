/*
 * Empty subclass; it behaves exactly like MemoWidgetCfg under its own name.
 */
package com.telvetro.memo.config;

public class MemoWidgetCfg_4x1 extends MemoWidgetCfg {
	
}
