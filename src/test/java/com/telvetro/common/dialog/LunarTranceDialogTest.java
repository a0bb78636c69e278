/*
 * Drives the widget configure form's lunar-date dialog under Robolectric with Korean resources.
 * Each test picks a solar date in the form's date picker, opens the lunar dialog, turns or drags
 * its year, month and day wheels, then reads the dialog's lunar label and the solar date that OK
 * writes back into the form's date field. open fills the shared fields cfg, dialog, wheels and
 * lunarText, and turn and pressOk rely on them, so open runs first in every test. The zone rule
 * restores the default time zone, which one test changes.
 */
package com.telvetro.common.dialog;

import static com.telvetro.dday.DdayWidgetHost.configure;
import static com.telvetro.dday.DdayWidgetHost.placeWidget;
import static com.telvetro.dday.DdayWidgetHost.placing;
import static com.telvetro.dday.DdayWidgetHost.zoneRestored;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetro.dday.R;
import com.telvetro.dday.config.DdayWidgetCfg_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class LunarTranceDialogTest {
    /**
     * Takes the default zone before each test and puts it back after, so the New York zone set
     * below does not carry into other tests in the same JVM.
     */
    @Rule
    public final TestRule zone = zoneRestored();
    private DdayWidgetCfg_1X1 cfg;
    private AlertDialog dialog;
    /**
     * Filled in view-tree order by find; turn and the drag test read index 0, 1 and 2 as the year,
     * month and day wheels.
     */
    private final List<WheelView> wheels = new ArrayList<>();
    /**
     * Stays null until find meets the label, which ends open's polling loop; a second open in one
     * test needs it reset to null first.
     */
    private TextView lunarText;

    /** Opens the form on a solar date, then the lunar dialog from it, once its wheels have settled. */
    private void open(int year, int month, int day) throws InterruptedException {
        // Binds a 1x1 widget, then starts its configure activity for that id and runs it through
        // setup.
        cfg = configure(DdayWidgetCfg_1X1.class, placing(placeWidget(DdayWidgetPro_1X1.class))).get();
        cfg.findViewById(R.id.cfg_et_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the one-based month is lowered by one, e.g.
        // June becomes 5.
        datePicker.updateDate(year, month - 1, day);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the picked date reaches the form and the lunar button
        // turns visible.
        ShadowLooper.idleMainLooper();

        View lunarButton = cfg.findViewById(R.id.cfg_btn_lunar);
        assertEquals(View.VISIBLE, lunarButton.getVisibility());
        lunarButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog sets its wheels from a short-lived thread, a moment after it opens.
        for (int i = 0; i < 100 && lunarText == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            wheels.clear();
            find(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first walk: a WheelView is collected without searching inside it, a TextView starting
     * with the lunar label is kept, and any other ViewGroup is searched child by child.
     */
    private void find(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("음력 :")) {
            lunarText = (TextView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Turns the year, month and day wheels to the given positions (year index 0 is 1900). */
    private void turn(int year, int monthIndex, int dayIndex) {
        // Year 2024 sets the year wheel to item 124.
        wheels.get(0).setCurrentItem(year - 1900);
        wheels.get(1).setCurrentItem(monthIndex);
        wheels.get(2).setCurrentItem(dayIndex);
    }

    private String pressOk() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ((EditText) cfg.findViewById(R.id.cfg_et_date)).getText().toString();
    }

    @Test
    public void lunarDatePickedInTheDialogBecomesTheFormsSolarDate() throws InterruptedException {
        open(2020, 6, 1);
        // Month and day indexes are zero-based, so this is lunar 2024, month 1, day 1.
        turn(2024, 0, 0);
        assertEquals("음력 : 2024년 1월 1일", lunarText.getText().toString());
        assertEquals("2024-02-10", pressOk());
    }

    @Test
    public void draggingTheDayWheelUpMovesToLaterDays() throws InterruptedException {
        open(2024, 2, 10);
        WheelView day = wheels.get(2);
        // The height of the wheel's second child is used as one row.
        float row = day.getChildAt(1).getHeight();
        float x = day.getWidth() / 2f;
        // Pressing three rows down and lifting one row down drags up by two rows: lunar day 1
        // becomes 3, and solar 02-10 becomes 02-12.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 3 * row, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, row, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, row, 0));
        assertEquals("음력 : 2024년 1월 3일", lunarText.getText().toString());
        assertEquals("2024-02-12", pressOk());
    }

    @Test
    public void leapMonthFollowsItsBaseMonth() throws InterruptedException {
        open(2020, 6, 1);
        // In 2023 index 2 falls on the leap month listed right after month 2 at index 1.
        turn(2023, 2, 0);
        assertEquals("음력 : 2023년 (윤)2월 1일", lunarText.getText().toString());
        assertEquals("2023-03-22", pressOk());
    }

    @Test
    public void lastDayOfA29DayMonthAndTheDayAfter() throws InterruptedException {
        open(2024, 3, 10);
        assertEquals("음력 : 2024년 2월 1일", lunarText.getText().toString());
        // The opened date already shows the day after month 1's last day; index 28 turns back to
        // day 29, giving 03-09.
        turn(2024, 0, 28);
        assertEquals("음력 : 2024년 1월 29일", lunarText.getText().toString());
        assertEquals("2024-03-09", pressOk());
    }

    @Test
    public void westOfUtcInSummerTimeTheGivenDateIsKept() throws InterruptedException {
        // Set before open, so the form and the dialog both work in a zone behind UTC during its
        // summer time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        open(2024, 7, 1);
        assertEquals("음력 : 2024년 5월 26일", lunarText.getText().toString());
        assertEquals("2024-07-01", pressOk());
    }

    @Test
    public void yearBoundary() throws InterruptedException {
        open(2024, 2, 10);
        assertEquals("음력 : 2024년 1월 1일", lunarText.getText().toString());
        assertEquals("2024-02-10", pressOk());
        // Cleared so the second open polls for the new dialog's label instead of stopping at once
        // on the first one.
        lunarText = null;
        open(2024, 2, 9);
        assertEquals("음력 : 2023년 12월 30일", lunarText.getText().toString());
        assertEquals("2024-02-09", pressOk());
    }
}
