package com.telvetro.dday.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvetro.common.alarm.AlarmController;
import com.telvetro.dday.provider.DdayWidgetPro;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X2;

/**
 * Receives the alarm that AlarmController schedules: the D-Day widgets are updated, which is where
 * their notifications fire and clear their flags, and only then is the next alarm scheduled.
 */
public class DdayWidgetRev extends BroadcastReceiver {
    private static final String TAG = "DdayWidgetRev";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The providers are run here for their bound ids, not by broadcast: a broadcast is delivered
        // after onReceive returns, when the next alarm would already be looked up.
        for (DdayWidgetPro provider : new DdayWidgetPro[] { new DdayWidgetPro_1X1(), new DdayWidgetPro_2X1(), new DdayWidgetPro_2X2() }) {
            provider.onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass())));
        }
        AlarmController.startAlarm(context);
    }
}
