/*
 * Robolectric tests that drive the D-Day widget the way a user would. They place each widget size,
 * fill its configuration screen through its date, day-count, emoticon and colour dialogs, and
 * apply it. Each test then checks the stored row and the RemoteViews drawn for the widget id.
 * Other tests cover touches on the colour picker, cancelling with back, redraw, tap-to-edit and
 * delete, reminder alarms, and share and menu. Setup comes from the statically imported
 * DdayWidgetHost helpers: placeWidget gives an id, placing(id) builds the start intent, configure
 * builds the activity, and storeRow and row write and read the database row.
 */
package com.telvetro.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.telvetro.dday.DdayWidgetHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telvetro.common.activity.IntroAct;
import com.telvetro.common.alarm.AlarmController;
import com.telvetro.common.colorpicker.views.ColorPanelView;
import com.telvetro.common.colorpicker.views.ColorPickerView;
import com.telvetro.dday.config.DdayWidgetCfg;
import com.telvetro.dday.config.DdayWidgetCfg_1X1;
import com.telvetro.dday.config.DdayWidgetCfg_2X1;
import com.telvetro.dday.config.DdayWidgetCfg_2X2;
import com.telvetro.dday.object.DdayWidgetData;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DdayWidgetTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so both fields are read again for
     * every test from the Robolectric application of that run.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager awm = AppWidgetManager.getInstance(app);
    /**
     * The rule wraps every test method. Two tests call TimeZone.setDefault, which otherwise stays
     * in force for every later test in the same JVM.
     */
    @Rule
    public final TestRule zone = zoneRestored();

    @Test
    public void placeEachSizeFillTheFormAndApply() {
        // With summer time, the 100-day span checked below can cross a clock change, so that span
        // is not always a whole number of 24-hour days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // west of UTC, with summer time
        // Each row pairs a provider (index 0) with its configuration activity (index 1). A
        // Class<?> array loses the type arguments, so both uses below need unchecked casts.
        Class<?>[][] sizes = { { DdayWidgetPro_1X1.class, DdayWidgetCfg_1X1.class },
                { DdayWidgetPro_2X1.class, DdayWidgetCfg_2X1.class }, { DdayWidgetPro_2X2.class, DdayWidgetCfg_2X2.class } };
        for (Class<?>[] size : sizes) {
            @SuppressWarnings("unchecked")
            int id = placeWidget((Class<? extends AppWidgetProvider>) size[0]);
            @SuppressWarnings("unchecked")
            DdayWidgetCfg cfg = configure((Class<DdayWidgetCfg>) size[1], placing(id)).get();

            ((EditText) cfg.findViewById(R.id.cfg_et_title)).setText("Exam");
            // The date picker sets today; the counted-days picker then moves 100 days on.
            cfg.findViewById(R.id.cfg_et_date).performClick();
            // Calendar.getInstance reads the default zone set above, so "today" is the New York
            // date, not the UTC one.
            Calendar today = Calendar.getInstance();
            DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar months and DatePickerDialog.updateDate months both count from 0, so the
            // month is passed without adjustment.
            datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
            datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the positive button before the next dialog opens.
            ShadowLooper.idleMainLooper();
            cfg.findViewById(R.id.cfg_ib_counted_days).performClick();
            ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.list_days);
            // Without populateItems a ListView under Robolectric has no child views, and
            // getChildAt(4) would return null.
            shadowOf(days).populateItems();
            // The fixed index relies on the order of the rows the app lists. The fifth row is the
            // one that reads D-100.
            assertEquals("D-100", text(days.getChildAt(4), R.id.get_days_row_tv_days));
            // The click goes to the row's inner layout R.id.get_days_row_ll, not to the list item
            // itself.
            days.getChildAt(4).findViewById(R.id.get_days_row_ll).performClick();
            assertEquals("D-100", text(cfg.getWindow().getDecorView(), R.id.cfg_tv_preview_dday));

            // Emoticon 7 from the grid, and the first preset colour (white) as background.
            cfg.findViewById(R.id.cfg_ib_get_emoticon).performClick();
            // The grid, like the list, needs populateItems before getChildAt can return the
            // seventh child. That child's index becomes data.emoticon, which is checked as 7
            // below.
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_emoticon);
            shadowOf(grid).populateItems();
            grid.getChildAt(7).performClick();
            cfg.findViewById(R.id.cfg_cpv_back_color).performClick();
            AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
            colors.findViewById(R.id.color_panel_1).performClick();
            // Panel 1 sets the dialog's new-colour panel to 0xFF999999. The same value is expected
            // later as the stored bgColor.
            assertEquals(0xFF999999, ((ColorPanelView) colors.findViewById(R.id.new_color_panel)).getColor());
            colors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the colour dialog's confirmation take effect before Apply reads the form.
            ShadowLooper.idleMainLooper();

            cfg.findViewById(R.id.cfg_btn_apply).performClick();
            // The configuration result must be RESULT_OK and carry the widget id. The -1 default
            // makes a missing extra fail instead of matching.
            assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
            assertEquals(id, shadowOf(cfg).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            DdayWidgetData data = row(id);
            assertEquals("Exam", data.title);
            assertEquals(7, data.emoticon);
            assertEquals(0xFF999999, data.bgColor);
            // The stored date is compared to the millisecond, so any drift in the time of day the
            // form stores would fail here.
            assertEquals(storedDate(100), data.dateMillSec);
            // Robolectric's getViewFor inflates the latest RemoteViews sent for this id. Apply
            // must therefore have updated the widget, not only the database.
            View widget = shadowOf(awm).getViewFor(id);
            assertEquals("D-100", text(widget, R.id.provider_dday));
            assertEquals("Exam", text(widget, R.id.provider_title_center_center));
        }
    }

    @Test
    public void colourPickerSquareAndAlphaBarFollowTheTouch() {
        // A fresh 1X1 widget, with its configuration activity started for that id.
        DdayWidgetCfg cfg = configure(DdayWidgetCfg_1X1.class, placing(placeWidget(DdayWidgetPro_1X1.class))).get();
        cfg.findViewById(R.id.cfg_cpv_border_color).performClick();
        // Idling shows the colour dialog before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View picker = dialog.findViewById(R.id.color_picker_view);
        ColorPanelView newColor = dialog.findViewById(R.id.new_color_panel);
        // The test treats the drawing offset as the square's inset from the top and left of the
        // view, so (edge, edge) is the square's top-left corner.
        float edge = ((ColorPickerView) picker).getDrawingOffset();
        // The square's top-left corner is white; dragging down to its bottom edge turns it black.
        drag(picker, edge, edge, edge, edge);
        assertEquals(0xFFFFFFFF, newColor.getColor());
        // The y value picker.getHeight() lies past the square's bottom, and black is still
        // expected, so the picker is expected to hold a touch outside the square to its edge.
        drag(picker, edge, edge, edge, picker.getHeight());
        assertEquals(0xFF000000, newColor.getColor());
        // Dragging along the alpha bar below the square to its right end makes the colour transparent.
        drag(picker, edge, picker.getHeight() - edge - 1, picker.getWidth(), picker.getHeight() - edge - 1);
        // The colour is still black from the drag before, and alpha 0 makes it fully 0.
        assertEquals(0x00000000, newColor.getColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the positive button, the border panel on the form shows the colour from the
        // dialog.
        assertEquals(newColor.getColor(), ((ColorPanelView) cfg.findViewById(R.id.cfg_cpv_border_color)).getColor());
    }

    /**
     * Sends down, move and up with down time and event time 0 and no meta state. The move and up
     * events both carry the end point.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void backLeavesTheResultCanceled() {
        int id = placeWidget(DdayWidgetPro_2X1.class);
        ActivityController<DdayWidgetCfg_2X1> controller = configure(DdayWidgetCfg_2X1.class, placing(id));
        // Back is pressed before Apply, so no result is ever set. An Activity's result code starts
        // as RESULT_CANCELED, which a widget host treats as a cancelled placement.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void showTapToEditAndRemove() throws ReflectiveOperationException {
        int id = placeWidget(DdayWidgetPro_2X2.class);
        // The -3 day offset puts the date three days in the past, shown as D+3. With the values
        // that follow, the title is expected at the top right rather than centred.
        storeRow(id, "Trip", -3, 2, 0, false, 9, 0, false, 9, 0);
        // Calling onUpdate directly pushes RemoteViews for the id, so getViewFor has a view to
        // read. providerOf uses reflection, hence the checked exception.
        providerOf(id).onUpdate(app, awm, new int[] { id });
        View widget = shadowOf(awm).getViewFor(id);
        assertEquals("D+3", text(widget, R.id.provider_dday));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.provider_title_right_top).getVisibility());
        assertEquals("Trip", text(widget, R.id.provider_title_right_top));
        assertEquals(View.GONE, widget.findViewById(R.id.provider_title_center_center).getVisibility());

        // Robolectric's click on the inflated view fires the PendingIntent set on main_layout, and
        // the started activity is captured on the application.
        widget.findViewById(R.id.main_layout).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // Tapping opens the shared DdayWidgetCfg base class, not the 2X2 subclass used when
        // placing.
        assertEquals(DdayWidgetCfg.class.getName(), edit.getComponent().getClassName());
        // Built from the tap intent, the form loads the stored title shown next.
        DdayWidgetCfg cfg = configure(DdayWidgetCfg.class, edit).get();
        assertEquals("Trip", ((EditText) cfg.findViewById(R.id.cfg_et_title)).getText().toString());
        ((EditText) cfg.findViewById(R.id.cfg_et_title)).setText("Holiday");
        cfg.findViewById(R.id.cfg_btn_apply).performClick();
        // Apply writes the new title to the row and redraws the widget, which is why both are
        // asserted.
        assertEquals("Holiday", row(id).title);
        assertEquals("Holiday", text(shadowOf(awm).getViewFor(id), R.id.provider_title_right_top));

        providerOf(id).onDeleted(app, new int[] { id });
        // After onDeleted the row is still readable, but its set flag is false.
        assertEquals(false, row(id).set);
    }

    @Test
    public void remindersFireAtTheirMinuteAndTheNextIsScheduledAfterThem() throws InterruptedException {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota")); // west of UTC, without summer time
        // The trigger time is compared to the millisecond below, so next has to be an exact minute
        // boundary.
        Calendar next = onTheMinuteIn(Calendar.MINUTE, 1);
        // The date of that minute: tomorrow when it is the minute after midnight.
        int days = daysTo(next);
        int hour = next.get(Calendar.HOUR_OF_DAY);
        int minute = next.get(Calendar.MINUTE);
        // At that minute: the D-Day reminder of one widget, and the day-before reminder of another whose
        // D-Day reminder is at 09:00 of the day after.
        int launch = placeWidget(DdayWidgetPro_1X1.class);
        // Launch: its D-Day reminder is at the coming minute on that date. Its day-before reminder
        // is off.
        storeRow(launch, "Launch", days, 1, 1, false, 9, 0, true, hour, minute);
        int exam = placeWidget(DdayWidgetPro_2X1.class);
        // Exam: its D-Day is one day later, so its day-before reminder falls on the same date at
        // the coming minute. Its D-Day reminder is at 09:00.
        storeRow(exam, "Exam", days + 1, 1, 1, true, hour, minute, true, 9, 0);
        // A later widget whose only reminder is at 09:00 two days on, which is later than Exam's
        // 09:00. The scheduler has to pick the earlier of the two.
        storeRow(placeWidget(DdayWidgetPro_2X2.class), "Later", days + 2, 1, 1, false, 9, 0, true, 9, 0);
        // Makes AlarmManager.canScheduleExactAlarms() report true under Robolectric.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmController.startAlarm(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());

        // Waits on the real clock until 50 ms past the trigger before firing by hand. If the
        // minute has already passed, max(0, …) reduces the wait to 50 ms.
        Thread.sleep(Math.max(0, next.getTimeInMillis() - System.currentTimeMillis()) + 50);
        alarms.fireAlarm(alarm);
        // Firing sends the alarm's PendingIntent. Idling then runs the receiver that posts the
        // notifications and schedules the next alarm.
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notifications are looked up by widget id. Each reminder kind must use its own channel.
        assertEquals(app.getString(R.string.noti_channel_id_dday), shadowOf(notifications).getNotification(launch).getChannelId());
        assertEquals(app.getString(R.string.noti_channel_id_before), shadowOf(notifications).getNotification(exam).getChannelId());
        // The fired reminder flags are cleared so that neither reminder fires again.
        assertEquals(false, row(launch).ddayNotiSet);
        assertEquals(false, row(exam).tdbNotiSet);
        // Only the hour is set, so the 09:00 expected here relies on Static.toCalendar leaving
        // minutes, seconds and milliseconds at zero.
        Calendar examDay = Static.toCalendar(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DATE) + 1);
        examDay.set(Calendar.HOUR_OF_DAY, 9);
        assertEquals(examDay.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void shareAndMenu() {
        int id = placeWidget(DdayWidgetPro_1X1.class);
        DdayWidgetCfg cfg = configure(DdayWidgetCfg_1X1.class, placing(id)).get();
        ((EditText) cfg.findViewById(R.id.cfg_et_title)).setText("Party");
        // The date was never picked, so the shared text starts with today's date.
        cfg.findViewById(R.id.cfg_btn_get_full).performClick();
        Intent share = shadowOf(cfg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance()) + " Party",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // clickMenuItem takes menu item ids. Item 1 opens the intro screen, and item 3 opens a
        // market: URI, of which only the scheme is checked.
        shadowOf(cfg).clickMenuItem(1);
        assertEquals(IntroAct.class.getName(), shadowOf(cfg).getNextStartedActivity().getComponent().getClassName());
        shadowOf(cfg).clickMenuItem(3);
        assertEquals("market", shadowOf(cfg).getNextStartedActivity().getData().getScheme());
    }
}
