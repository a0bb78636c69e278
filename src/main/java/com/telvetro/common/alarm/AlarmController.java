/*
 * Schedules and cancels a wake-up broadcast to the DdayWidgetRev receiver, timed by the nearest
 * alarm time read from DdayDBAdapter. startAlarm gets its target from getNearestAlarmMillis, drops
 * times already past, and registers an alarm-clock entry. On API 31 and above without exact-alarm
 * permission, it sets a one-minute repeating alarm instead. stopAlarm rebuilds a PendingIntent for
 * the same receiver with request code 0, so its cancel matches what startAlarm registered.
 */
package com.telvetro.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.receiver.DdayWidgetRev;

import java.text.SimpleDateFormat;

/**
 * 알람과 관련된 기능 클래스..
 */
public class AlarmController {
    private static final String TAG = "AlarmController";

    public static void startAlarm(Context context) {
        long targetMillis = getNearestAlarmMillis(context);
        // A target earlier than now returns without scheduling, and any alarm already set is left
        // as it was.
        if (targetMillis < System.currentTimeMillis()) {
            return;
        }
        Intent intentToStart = new Intent(context, DdayWidgetRev.class);

        // Replace any existing PendingIntent for this receiver with a new mutable one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntentToStart =
                PendingIntent.getBroadcast(context, 0, intentToStart, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent is both the broadcast fired at targetMillis and the alarm clock's
        // show intent.
        AlarmManager.AlarmClockInfo info =
                new AlarmManager.AlarmClockInfo(targetMillis, pendingIntentToStart);
        //Android API 레벨 31 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // canScheduleExactAlarms exists only from API 31, which is why it sits inside the
            // version check.
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAlarmClock(info, pendingIntentToStart);
                Log.d(TAG,"setAlarmClock() Build.VERSION_CODES.S !!!");
            } else {
                // 정확한 알람 권한이 없으면 1분마다 반복
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,
                        1000 * 60, pendingIntentToStart);
                Log.d(TAG,"setRepeating() !!!");
            }
        } else {
            alarmManager.setAlarmClock(info, pendingIntentToStart);
            Log.d(TAG,"setAlarmClock() !!!");
        }
        Log.i(TAG,"startAlarm");
    }
    
    public static void stopAlarm(Context context) {
        Intent intentToStop = new Intent(context, DdayWidgetRev.class);
        // Replace any existing PendingIntent for this receiver with a new mutable one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        
        PendingIntent pendingIntentToStop =
                PendingIntent.getBroadcast(context, 0, intentToStop,  flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches alarms by the intent's component and request code, so this removes
        // both the alarm-clock entry and the repeating alarm.
        alarmManager.cancel(pendingIntentToStop);
        Log.i(TAG,"stopAlarm()");
    }

    /**
     * Opens the adapter, reads epoch milliseconds, logs them as local time, closes the adapter and
     * returns the value unchanged.
     */
    public static long getNearestAlarmMillis(Context context) {
        DdayDBAdapter dbAdapter = new DdayDBAdapter(context);
        dbAdapter.open();
        long targetMillis = dbAdapter.getNearestAlarmMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Log.d(TAG,"getNearestAlarmMillis() = " + targetMillis + "    " 
            + formatter.format(targetMillis));
        dbAdapter.close();
        return targetMillis;
    }
}
