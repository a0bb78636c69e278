/*
 * Shows a non-cancelable progress dialog from its own looper thread: once the thread starts,
 * onLooperPrepared builds and shows it, and later progress updates and the dismissal are posted to
 * that looper. setProgressMax must be called before start, because the max is read only when the
 * dialog is built.
 */
package com.telvetro.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class WaitDlg extends HandlerThread {

	public static final int DLG_TYPE_SPINNER = 0;
	public static final int DLG_TYPE_PROGRESS = 1;
	
	private Context mContext;
	private ProgressDialog mProgress;
	
	private String mMsg;
	/**
	 * Only DLG_TYPE_SPINNER and DLG_TYPE_PROGRESS set a style; any other value keeps the dialog's
	 * default style.
	 */
	private int mType;
	private int mMax;
	
	public WaitDlg(Context ctx, String msg, int type) {
		super("waitdlg");

		mContext = ctx;
		mMsg = msg;
		mType = type;

		// 데몬 스레드로 설정
		setDaemon(true);
	}	
	
	@Override
	protected void onLooperPrepared() {
		mProgress = new ProgressDialog(mContext);
		
		if(mType == DLG_TYPE_SPINNER) {
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} else if(mType == DLG_TYPE_PROGRESS) {
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setMax(mMax);
		}
		
		mProgress.setMessage(mMsg);
		mProgress.setCancelable(false);
		mProgress.show();
	}
	
	public void setProgressMax(int max) {
		mMax = max;
	}
	
	public void setProgressValue(final int value) {
		// Posted to this thread's looper, so it runs after onLooperPrepared has created mProgress.
		new Handler(getLooper()).post(new Runnable() {
			@Override
			public void run() {
				mProgress.setProgress(value);
			}
		});
	}
	
	public static void stop(final WaitDlg dlg) {
		// Posted like setProgressValue, so a stop right after start finds the dialog created.
		new Handler(dlg.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				dlg.mProgress.dismiss();
			}
		});
		
		try {
			// Pauses before quitting so the posted dismiss gets time to run.
			Thread.sleep(500);
		} catch (InterruptedException e) {}
		
		dlg.getLooper().quitSafely();
	}
}
