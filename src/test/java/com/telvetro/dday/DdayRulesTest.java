package com.telvetro.dday;

import static com.telvetro.dday.DdayWidgetHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;

import com.telvetro.common.alarm.AlarmController;
import com.telvetro.dday.config.DdayWidgetCfg_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.helper.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DdayRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager awm = AppWidgetManager.getInstance(app);
    @Rule
    public final TestRule zone = zoneRestored();

    @Test
    public void ddayCountAndTextAcrossTheStoredZoneOffset() {
        for (String id : new String[] { "Asia/Seoul", "Pacific/Honolulu", "UTC" }) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            String[] expected = { "D+3", "D-DAY", "D-5" };
            int[] days = { -3, 0, 5 };
            for (int i = 0; i < days.length; i++) {
                Calendar stored = Calendar.getInstance();
                stored.setTimeInMillis(storedDate(days[i]));
                assertEquals(id, expected[i], Static.ddayToString(Static.calDDay(stored)));
            }
        }
        // Summer time: the nearest dates ahead and behind whose summer-time state differs from today's.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar today = Calendar.getInstance();
        for (int step : new int[] { 1, -1 }) {
            int days = step;
            while (Static.toCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE) + days)
                    .get(Calendar.DST_OFFSET) == today.get(Calendar.DST_OFFSET)) {
                days += step;
            }
            Calendar stored = Calendar.getInstance();
            stored.setTimeInMillis(storedDate(days));
            assertEquals(-days, Static.calDDay(stored));
            assertEquals(-days, Static.calDDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE) + days));
        }
    }

    @Test
    public void titleTakesTheOneOfNinePositionsTheAlignmentPicks() {
        int[][] views = {
                { R.id.provider_title_left_top, R.id.provider_title_left_center, R.id.provider_title_left_bottom },
                { R.id.provider_title_center_top, R.id.provider_title_center_center, R.id.provider_title_center_bottom },
                { R.id.provider_title_right_top, R.id.provider_title_right_center, R.id.provider_title_right_bottom } };
        int id = placeWidget(DdayWidgetPro_1X1.class);
        for (int h = 0; h < 3; h++) {
            for (int v = 0; v < 3; v++) {
                new DdayWidgetPro_1X1().updateAppWidget(app, awm, id, "T" + h + v, storedDate(1), Constant.ALIGN_H[h],
                        Constant.ALIGN_V[v], WHITE, WHITE, WHITE, -1, 0, false, 9, 0, false, 9, 0);
                View widget = shadowOf(awm).getViewFor(id);
                for (int[] column : views) {
                    for (int view : column) {
                        boolean chosen = view == views[h][v];
                        assertEquals(chosen ? View.VISIBLE : View.GONE, widget.findViewById(view).getVisibility());
                    }
                }
                assertEquals("T" + h + v, text(widget, views[h][v]));
            }
        }
    }

    /** With no size from the host, a new 1x1 form measures 86 x 102 dp; density here is 1. */
    private String reconcile(String stored) {
        if (stored != null) {
            String[] wh = stored.split("x");
            PreferenceHelper.putWidgetSizeToPreference(app, "pref_1_1_size", Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        }
        DdayWidgetCfg_1X1 cfg = configure(DdayWidgetCfg_1X1.class, placing(placeWidget(DdayWidgetPro_1X1.class))).get();
        String[] kept = PreferenceHelper.getWidgetSizeFromPreference(app, "pref_1_1_size");
        View preview = cfg.findViewById(R.id.cfg_rl_preview);
        assertEquals(kept[0] + "x" + kept[1], preview.getLayoutParams().width + "x" + preview.getLayoutParams().height);
        return kept[0] + "x" + kept[1];
    }

    @Test
    public void widgetSizeReconciliation() {
        assertEquals("86x102", reconcile(null));      // nothing stored: the measured size is kept
        assertEquals("86x102", reconcile("80x90"));   // taller and wider, under 1.5 times the area
        assertEquals("50x60", reconcile("50x60"));    // 1.5 times the area or more: stored size stays
        assertEquals("90x120", reconcile("90x120"));  // not taller: stored size stays
        assertEquals("86x102", reconcile("100x100")); // narrower but taller, smaller area
    }

    /**
     * Stores a row whose reminder falls the given hours from now (negative: ago), on the minute: its D-Day reminder,
     * or when dayBefore its day-before reminder, with the D-Day reminder at the same time of the next day.
     */
    private long reminderIn(int widgetId, int hours, boolean dayBefore) {
        Calendar at = onTheMinuteIn(Calendar.HOUR_OF_DAY, hours);
        int days = daysTo(at) + (dayBefore ? 1 : 0);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        int minute = at.get(Calendar.MINUTE);
        storeRow(widgetId, "in " + hours + " h", days, 1, 1, dayBefore, hour, minute, true, hour, minute);
        return at.getTimeInMillis();
    }

    @Test
    public void nearestAlarmQuery() {
        // Nothing stored: the query's 0 less the zone offset.
        assertEquals(-Calendar.getInstance().get(Calendar.ZONE_OFFSET), AlarmController.getNearestAlarmMillis(app));
        AlarmController.startAlarm(app);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());

        // Both set and the day-before reminder an hour past: the D-Day reminder, a day after it, is taken.
        long past = reminderIn(6, -1, true);
        assertEquals(past + 86400000L, AlarmController.getNearestAlarmMillis(app));

        long dayBefore = reminderIn(1, 2, true); // both set: the day-before one, not the next day's, is taken
        reminderIn(2, 3, false);
        storeRow(3, "past", -1, 1, 1, false, 9, 0, true, 9, 0);
        storeRow(4, "none", 0, 1, 1, false, 0, 0, false, 0, 0);
        assertEquals(dayBefore, AlarmController.getNearestAlarmMillis(app));

        long sooner = reminderIn(5, 1, false);
        assertEquals(sooner, AlarmController.getNearestAlarmMillis(app));
    }
}
