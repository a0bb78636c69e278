/*
 * Draws a D-day home screen widget and posts its reminder notifications. On each update, onUpdate
 * opens the database through dbHelper, reads every widget's saved settings and passes them to
 * updateAppWidget. updateAppWidget works out the D-day and the day before it, and fires a one-time
 * notification when the current minute equals the set time. It then builds RemoteViews for the
 * title, count, colors and shape, plus a click that opens DdayWidgetCfg. The 1x1, 2x1 and 2x2
 * subclasses share all of this code, and updateAppWidget picks text sizes from the runtime
 * subclass. onDeleted only marks rows as unset, and onDisabled stops the reminder alarm.
 */
package com.telvetro.dday.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telvetro.common.alarm.AlarmController;
import com.telvetro.dday.Constant;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.dday.config.DdayWidgetCfg;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.object.DdayWidgetData;
import com.telvetro.dday.receiver.DdayWidgetRev;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DdayWidgetPro extends AppWidgetProvider {
    private final String TAG = getClass().getSimpleName();

    /**
     * Shared between onUpdate and updateAppWidget. onUpdate opens it before its loop and closes it
     * after, and updateAppWidget writes notification flags through it, so it must be open whenever
     * updateAppWidget may fire a reminder.
     */
    private DdayDBAdapter dbHelper;

    /**
     * Size code: 0 for 1x1, 1 for 2x1, 2 for 2x2. updateAppWidget reassigns it from the runtime
     * subclass and sends it to DdayWidgetCfg in the click intent. A value from setWidgetSize
     * survives only when the instance is none of the three subclasses.
     */
    private int wSize;
    /**
     * Title and count text sizes in sp, chosen from wSize in updateAppWidget. They keep their
     * earlier values if wSize is outside 0 to 2.
     */
    private float titleTextSize;
    private float ddayTextSize;

    /**
     * Keys passed to notification() to pick the channel and message for the day-before or D-day
     * reminder.
     */
    private final static int NOTI_CASE_THE_DAY_BEFORE = 1;
    private final static int NOTI_CASE_D_DAY = 2;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i(TAG, "onUpdate()");
        Log.i(TAG, "wSize = " + wSize);

        // A new adapter is opened for each update broadcast. It stays open through the whole loop
        // because updateAppWidget may write notification flags back through it.
        dbHelper = new DdayDBAdapter(context);
        dbHelper.open();
        for (int appWidgetId : appWidgetIds) {
            // Settings come from the database row bound to this widget id.
            DdayWidgetData ddayWidgetData = dbHelper.findWidgetDataWithWidgetId(appWidgetId);
            // The alignment fields are stored as indices. Constant.ALIGN_H and ALIGN_V turn them
            // into the Gravity values that textViewAlignResId switches on.
            updateAppWidget(context, appWidgetManager, appWidgetId,
                    ddayWidgetData.title,
                    ddayWidgetData.dateMillSec,
                    Constant.ALIGN_H[ddayWidgetData.tAlignH],
                    Constant.ALIGN_V[ddayWidgetData.tAlignV],
                    ddayWidgetData.tColor,
                    ddayWidgetData.bgColor,
                    ddayWidgetData.borderColor,
                    ddayWidgetData.emoticon,
                    ddayWidgetData.shape,
                    ddayWidgetData.tdbNotiSet,
                    ddayWidgetData.tdbNotiHour,
                    ddayWidgetData.tdbNotiMin,
                    ddayWidgetData.ddayNotiSet,
                    ddayWidgetData.ddayNotiHour,
                    ddayWidgetData.ddayNotiMin
            );
        }
        dbHelper.close();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(TAG, "onDeleted()");
        // The row is not removed. updateDbRowSet(rowId, false) only marks it as no longer set.
        dbHelper = new DdayDBAdapter(context);
        dbHelper.open();
        for (int appWidgetId : appWidgetIds) {
            int rowId = dbHelper.findWidgetRowId(appWidgetId);
            Log.d(TAG, "Deleted D-Day appWidgetId = " + appWidgetId);
            dbHelper.updateDbRowSet(rowId, false);
        }
        dbHelper.close();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "onEnabled()");
        // Runs when the first instance of this provider is placed. It enables the DdayWidgetRev
        // receiver in this package without killing the app process.
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context.getPackageName(), DdayWidgetRev.class.getName());
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance of this provider is removed, and stops the reminder alarm
        // through AlarmController.
        Log.i(TAG, "onDisabled()");

        // d-day 경보 알람 OFF
        AlarmController.stopAlarm(context);

        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context.getPackageName(), DdayWidgetRev.class.getName());
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // Resizing is not handled here, because the layout size comes from the subclass type
        // rather than from newOptions.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                String title, long dateMillSec, int tAlignH, int tAlignV, int tColor, int bgColor, int borderColor, int emoticon, int shape,
                                boolean tdbNotiSet, int tdbNotiHour, int tdbNotiMin, boolean ddayNotiSet, int ddayNotiHour, int ddayNotiMin) {
        Log.d(TAG, "updateAppWidget()   appWidgetId = " + appWidgetId);

        // DDay becomes local midnight of the saved date, and dateOneDayBefore becomes the day
        // before it. Both start as the current time and are overwritten.
        Calendar DDay = new GregorianCalendar();
        Calendar dateOneDayBefore = new GregorianCalendar();
        // The stored date carries the zone offset added on save; taking it off gives local
        // midnight of that date, as DdayWidgetCfg reads it.
        DDay.setTimeInMillis(dateMillSec - DDay.get(Calendar.ZONE_OFFSET));

        // Copying and then adding -1 day lets Calendar roll the month and year. A D-day of March 1
        // gives February 28, or February 29 in a leap year, and January 1 gives December 31 of the
        // year before.
        dateOneDayBefore.setTimeInMillis(DDay.getTimeInMillis());
        dateOneDayBefore.add(Calendar.DATE, -1);

        Calendar today = Calendar.getInstance();

        // Only year, month and day are compared below, so the time of day left in DDay does not
        // affect the matches.
        int setYear = DDay.get(Calendar.YEAR);
        int setMonth = DDay.get(Calendar.MONTH);
        int setDay = DDay.get(Calendar.DATE);

        int setYear_1 = dateOneDayBefore.get(Calendar.YEAR);
        int setMonth_1 = dateOneDayBefore.get(Calendar.MONTH);
        int setDay_1 = dateOneDayBefore.get(Calendar.DATE);

        int now_Year = today.get(Calendar.YEAR);
        int now_Month = today.get(Calendar.MONTH);
        int now_Day = today.get(Calendar.DATE);
        // Hour and minute are matched exactly against the set times, so a reminder appears only if
        // an update runs during that very minute.
        int now_Hour = today.get(Calendar.HOUR_OF_DAY);
        int now_Min = today.get(Calendar.MINUTE);

        // D-day 알림
        if (ddayNotiSet) {
            if (setYear == now_Year && setMonth == now_Month && setDay == now_Day) {
                if (ddayNotiHour == now_Hour && ddayNotiMin == now_Min) {
                    notification(context, NOTI_CASE_D_DAY, title, appWidgetId);
                    // Clearing the flag in the row makes the reminder fire once. Later updates
                    // read the row again and skip it, even within the same minute.
                    dbHelper.updateDbRowDdayNotiSet(dbHelper.findWidgetRowId(appWidgetId), false);
                }
            }
        }
        // D-day 1일 전 알림
        if (tdbNotiSet) {
            // The day-before check uses the calendar day before the D-day, so it matches when
            // today is that date.
            if (setYear_1 == now_Year && setMonth_1 == now_Month && setDay_1 == now_Day) {
                if (tdbNotiHour == now_Hour && tdbNotiMin == now_Min) {
                    notification(context, NOTI_CASE_THE_DAY_BEFORE, title, appWidgetId);
                    // The day-before reminder follows the same one-shot rule, through its own
                    // flag.
                    dbHelper.updateDbRowTdbNotiSet(dbHelper.findWidgetRowId(appWidgetId), false);
                }
            }
        }
        // The count from Static.calDDay for the D-day's date, later turned into text by
        // Static.ddayToString.
        long dDay = Static.calDDay(setYear, setMonth, setDay);

        // 0: 1x1, 1: 2x1, 2: 2x2
        if (this instanceof DdayWidgetPro_1X1) {
            wSize = 0;
        }
        if (this instanceof DdayWidgetPro_2X1) {
            wSize = 1;
        }
        if (this instanceof DdayWidgetPro_2X2) {
            wSize = 2;
        }

        // All sizes share one layout. Size only changes text sizes and the wSize sent to the
        // settings screen.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.dday_widget_pro);

        // For example, a 2x1 widget has wSize 1, so its title is drawn at 16 sp and its count at
        // 25 sp.
        if (wSize == 0) {
            titleTextSize = 12;
            ddayTextSize = 15;
            Log.i(TAG, "D-Day Widget 1x1 Provider");
        } else if (wSize == 1) {
            titleTextSize = 16;
            ddayTextSize = 25;
            Log.i(TAG, "D-Day Widget 2x1 Provider");
        } else if (wSize == 2) {
            titleTextSize = 20;
            ddayTextSize = 35;
            Log.i(TAG, "D-Day Widget 2x2 Provider");
        } else {
            Log.e(TAG, "instanceof ERROR !!!");
        }

        // Picks one of nine title views by alignment. For example, CENTER_HORIZONTAL with TOP
        // gives provider_title_center_top.
        int textViewId = textViewAlignResId(tAlignH, tAlignV);

        // All nine title views are hidden first, so only the one chosen by alignment is made
        // visible below.
        updateViews.setViewVisibility(R.id.provider_title_left_top, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_center_top, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_right_top, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_left_center, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_center_center, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_right_center, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_left_bottom, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_center_bottom, View.GONE);
        updateViews.setViewVisibility(R.id.provider_title_right_bottom, View.GONE);

        // shape 1: rectangle, otherwise rounded
        if (shape == 1) {
            // ImageView01 takes the background drawable and ImageView02 and ImageView03 the outer
            // and inner border drawables. All three switch together so the fill and border shapes
            // match.
            updateViews.setInt(R.id.ImageView01, "setImageResource", R.drawable.widget_background_rect);
            updateViews.setInt(R.id.ImageView02, "setImageResource", R.drawable.widget_border_out_rect);
            updateViews.setInt(R.id.ImageView03, "setImageResource", R.drawable.widget_border_in_rect);
        } else {
            updateViews.setInt(R.id.ImageView01, "setImageResource", R.drawable.widget_background_round);
            updateViews.setInt(R.id.ImageView02, "setImageResource", R.drawable.widget_border_out_round);
            updateViews.setInt(R.id.ImageView03, "setImageResource", R.drawable.widget_border_in_round);
        }

        // Each color is split in two: its alpha goes to setImageAlpha, and its RGB, made opaque by
        // Color.rgb, goes to setColorFilter. For bgColor 0x80FF0000, the fill gets alpha 128 and
        // filter 0xFFFF0000.
        int bgAlpha = Color.alpha(bgColor);
        int borderAlpha = Color.alpha(borderColor);

        updateViews.setInt(R.id.ImageView01, "setImageAlpha", bgAlpha);
        updateViews.setInt(R.id.ImageView02, "setImageAlpha", borderAlpha);
        updateViews.setInt(R.id.ImageView03, "setImageAlpha", borderAlpha);

        updateViews.setInt(R.id.ImageView01, "setColorFilter", Color.rgb(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        updateViews.setInt(R.id.ImageView02, "setColorFilter", Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));
        updateViews.setInt(R.id.ImageView03, "setColorFilter", Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));

        updateViews.setViewVisibility(textViewId, View.VISIBLE);
        updateViews.setTextViewText(textViewId, title);

        updateViews.setTextViewText(R.id.provider_dday, Static.ddayToString(dDay));

        updateViews.setFloat(textViewId, "setTextSize", titleTextSize);
        updateViews.setFloat(R.id.provider_dday, "setTextSize", ddayTextSize);

        updateViews.setTextColor(textViewId, tColor);
        updateViews.setTextColor(R.id.provider_dday, tColor);

        // Static.getEmoticonId maps the stored emoticon number to a drawable id.
        updateViews.setImageViewResource(R.id.widget_pro_emoticon, Static.getEmoticonId(emoticon));

        // 위젯 클릭 이벤트
        Uri data = Uri.parse(String.valueOf(appWidgetId));
        Intent intent = new Intent(context, DdayWidgetCfg.class);
        // The widget id as data, for example "42", keeps each widget's intent distinct. All
        // widgets share request code 0, and PendingIntent compares intents by data but not by
        // extras.
        intent.setData(data);
        intent.putExtra("key_intent_widget_size", wSize);
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        updateViews.setOnClickPendingIntent(R.id.main_layout, mPendingIntent);
        // 위젯 클릭 이벤트 -------------------------------------------------------------------------

        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    public void setWidgetSize(int wSize) {
        this.wSize = wSize;
    }

    private void notification(Context context, int notiCase, String title, int appWidgetId) {
        // Channel id and message both depend on notiCase, and an unknown case leaves the message
        // empty as well.
        String noti_channelName = "";
        String noti_Message = "";
        switch (notiCase) {
            // Any other value leaves the channel id empty.
            case NOTI_CASE_THE_DAY_BEFORE: {
                // D-day One Day Before
                noti_channelName = context.getResources().getString(R.string.noti_channel_id_before);
                noti_Message = context.getResources().getString(R.string.dday_noti_d_1);
                break;
            }
            case NOTI_CASE_D_DAY: {
                // D-day
                noti_channelName = context.getResources().getString(R.string.noti_channel_id_dday);
                noti_Message = context.getResources().getString(R.string.dday_noti_dday);
                break;
            }
        }

        // Tapping the notification opens DdayWidgetCfg for this widget, again told apart by the
        // widget id as data.
        Uri data = Uri.parse(String.valueOf(appWidgetId));
        Intent intentNoti = new Intent(context, DdayWidgetCfg.class);
        intentNoti.setData(data);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNoti, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, noti_channelName)
                .setSmallIcon(R.drawable.icon_noti)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(noti_Message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();

        // Sound is added to the defaults of the already built Notification.
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager notificationmanager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is the widget id. A later reminder from the same widget replaces one
        // still shown, while different widgets show separately.
        notificationmanager.notify(appWidgetId, notification);
    }

    /**
     * Maps the horizontal and vertical gravity values to a title view.
     */
    private int textViewAlignResId(int tAlignH, int tAlignV) {
        // Stays 0 when either value matches no case, for example Gravity.START, since only
        // CENTER_HORIZONTAL, LEFT and RIGHT are handled.
        int id = 0;
        switch (tAlignH) {
            case Gravity.CENTER_HORIZONTAL: {
                switch (tAlignV) {
                    case Gravity.CENTER_VERTICAL: {
                        id = R.id.provider_title_center_center;
                        break;
                    }
                    case Gravity.TOP: {
                        id = R.id.provider_title_center_top;
                        break;
                    }
                    case Gravity.BOTTOM: {
                        id = R.id.provider_title_center_bottom;
                        break;
                    }
                }
                break;
            }
            case Gravity.LEFT: {
                switch (tAlignV) {
                    case Gravity.CENTER_VERTICAL: {
                        id = R.id.provider_title_left_center;
                        break;
                    }
                    case Gravity.TOP: {
                        id = R.id.provider_title_left_top;
                        break;
                    }
                    case Gravity.BOTTOM: {
                        id = R.id.provider_title_left_bottom;
                        break;
                    }
                }
                break;
            }
            case Gravity.RIGHT: {
                switch (tAlignV) {
                    case Gravity.CENTER_VERTICAL: {
                        id = R.id.provider_title_right_center;
                        break;
                    }
                    case Gravity.TOP: {
                        id = R.id.provider_title_right_top;
                        break;
                    }
                    case Gravity.BOTTOM: {
                        id = R.id.provider_title_right_bottom;
                        break;
                    }
                }
                break;
            }
        }
        return id;
    }
}
