package com.telvetro.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class WaitDlg extends HandlerThread
{
	public static final int DLG_TYPE_SPINNER = 0;// 스핀형식의 다이얼로그 표시
	public static final int DLG_TYPE_PROGRESS = 1;// 진행율 모양의 다이얼로그 표시
	
	private Context mContext;
	
	private ProgressDialog mProgress;		// 진행율
	private int mType;						// 진행율 종류
	private String mMsg;					// 대기중 메시지
	private int mMax;
	
	public WaitDlg(Context ctx, String msg, int type)
	{
		super("waitdlg");
		
		mContext = ctx;
		mMsg = msg;
		mType = type;
		
		// A daemon thread does not keep the process alive if stop is never called.
		setDaemon(true);
	}
	
	@Override
	protected void onLooperPrepared()
	{
		// The dialog is created and shown on this thread's own looper rather than on the caller's
		// thread.
		mProgress = new ProgressDialog(mContext);

		if(mType == DLG_TYPE_SPINNER)
		{
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		else if(mType == DLG_TYPE_PROGRESS)
		{
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// setProgressMax only takes effect when called before the thread starts and reaches
			// this point.
			mProgress.setMax(mMax);
		}

		mProgress.setMessage(mMsg);
		mProgress.setCancelable(false);
		mProgress.show();
	}
	
	public void setProgressMax(int max)
	{
		mMax = max;
	}
	
	public void setProgressValue(final int value)
	{
		// Posted to this thread's looper, so it runs after onLooperPrepared has created mProgress.
		new Handler(getLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				mProgress.setProgress(value);
			}
		});
	}
	
	public static void stop(final WaitDlg dlg)
	{
		// Posted like setProgressValue, so a stop right after start finds the dialog created.
		new Handler(dlg.getLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				dlg.mProgress.dismiss();
			}
		});
		
		try
		{
			// The pause leaves time for the dismiss to be handled before the looper quits.
			Thread.sleep(500);	// 시간을 주어야 한다
		}
		catch(InterruptedException ie)
		{
		}
		
		dlg.getLooper().quitSafely();
	}
}
