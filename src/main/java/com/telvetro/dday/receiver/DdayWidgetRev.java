package com.telvetro.dday.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvetro.common.alarm.AlarmController;
import com.telvetro.dday.Static;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X2;

/**
 * Receives the alarm that AlarmController schedules: the D-Day widgets are updated, which is where
 * their notifications fire, and the next alarm is scheduled.
 */
public class DdayWidgetRev extends BroadcastReceiver {
    private static final String TAG = "DdayWidgetRev";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Static.sendBroadcastAppWidgetUpdate(context, appWidgetManager, DdayWidgetPro_1X1.class);
        Static.sendBroadcastAppWidgetUpdate(context, appWidgetManager, DdayWidgetPro_2X1.class);
        Static.sendBroadcastAppWidgetUpdate(context, appWidgetManager, DdayWidgetPro_2X2.class);
        AlarmController.startAlarm(context);
    }
}
