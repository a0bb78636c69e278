/*
 * Robolectric tests for the memo widget, built on the same DdayWidgetHost placing helpers and the
 * ListScreens list helpers. They configure each of the five sizes, share and open help, redraw
 * from a stored row, and tap to edit and delete. They also pick and delete memos in the
 * stored-memo list, save and restore a backup through a documents provider, and check the
 * text-size range and the date line for each choice and size. Rows are written and read directly
 * through MemoDBAdapter, and the adapter is opened and closed around each use.
 */
package com.telvetro.memo;

import static com.telvetro.ListScreens.*;
import static com.telvetro.dday.DdayWidgetHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvetro.DocumentsStandIn;
import com.telvetro.dday.R;
import com.telvetro.memo.config.MemoDataListAct;
import com.telvetro.memo.config.MemoWidgetCfg;
import com.telvetro.memo.config.MemoWidgetCfg_1x1;
import com.telvetro.memo.config.MemoWidgetCfg_2x1;
import com.telvetro.memo.config.MemoWidgetCfg_2x2;
import com.telvetro.memo.config.MemoWidgetCfg_4x1;
import com.telvetro.memo.config.MemoWidgetCfg_4x2;
import com.telvetro.memo.db.MemoDBAdapter;
import com.telvetro.memo.object.MemoWidgetData;
import com.telvetro.memo.provider.MemoWidgetPro_1x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x2;
import com.telvetro.memo.provider.MemoWidgetPro_4x1;
import com.telvetro.memo.provider.MemoWidgetPro_4x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoWidgetTest {
    /**
     * A widget id that is never placed. Rows stored under it stand for memos with no widget on
     * screen.
     */
    private static final int UNPLACED = 999;
    /**
     * Epoch milliseconds passed as the creation time. The date line shows it for showDate choice
     * 0.
     */
    private static final long MADE = 1700000000000L; // 2023-11-14
    /**
     * Passed as the edit time and shown for showDate choice 1.
     */
    private static final long EDITED = 1710000000000L; // 2024-03-09

    /**
     * One widget manager for the test, used to read back the views drawn for each widget id.
     */
    private final AppWidgetManager awm = awm();

    /**
     * Places the widget with the memo layout, so the inflated view has the memo and date ids
     * looked up below.
     */
    private static int placeMemo(Class<? extends AppWidgetProvider> provider) {
        return placeWidget(provider, R.layout.memo_widget_pro);
    }

    /**
     * Inserts a row with the set flag true, text size 20 and fixed colours. Only the memo, the
     * alignments and the date choice vary between calls.
     */
    private static void storeMemo(int widgetId, String memo, int alignH, int alignV, int showDate) {
        MemoDBAdapter db = new MemoDBAdapter(app());
        db.open();
        db.insertDbRowDDay(widgetId, true, memo, MADE, EDITED, 20, alignH, alignV, showDate, 0xFF000000, 0xFFFFFFFF, 1, 0xFF0000FF);
        db.close();
    }

    /**
     * Fields are read from the result even after a row is deleted, where memo comes back null. The
     * tests therefore expect an object rather than null for a missing row.
     */
    private static MemoWidgetData memoRow(int widgetId) {
        MemoDBAdapter db = new MemoDBAdapter(app());
        db.open();
        MemoWidgetData data = db.findWidgetDataWithWidgetId(widgetId);
        db.close();
        return data;
    }

    /**
     * Spinner selection callbacks are posted rather than called at once, so the looper is idled
     * before the form is read.
     */
    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void placeEachSizeWriteAMemoAndApply() {
        Class<?>[][] sizes = { { MemoWidgetPro_1x1.class, MemoWidgetCfg_1x1.class }, { MemoWidgetPro_2x1.class, MemoWidgetCfg_2x1.class },
                { MemoWidgetPro_2x2.class, MemoWidgetCfg_2x2.class }, { MemoWidgetPro_4x1.class, MemoWidgetCfg_4x1.class },
                { MemoWidgetPro_4x2.class, MemoWidgetCfg_4x2.class } };
        for (Class<?>[] size : sizes) {
            @SuppressWarnings("unchecked")
            int id = placeMemo((Class<? extends AppWidgetProvider>) size[0]);
            @SuppressWarnings("unchecked")
            MemoWidgetCfg form = configure((Class<MemoWidgetCfg>) size[1], placing(id)).get();
            ((EditText) form.findViewById(R.id.cfg_et_memo)).setText("Buy milk");
            // Two steps up reach 16 pt, the size then checked on the label, the stored row and the
            // widget.
            form.findViewById(R.id.cfg_btn_text_size_big).performClick();
            form.findViewById(R.id.cfg_btn_text_size_big).performClick();
            assertEquals(form.getString(R.string.cfg_text_size) + " (16 pt)", ((TextView) form.findViewById(R.id.cfg_tv_text_size)).getText().toString());
            // Position 2 in both spinners puts the memo in the right-bottom view that is read
            // below.
            select(form, R.id.cfg_sp_text_align_h, 2);
            select(form, R.id.cfg_sp_text_align_v, 2);

            form.findViewById(R.id.config_button_apply).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            assertEquals(id, shadowOf(form).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            MemoWidgetData data = memoRow(id);
            assertEquals("Buy milk", data.memo);
            assertEquals(16, data.tSize);
            View widget = shadowOf(awm).getViewFor(id);
            TextView memo = widget.findViewById(R.id.provider_memo_right_bottom);
            assertEquals(View.VISIBLE, memo.getVisibility());
            assertEquals("Buy milk", memo.getText().toString());
            // getTextSize is in pixels. At Robolectric's default density and font scale of 1, a
            // size set in sp gives the same number.
            assertEquals(16f, memo.getTextSize(), 0.01f);
        }
    }

    @Test
    public void shareAndHelp() {
        MemoWidgetCfg form = configure(MemoWidgetCfg_2x1.class, placing(placeMemo(MemoWidgetPro_2x1.class))).get();
        ((EditText) form.findViewById(R.id.cfg_et_memo)).setText("Call mum");
        form.findViewById(R.id.config_button_get_full).performClick();
        Intent share = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Unlike the D-Day share, the shared text is the memo alone, with no date.
        assertEquals("Call mum", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(form).clickMenuItem(1);
        assertEquals("com.telvetro.common.activity.IntroAct", shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showTapToEditAndRemove() throws ReflectiveOperationException {
        int id = placeMemo(MemoWidgetPro_4x2.class);
        // Horizontal alignment 0 and vertical 1 put the memo at the left centre, and date choice 1
        // shows the edit time.
        storeMemo(id, "Gym at 7", 0, 1, 1);
        providerOf(id).onUpdate(app(), awm, new int[] { id });
        View widget = shadowOf(awm).getViewFor(id);
        assertEquals("Gym at 7", text(widget, R.id.provider_memo_left_center));
        assertEquals(View.GONE, widget.findViewById(R.id.provider_memo_center_center).getVisibility());
        // The 4x2 size shows the weekday in the date line.
        assertEquals(DateFormat.format("yyyy-MM-dd (EEE)", EDITED).toString(), text(widget, R.id.provider_start_date));

        // The tap fires the widget's PendingIntent, which opens the shared MemoWidgetCfg base
        // class.
        widget.findViewById(R.id.main_layout).performClick();
        Intent edit = shadowOf(app()).getNextStartedActivity();
        assertEquals(MemoWidgetCfg.class.getName(), edit.getComponent().getClassName());
        MemoWidgetCfg form = configure(MemoWidgetCfg.class, edit).get();
        // The form opened by the tap loads the stored memo.
        assertEquals("Gym at 7", ((EditText) form.findViewById(R.id.cfg_et_memo)).getText().toString());

        providerOf(id).onDeleted(app(), new int[] { id });
        assertFalse(memoRow(id).set);
    }

    @Test
    public void pickAndDeleteInTheStoredList() {
        // Sets up one placed widget with a memo and one memo with no widget. A third widget is
        // placed and left open in its form to receive the pick.
        int placed = placeMemo(MemoWidgetPro_2x2.class);
        storeMemo(placed, "Placed memo", 1, 1, 0);
        storeMemo(UNPLACED, "Old memo", 1, 1, 0);
        MemoWidgetCfg form = configure(MemoWidgetCfg_2x2.class, placing(placeMemo(MemoWidgetPro_2x2.class))).get();
        form.findViewById(R.id.cfg_btn_get_db).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The list is built from the intent the form started for a result, so finishing it yields
        // a result for the form.
        MemoDataListAct list = Robolectric.buildActivity(MemoDataListAct.class, started.intent).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The order of the two rows is not fixed, so the index of the unplaced memo is found by
        // its text.
        int old = hasText(row(rows, 0), "Old memo") ? 0 : 1;

        // Tapping the emoticon_160 image on the placed row opens a dialog. After its positive
        // button, the expected message is dday_dlg_data_set_message.
        imageShowing(row(rows, 1 - old), R.drawable.emoticon_160).performClick();
        assertEquals(list.getString(R.string.dday_dlg_data_set_message), shadowOf(clickDialogButton(AlertDialog.BUTTON_POSITIVE)).getMessage());

        tapRow(rows, old);
        // Picking a row finishes with result code 2, not RESULT_OK, which is -1.
        assertEquals(2, shadowOf(list).getResultCode());
        // Robolectric does not route results between separately built activities, so the list's
        // result is handed to the form by hand.
        shadowOf(form).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Old memo", ((EditText) form.findViewById(R.id.cfg_et_memo)).getText().toString());

        // Built without an intent, this time the list is not opened for a result.
        ActivityController<MemoDataListAct> again = Robolectric.buildActivity(MemoDataListAct.class).setup();
        rows = again.get().findViewById(R.id.list);
        assertEquals(1, old);
        // On the unplaced row, the emoticon_170 image leads to the delete dialog.
        imageShowing(row(rows, old), R.drawable.emoticon_170).performClick();
        rows = turnedWithDialog(again, 1).findViewById(R.id.list); // the delete dialog
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Only the unplaced memo is removed. The placed memo and one list row remain.
        assertNull(memoRow(UNPLACED).memo);
        assertEquals("Placed memo", memoRow(placed).memo);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void backupSavedAndRestored() {
        // setupContentProvider creates the provider and registers it under AUTHORITY, so the URIs
        // from DocumentsStandIn.document resolve to it.
        DocumentsStandIn documents = Robolectric.setupContentProvider(DocumentsStandIn.class, DocumentsStandIn.AUTHORITY);
        storeMemo(UNPLACED, "Keep me", 1, 1, 0);
        ActivityController<MemoDataListAct> list = Robolectric.buildActivity(MemoDataListAct.class).setup();
        // Menu choice 0 asks for a document to save into, proposing memo_backup.dat as the title.
        ShadowActivity.IntentForResult save = askDocument(list.get(), 0);
        assertEquals("memo_backup.dat", save.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri backup = DocumentsStandIn.document("memo_backup.dat");
        // Delivers the chosen URI as if the document picker had returned it.
        answer(list, save, new Intent().setData(backup));
        assertEquals(list.get().getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(documents.file(backup).length() > 0);

        MemoDBAdapter db = new MemoDBAdapter(app());
        db.open();
        // The row is deleted so the restore below has something to bring back.
        db.deleteDbRowDDay(memoRow(UNPLACED).rowId);
        db.close();
        // Loading dday_backup.dat, a name this test never writes, must fail with the memo
        // load-fail toast and leave the memo absent.
        answer(list, askDocument(list.get(), 1), new Intent().setData(DocumentsStandIn.document("dday_backup.dat")));
        assertEquals(list.get().getString(R.string.toast_memo_load_fail), ShadowToast.getTextOfLatestToast());
        assertNull(memoRow(UNPLACED).memo);

        answer(list, askDocument(list.get(), 1), new Intent().setData(backup));
        assertEquals("Keep me", memoRow(UNPLACED).memo);
    }

    @Test
    public void textSizeStaysWithin6And100() {
        MemoWidgetCfg form = configure(MemoWidgetCfg_1x1.class, placing(placeMemo(MemoWidgetPro_1x1.class))).get();
        TextView size = form.findViewById(R.id.cfg_tv_text_size);
        SeekBar bar = form.findViewById(R.id.cfg_sb_text_size);
        // The bar spans 0 to 94 and maps progress p to p + 6 pt: 0 is 6 pt and 94 is 100 pt.
        assertEquals(94, bar.getMax());
        // Ten steps down reach the floor of 6 pt, and no further clicks are needed to show that it
        // stops there.
        for (int i = 0; i < 10; i++) {
            form.findViewById(R.id.cfg_btn_text_size_small).performClick();
        }
        assertTrue(size.getText().toString().endsWith("(6 pt)"));
        // Calling the listener with fromUser true stands for a user drag to the bar's maximum.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 94, true);
        assertTrue(size.getText().toString().endsWith("(100 pt)"));
        // One step up from 100 pt leaves the label at 100 pt.
        form.findViewById(R.id.cfg_btn_text_size_big).performClick();
        assertTrue(size.getText().toString().endsWith("(100 pt)"));
    }

    @Test
    public void dateLinePerChoiceAndPerSize() throws ReflectiveOperationException {
        // The 4x1 size shows the weekday and the 1x1 size does not. Index 0 holds the creation
        // time and index 1 the edit time, matching showDate choices 0 and 1.
        String[] wide = { DateFormat.format("yyyy-MM-dd (EEE)", MADE).toString(), DateFormat.format("yyyy-MM-dd (EEE)", EDITED).toString() };
        String[] narrow = { DateFormat.format("yyyy-MM-dd", MADE).toString(), DateFormat.format("yyyy-MM-dd", EDITED).toString() };
        int small = placeMemo(MemoWidgetPro_1x1.class);
        int large = placeMemo(MemoWidgetPro_4x1.class);
        // Choice 2 hides the date line on both sizes, so the arrays are read only for choices 0
        // and 1.
        for (int choice = 0; choice < 3; choice++) {
            storeMemo(small, "m", 1, 1, choice);
            storeMemo(large, "m", 1, 1, choice);
            // Each widget is redrawn after its row is stored again, so the views read below
            // reflect the current choice.
            providerOf(small).onUpdate(app(), awm, new int[] { small });
            providerOf(large).onUpdate(app(), awm, new int[] { large });
            TextView smallDate = shadowOf(awm).getViewFor(small).findViewById(R.id.provider_start_date);
            TextView largeDate = shadowOf(awm).getViewFor(large).findViewById(R.id.provider_start_date);
            if (choice == 2) {
                assertEquals(View.GONE, smallDate.getVisibility());
                assertEquals(View.GONE, largeDate.getVisibility());
            } else {
                assertEquals(narrow[choice], smallDate.getText().toString());
                assertEquals(wide[choice], largeDate.getText().toString());
            }
        }
    }
}
