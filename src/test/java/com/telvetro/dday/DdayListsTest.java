package com.telvetro.dday;

import static com.telvetro.ListScreens.*;
import static com.telvetro.dday.DdayWidgetHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetro.DocumentsStandIn;
import com.telvetro.StandInProvider;
import com.telvetro.common.dialog.WaitDlg;
import com.telvetro.dday.config.DdayCalendarListAct;
import com.telvetro.dday.config.DdayDataListAct;
import com.telvetro.dday.config.DdayWidgetCfg;
import com.telvetro.dday.config.DdayWidgetCfg_2X1;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DdayListsTest {
    /**
     * Widget id given to rows stored without placing a widget; the tests treat such rows as
     * unused.
     */
    private static final int UNPLACED = 999;

    /** Stands for the system calendar: returns the stored event instances that begin in the asked window. */
    public static class CalendarStandIn extends StandInProvider {
        /**
         * Each entry is {title, begin millis}. onCreate clears it when the provider is set up, so
         * tests add events only after setupContentProvider, and events from earlier tests do not
         * carry over.
         */
        static final List<Object[]> EVENTS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            EVENTS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            long begin = Long.parseLong(uri.getPathSegments().get(2));
            long end = Long.parseLong(uri.getPathSegments().get(3));
            EVENTS.stream().filter(e -> (long) e[1] >= begin && (long) e[1] <= end).forEach(cursor::addRow);
            return cursor;
        }
    }

    private DdayWidgetCfg form() {
        // Binds a 2x1 widget and returns its configure form, already through setup.
        return configure(DdayWidgetCfg_2X1.class, placing(placeWidget(DdayWidgetPro_2X1.class))).get();
    }

    private String title(Activity form) {
        return ((EditText) form.findViewById(R.id.cfg_et_title)).getText().toString();
    }

    /**
     * Intent of the list last opened from the form, kept so returnTo answers that same request.
     */
    private Intent started;

    /** Opens the list the form started for a result. */
    private <T extends Activity> T openedFromForm(DdayWidgetCfg form, Class<T> list) {
        started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(list.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(list, started).setup().get();
    }

    /** Hands the finished list's result back to the form. */
    private void returnTo(DdayWidgetCfg form, Activity list) {
        assertTrue(list.isFinishing());
        // Robolectric matches the result to the earlier request by its intent, so started has to
        // come from openedFromForm on this form.
        shadowOf(form).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Returns the first row index whose row shows the title, or fails the test.
     */
    private static int rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(row(list, i), title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    @Test
    public void pickAStoredDdayIntoTheForm() {
        // Stored ten days ahead, so the form's preview reads D-10 once the row is picked.
        storeRow(UNPLACED, "Wedding", 10, 1, 1, false, 9, 0, false, 9, 0);
        DdayWidgetCfg form = form();
        form.findViewById(R.id.cfg_btn_get_db).performClick();
        DdayDataListAct list = openedFromForm(form, DdayDataListAct.class);
        tapRow(list(list), 0);
        // The data list finishes with result code 2 when a row is tapped.
        assertEquals(2, shadowOf(list).getResultCode());
        returnTo(form, list);
        assertEquals("Wedding", title(form));

        // A fresh data list closed from its home button finishes, and the form still previews the
        // picked row's D-10.
        DdayDataListAct again = Robolectric.buildActivity(DdayDataListAct.class).setup().get();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertEquals("D-10", ((TextView) form.findViewById(R.id.cfg_tv_preview_dday)).getText().toString());
    }

    @Test
    public void unusedRowsCanBeDeletedUsedOnesCannot() {
        int placed = placeWidget(DdayWidgetPro_2X1.class);
        storeRow(placed, "Placed", 2, 1, 1, false, 9, 0, false, 9, 0);
        storeRow(UNPLACED, "Unused", 1, 1, 1, false, 9, 0, false, 9, 0);
        ActivityController<DdayDataListAct> controller = Robolectric.buildActivity(DdayDataListAct.class).setup();
        DdayDataListAct list = controller.get();

        // The image on the placed row opens a dialog with the set message; accepting it leaves the
        // row bound to the same widget id.
        imageShowing(row(list(list), rowTitled(list(list), "Placed")), R.drawable.emoticon_160).performClick();
        assertEquals(list.getString(R.string.dday_dlg_data_set_message), shadowOf(clickDialogButton(AlertDialog.BUTTON_POSITIVE)).getMessage());
        assertEquals(placed, row(placed).widgetId);

        // Confirms the unused row is at index 1 before its delete image is tapped by that index.
        assertEquals(1, rowTitled(list(list), "Unused"));
        imageShowing(row(list(list), 1), R.drawable.emoticon_170).performClick();
        list = turnedWithDialog(controller, 1); // the delete dialog
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(row(UNPLACED).title);
        assertEquals("Placed", row(placed).title);
        assertEquals(1, list(list).getAdapter().getCount());
    }

    private DocumentsStandIn documents() {
        return Robolectric.setupContentProvider(DocumentsStandIn.class, DocumentsStandIn.AUTHORITY);
    }

    @Test
    public void backupSavedAndRestoredThroughTheDocumentPicker() {
        DocumentsStandIn documents = documents();
        storeRow(UNPLACED, "Keep me", 3, 1, 1, false, 9, 0, false, 9, 0);
        ActivityController<DdayDataListAct> list = Robolectric.buildActivity(DdayDataListAct.class).setup();

        // Index 0 asks for a document to create and index 1 for one to open, as the checked
        // actions show.
        ShadowActivity.IntentForResult save = askDocument(list.get(), 0);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        assertEquals("dday_backup.dat", save.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri backup = DocumentsStandIn.document("dday_backup.dat");
        answer(list, save, new Intent().setData(backup));
        assertEquals(list.get().getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());
        // The picked document now holds the written backup.
        assertTrue(documents.file(backup).length() > 0);

        // Deleted directly through the adapter so the restore has a row to bring back.
        new DdayDBAdapter(app()).open().deleteDbRowDDay(row(UNPLACED).rowId);
        ShadowActivity.IntentForResult load = askDocument(list.get(), 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, load.intent.getAction());
        // A null answer stands for a cancelled picker: a cancel toast, and nothing is restored.
        answer(list, load, null);
        assertEquals(list.get().getString(R.string.toast_load_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(row(UNPLACED).title);

        DocumentsStandIn.sizeUnknown = true;
        answer(list, askDocument(list.get(), 1), new Intent().setData(backup));
        assertEquals("Keep me", row(UNPLACED).title);
        assertEquals(1, list(list.get()).getAdapter().getCount());
    }

    @Test
    public void restoreRefusesAnotherFileAndMarksPlacedWidgetsSet() throws Exception {
        DocumentsStandIn documents = documents();
        int placed = placeWidget(DdayWidgetPro_2X1.class);
        storeRow(placed, "Placed", 1, 1, 1, false, 9, 0, false, 9, 0);
        storeRow(UNPLACED, "Unused", 2, 1, 1, false, 9, 0, false, 9, 0);
        ActivityController<DdayDataListAct> list = Robolectric.buildActivity(DdayDataListAct.class).setup();
        // The backup is taken while the placed widget's row is marked unset.
        new DdayDBAdapter(app()).open().updateDbRowSet(row(placed).rowId, false);
        Uri backup = DocumentsStandIn.document("dday_backup.dat");
        answer(list, askDocument(list.get(), 0), new Intent().setData(backup));

        Uri other = DocumentsStandIn.document("notes.dat");
        // The same bytes under another file name are refused with the load-fail toast, and the
        // deleted row stays gone.
        Files.copy(documents.file(backup).toPath(), documents.file(other).toPath(), StandardCopyOption.REPLACE_EXISTING);
        new DdayDBAdapter(app()).open().deleteDbRowDDay(row(UNPLACED).rowId);
        answer(list, askDocument(list.get(), 1), new Intent().setData(other));
        assertEquals(list.get().getString(R.string.toast_dday_load_fail), ShadowToast.getTextOfLatestToast());
        assertNull(row(UNPLACED).title);

        answer(list, askDocument(list.get(), 1), new Intent().setData(backup));
        // The backup held the placed row unset, yet after the restore it is set, while the unused
        // row stays unset.
        assertTrue(row(placed).set);
        assertFalse(row(UNPLACED).set);
    }

    @Test
    public void waitDialogUpdatedAndStoppedBeforeItsThreadIsReady() throws InterruptedException {
        DdayDataListAct list = Robolectric.buildActivity(DdayDataListAct.class).setup().get();
        // Delays the thread's looper setup by 300 ms, so the max, the value and stop below are all
        // issued before the thread can handle them.
        WaitDlg wait = new WaitDlg(list, "Saving", WaitDlg.DLG_TYPE_PROGRESS) {
            @Override
            protected void onLooperPrepared() {
                SystemClock.sleep(300); // a thread slow to start
                super.onLooperPrepared();
            }
        };
        wait.setProgressMax(10);
        wait.start();
        try {
            wait.setProgressValue(4);
            WaitDlg.stop(wait);
        } finally {
            // A bounded join, so a thread that never ends fails the isAlive check instead of
            // hanging the test.
            wait.join(5000);
        }
        assertFalse(wait.isAlive());
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog keeps the value 4 that was sent before the thread was ready, and has been
        // dismissed.
        assertEquals(4, shown.getProgress());
        assertFalse(shown.isShowing());
    }

    /**
     * Example: daysFromNow(7, 19) is seven days ahead at 19:00 local time; seconds and
     * milliseconds stay those of now.
     */
    private static long daysFromNow(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void calendarEventPickedIntoTheFormAfterThePermissionIsGranted() {
        Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
        CalendarStandIn.EVENTS.add(new Object[] { "Concert", daysFromNow(7, 19) });
        DdayWidgetCfg form = form();

        form.findViewById(R.id.cfg_btn_get_calendar).performClick();
        // The form asks for the calendar permission with request code 1000; the test grants it and
        // calls back with that same code.
        assertEquals(1000, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR);
        form.onRequestPermissionsResult(1000, new String[] { Manifest.permission.READ_CALENDAR },
                new int[] { PackageManager.PERMISSION_GRANTED });
        DdayCalendarListAct list = openedFromForm(form, DdayCalendarListAct.class);

        // Row 0 is the "earlier" row, so the event is row 1, seven days ahead, shown as D-7.
        assertEquals("D-7", ((TextView) row(list(list), 1).findViewById(R.id.textview_dday)).getText().toString());
        tapRow(list(list), 1);
        // The calendar list finishes with RESULT_FIRST_USER (1) when an event is tapped.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(list).getResultCode());
        returnTo(form, list);
        assertEquals("Concert", title(form));
        // The form's date is the event's day, compared as local yyyy-MM-dd.
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", daysFromNow(7, 0)).toString(),
                ((EditText) form.findViewById(R.id.cfg_et_date)).getText().toString());
    }

    @Test
    public void eventsOutsideTheWindowAreLeftOutUntilTheListReachesThem() {
        Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
        CalendarStandIn.EVENTS.add(new Object[] { "Past", daysFromNow(-20, 12) });
        CalendarStandIn.EVENTS.add(new Object[] { "Soon", daysFromNow(3, 12) });
        // Midday of the last day before the first window's end, which starts one day before today (in whole UTC days)
        long edge = (System.currentTimeMillis() / 86400000L + 58) * 86400000L + 43200000L;
        CalendarStandIn.EVENTS.add(new Object[] { "Edge", edge });
        CalendarStandIn.EVENTS.add(new Object[] { "Far", daysFromNow(80, 12) });
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR);
        DdayCalendarListAct list = Robolectric.buildActivity(DdayCalendarListAct.class).setup().get();
        ListView events = list(list);
        assertEquals(3, events.getAdapter().getCount()); // the "earlier" row, Soon, the "later" row
        assertEquals("Soon", ((TextView) row(events, 1).findViewById(R.id.textview_title)).getText().toString());

        // Tapping the "earlier" row loads the previous window, so Past takes row 1; the "later"
        // row is then at index 3, and tapping it adds Edge and Far, for six rows.
        tapRow(events, 0);
        assertEquals("Past", ((TextView) row(events, 1).findViewById(R.id.textview_title)).getText().toString());
        tapRow(events, 3);
        assertEquals(6, events.getAdapter().getCount());
        assertEquals("Edge", ((TextView) row(events, 3).findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Far", ((TextView) row(events, 4).findViewById(R.id.textview_title)).getText().toString());
        // Runs pending main-thread work before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void calendarListOpensEmptyWithoutACalendarProvider() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR);
        DdayCalendarListAct list = Robolectric.buildActivity(DdayCalendarListAct.class).setup().get();
        // With no provider registered for the calendar authority, the list still opens with its
        // navigation rows.
        assertEquals(2, list(list).getAdapter().getCount()); // the "earlier" and "later" rows alone
    }
}
