package com.telvetro.dday.config;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.telvetro.common.activity.BaseActivity;
import com.telvetro.common.activity.IntroAct;
import com.telvetro.common.adapter.IconTitleSpinnerAdapter;
import com.telvetro.common.alarm.AlarmController;
import com.telvetro.common.colorpicker.drawables.AlphaPatternDrawable;
import com.telvetro.common.colorpicker.views.ColorPanelView;
import com.telvetro.common.dialog.ColorPickerDialog;
import com.telvetro.common.dialog.DaysPickerDialog;
import com.telvetro.common.dialog.EmoticonPickerDialog;
import com.telvetro.common.dialog.LunarTranceDialog;
import com.telvetro.common.view.setting.ViewSetting;
import com.telvetro.dday.Constant;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.object.DdayWidgetData;
import com.telvetro.dday.provider.DdayWidgetPro;
import com.telvetro.helper.PreferenceHelper;
import com.telvetro.helper.adcontroller.BannerAdController;
import com.telvetro.helper.graphic.ColorControl;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * For a new widget, setPreViewSize picks the preview size by testing whether this object is a
 * DdayWidgetCfg_1X1, DdayWidgetCfg_2X1 or DdayWidgetCfg_2X2, so each widget size launches one of
 * those subclasses. Fields such as permissions, r, screenW, bac, TAG and isExactAlarmDoNotAskAgain
 * come from BaseActivity.
 */
public class DdayWidgetCfg
        extends BaseActivity
{
    /**
     * Dialog ids passed to showDialog. Ids 0–3 return a dialog that the activity caches and
     * reuses, refreshed in onPrepareDialog. Ids 4–9 build, show and return null, so they are
     * rebuilt on every call. The DLG_NEED_* and DLG_EXACT_ALARM ids of BaseActivity are permission
     * and settings prompts.
     */
    private final int dlg_need_full_ver = 0;
    private final int dlg_date_picker = 1;
    private final int dlg_tdb_noti_time_picker = 2;
    private final int dlg_dday_noti_time_picker = 3;
    private final int dlg_text_color_picker = 4;
    private final int dlg_back_color_picker = 5;
    private final int dlg_border_color_picker = 6;
    private final int dlg_anniversary_picker = 7;
    private final int dlg_emoticon_picker = 8;
    private final int dlg_lunar_calendar = 9;
    /**
     * Host-assigned widget id. For an edit it is parsed from the intent data string; for a new
     * widget it comes from EXTRA_APPWIDGET_ID. It keys the database row and the final RESULT_OK
     * intent.
     */
    private int mAppWidgetId;
    /**
     * Read once at construction, so a new widget's default date is the day the activity was
     * created, even if indicateResetWidget runs later.
     */
    private Calendar now;
    /**
     * Target date parts in Calendar form, with a zero-based month (January is 0). Every date
     * picker writes these three together, and showPreview, share and apply rebuild the date from
     * them.
     */
    private int mYear, mMonth, mDay;
    /**
     * widgetWidth and widgetHeight are the preview size in pixels. wSize is the size class: 0 for
     * 1x1, 1 for 2x1 and 2 for 2x2, as set in setPreViewSize and passed to
     * DdayWidgetPro.setWidgetSize on apply.
     */
    private int widgetWidth, widgetHeight, wSize;
    private String title;
    private float titleTextSize;
    private float ddayTextSize;
    /**
     * Spinner positions (0 to 2) used as indexes into Constant.ALIGN_H and Constant.ALIGN_V. The
     * database stores the index, and only the widget render and preview convert it to a gravity
     * value. The default 1 selects the middle entry of each spinner.
     */
    private int alignH;
    private int alignV;
    /**
     * Text color. On load its alpha is forced to 255, and the text color picker hides its alpha
     * slider.
     */
    private int tColor;
    /**
     * Background and border colors keep their alpha. showPreview splits each into an image alpha
     * and an opaque color filter.
     */
    private int bgColor;
    private int borderColor;
    /**
     * Emoticon index, with -1 meaning none. Any other value is a flat index into emoticonResId:
     * row = index / 5, column = index % 5.
     */
    private int emoticon;
    /**
     * 20 rows of 5 drawable ids, 100 in total, filled in onCreate and handed to the emoticon
     * picker so that its flat indexes match setEmoticon.
     */
    private int[][] emoticonResId;
    /**
     * Shape spinner position: 1 selects the rectangle drawables in showPreview, and any other
     * value selects the rounded ones.
     */
    private int shape;
    /**
     * Notification times on a 24-hour clock for the "before" channel (tdb*) and the D-Day channel
     * (dday*), defaulting to 09:00. They are written by the time pickers and loaded from the
     * database when editing.
     */
    private int tdbNotiHour, tdbNotiMin;
    private int ddayNotiHour, ddayNotiMin;
    /**
     * False when the widget id arrived in the intent data (editing an existing widget), true when
     * it came from the EXTRA_APPWIDGET_ID extra.
     */
    private boolean isNewWidget;
    /**
     * Opened and closed around each use rather than held open for the activity's lifetime.
     */
    private DdayDBAdapter dbHelper;
    /**
     * Cell size in pixels for the emoticon picker grid, computed in initLayoutComponent from the
     * screen width.
     */
    private int gridSize;
    /**
     * Database row for this widget id. A value of -1 makes the apply button insert a new row
     * instead of updating.
     */
    private int rowId;

    private TextView tvPreviewTitle;
    private TextView tvPreviewDday;
    private EditText etTitle;
    private EditText etDate;
    private EditText cfgTdbNotiTime;
    private EditText cfgDdayNotiTime;
    private CheckBox cbTdbNotiCheck;
    private CheckBox cbDdayNotiCheck;
    private ColorPanelView cpvTextColor;
    private ColorPanelView cpvBackColor;
    private ColorPanelView cpvBorderColor;
    private ImageView ivPreviewBg;
    private ImageView ivPreviewBorderOut;
    private ImageView ivPreviewBorderIn;
    private ImageView ivPreviewEmoticon;
    private ImageButton ibGetEmoticon;
    private ImageButton ibCountedDays;
    private Spinner spAlignH;
    private Spinner spAlignV;
    private Spinner spShape;
    private Button btnLunar;
    private RelativeLayout rlMain;
    private RelativeLayout rlPreview;

    /**
     * Sets the defaults that a new widget starts from. These fields are assigned before onCreate,
     * so indicateResetWidget can overwrite them for an edit.
     */
    public DdayWidgetCfg()
    {
        // Default
        mAppWidgetId = 0;
        now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH);
        mDay = now.get(Calendar.DAY_OF_MONTH);
        alignH = 1;
        alignV = 1;
        tColor = Color.WHITE;
        // Both default colors are fully opaque (alpha byte FF), so the preview shows them at full
        // strength until the user changes the alpha.
        bgColor = 0xFFE60011;
        borderColor = 0xFFF39700;
        emoticon = -1;
        emoticonResId = new int[20][5];
        shape = 0;
        tdbNotiHour = 9;
        tdbNotiMin = 0;
        ddayNotiHour = 9;
        ddayNotiMin = 0;
    }

    /**
     * Call order matters: the layout must be inflated and initLayoutComponent run before
     * indicateResetWidget, because the latter writes into the views it binds.
     * setResult(RESULT_CANCELED) must come before any way out of the screen, and rowId must be
     * known before the apply button can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // POST_NOTIFICATIONS is a runtime permission only from API 33. READ_CALENDAR stays at
        // index 0 on every level, which is why the calendar checks read permissions[0].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.POST_NOTIFICATIONS};
        } else {
            permissions = new String[]{Manifest.permission.READ_CALENDAR};
        }

        // Keeps the keyboard closed at launch even though the title field can take focus, so the
        // preview stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dday_widget_cfg);

        // Both channels are created on every launch. Repeating the call with an existing id keeps
        // the importance the user chose, so later isNotificationChannelEnabled checks see the
        // user's setting.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence name = getString(R.string.noti_channel_name_before);
        String description = getString(R.string.noti_channel_description_before);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(getString(R.string.noti_channel_id_before), name, importance);
        mChannel.setDescription(description);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);

        CharSequence nameDDday = getString(R.string.noti_channel_name_dday);
        String descriptionDDday = getString(R.string.noti_channel_description_dday);
        int importanceDDday = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannelDDday = new NotificationChannel(getString(R.string.noti_channel_id_dday), nameDDday, importanceDDday);
        mChannelDDday.setDescription(descriptionDDday);
        mChannelDDday.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannelDDday);

        // Until the apply button sets RESULT_OK, leaving the screen reports a cancelled setup, and
        // the host then drops a widget that was never configured.
        setResult(RESULT_CANCELED);

        // 데이타베이스 어댑터
        dbHelper = new DdayDBAdapter(this);

        // A data URI marks an edit launch: its whole string is the widget id, for example "42"
        // gives 42. Integer.parseInt throws NumberFormatException if the string is not a plain
        // number.
        Uri intentData = getIntent().getData();

        if (intentData != null) {
            isNewWidget = false;
            mAppWidgetId = Integer.parseInt(intentData.toString());
            // The size class comes from the launching intent when it was sent, otherwise from
            // Static.findDDayWidgetSize for this id.
            wSize = getIntent().getIntExtra("key_intent_widget_size", Static.findDDayWidgetSize(this, mAppWidgetId));
        } else {
            isNewWidget = true;

            // If they gave us an intent without the widget id, just bail.
            // 초기 설정시 App Widget ID를 가져와서 mAppWidgetId에 설정
            mAppWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        dbHelper.open();

        // The lookup happens once here. A widget first configured in this session therefore still
        // has rowId -1 until the activity is recreated.
        rowId = dbHelper.findWidgetRowId(mAppWidgetId);

        Log.d(TAG, "rowId = " + rowId);

        dbHelper.close();

        // Relies on the emoticon drawables having consecutive resource ids starting at
        // emoticon_000. Entry [i][j] = emoticon_000 + 5 * i + j, so [3][2] is emoticon_000 + 17.
        for (int i = 0; i < emoticonResId.length; i++) {
            for (int j = 0; j < emoticonResId[i].length; j++) {
                emoticonResId[i][j] = R.drawable.emoticon_000 + (emoticonResId[0].length * i + j);
            }
        }

        initLayoutComponent();
        resetPreference();
        // The banner controller must exist before the options menu is built, because
        // onCreateOptionsMenu reads its consent manager.
        bac = new BannerAdController(this, 0, R.id.bottom_layout);

        // 정밀 알람 권한
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // canScheduleExactAlarms exists only from API 31. After the user picks the neutral "do not
        // ask" button in DLG_EXACT_ALARM, the stored preference suppresses this prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Exact Alarm 권한 설정 확인
            if (!mAlarmManager.canScheduleExactAlarms() && !isExactAlarmDoNotAskAgain) {
                showDialog(DLG_EXACT_ALARM);
            }
        }

        // Loads stored values for an edit or today's date for a new widget, then syncs swatches
        // and spinners and draws the first preview.
        indicateResetWidget(isNewWidget, mAppWidgetId);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * The preview is resized on every resume, so its size is re-read after coming back from a
     * sub-activity, a settings screen or a rotation.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        setPreViewSize();

        Log.i(TAG, "onResume()");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Runs whether the user applied or backed out. The alarm schedule follows the database count
     * of active widgets: one or more keeps it running, zero stops it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        dbHelper.open();
        int countWidget = dbHelper.getActiveWidgetCount();
        dbHelper.close();

        if (countWidget > 0) {
            AlarmController.startAlarm(this);
        } else {
            AlarmController.stopAlarm(this);
        }

        Log.i(TAG, "onDestroy()");
    }

    /**
     * Two independent switches run in turn: the first reacts to the request code (settings and
     * permission detours), the second to the result code (list activities started with request
     * code 0). Settings screens normally return RESULT_CANCELED, which matches neither result
     * case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.e(TAG, "requestCode = " + requestCode);

        switch (requestCode) {
        // INTENT_REQUEST_CODE_EXACT_ALARM comes back from the exact alarm settings screen. The
        // alarm is started whatever the user chose there.
        case INTENT_REQUEST_CODE_EXACT_ALARM: {
            // 알람 발송 권한 설정한 경우
            AlarmController.startAlarm(this);
            break;
        }
        // The two channel request codes come back from the per-channel settings opened by the
        // DLG_NEED_NOTIFICATION_CHANNEL_* dialogs. The channel state is read again, because the
        // user may have left it off.
        case INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_BEFORE: {
            String beforeNotiChannel = getString(R.string.noti_channel_id_before);

            // The time picker opens again only when the channel is now on, so the user continues
            // where they left off before the detour.
            if (isNotificationChannelEnabled(beforeNotiChannel) == true) {
                // 기념일 1일전 알림 설정 가능
                cbTdbNotiCheck.setEnabled(true);

                // 시간 설정 다이얼로그 표시
                showDialog(dlg_tdb_noti_time_picker);
            } else {
                // 1일전 알림 설정 창으로 이동하지 않음
                cbTdbNotiCheck.setEnabled(false);
                Toast.makeText(this, R.string.toast_need_notification_channel_enabled, Toast.LENGTH_LONG).show();
            }

            break;
        }
        case INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_DDAY: {
            String beforeDdayChannel = getString(R.string.noti_channel_id_dday);

            if (isNotificationChannelEnabled(beforeDdayChannel) == true) {
                // D-Day 알림 설정 가능
                cbDdayNotiCheck.setEnabled(true);

                // 시간 설정 다이얼로그 표시
                showDialog(dlg_dday_noti_time_picker);
            } else {
                // 기념일 D-Day 알림 설정 창으로 이동하지 않음
                cbDdayNotiCheck.setEnabled(false);
                Toast.makeText(this, R.string.toast_need_notification_channel_enabled, Toast.LENGTH_LONG).show();
            }

            break;
        }
        // REQUEST_CODE_PERMISSION_CALENDAR also comes back from the app details screen opened
        // after the calendar permission was refused. The grant is checked again on return.
        case REQUEST_CODE_PERMISSION_CALENDAR: {
            // permissions[0] is READ_CALENDAR on every API level, so this repeats the same grant
            // check as the calendar button.
            if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // 양력 일정 가져오기
                startActivityIfNeeded(new Intent(this, DdayCalendarListAct.class), 0);
            } else {
                Toast.makeText(this, R.string.toast_need_read_calendar_permission, Toast.LENGTH_LONG).show();
            }
            break;
        }
        // Each notification request code comes from the DLG_NEED_PERMISSION_NOTIFICATION_* dialog
        // of the same channel. The global notification switch is checked first, then each
        // channel's checkbox is enabled to match.
        case REQUEST_CODE_PERMISSION_NOTIFICATION_BEFORE: {
            // The "before" path re-checks both channels, but only the "before" channel can raise a
            // prompt or a time picker here. The D-Day checkbox is just synced to its channel
            // state.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                String beforeNotiChannel = getString(R.string.noti_channel_id_before);

                if (isNotificationChannelEnabled(beforeNotiChannel) == false) {
                    // 1일전 일정 알림 설정으로 이동
                    cbTdbNotiCheck.setEnabled(false);
                    showDialog(DLG_NEED_NOTIFICATION_CHANNEL_BEFORE);
                } else {
                    // 기념일 1일전 알림 설정 가능
                    cbTdbNotiCheck.setEnabled(true);

                    // 시간 설정 다이얼로그 표시
                    showDialog(dlg_tdb_noti_time_picker);
                }

                // Syncs the other checkbox too, because turning on global notifications may have
                // made its channel usable as well.
                String beforeDdayChannel = getString(R.string.noti_channel_id_dday);

                if (isNotificationChannelEnabled(beforeDdayChannel) == false) {
                    cbDdayNotiCheck.setEnabled(false);
                } else {
                    cbDdayNotiCheck.setEnabled(true);
                }
            } else {
                cbTdbNotiCheck.setEnabled(false);
                cbDdayNotiCheck.setEnabled(false);

                Toast.makeText(this, R.string.toast_need_notification_permission, Toast.LENGTH_LONG).show();
            }
            break;
        }
        // Mirror of the "before" case with the two channels swapped: the D-Day channel may prompt
        // or open its picker, and the "before" checkbox is only synced.
        case REQUEST_CODE_PERMISSION_NOTIFICATION_DDAY: {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                String beforeDdayChannel = getString(R.string.noti_channel_id_dday);

                if (isNotificationChannelEnabled(beforeDdayChannel) == false) {
                    // D-Day 설정 알림 이동
                    cbDdayNotiCheck.setEnabled(false);
                    showDialog(DLG_NEED_NOTIFICATION_CHANNEL_DDAY);
                } else {
                    // D-Day 알림 설정 가능
                    cbDdayNotiCheck.setEnabled(true);

                    // 시간 설정 다이얼로그 표시
                    showDialog(dlg_dday_noti_time_picker);
                }

                String beforeNotiChannel = getString(R.string.noti_channel_id_before);

                if (isNotificationChannelEnabled(beforeNotiChannel) == false) {
                    cbTdbNotiCheck.setEnabled(false);
                } else {
                    cbTdbNotiCheck.setEnabled(true);
                }
            } else {
                cbTdbNotiCheck.setEnabled(false);
                cbDdayNotiCheck.setEnabled(false);

                Toast.makeText(this, R.string.toast_need_notification_permission, Toast.LENGTH_LONG).show();
            }
            break;
        }
        }

        // Result codes 1 and 2 are read whatever the request code was. Both cases read the
        // returned intent, so a result of 1 or 2 must come with one.
        switch (resultCode) {
        case 1: {
            Calendar c = new GregorianCalendar();
            // A missing millisecond extra falls back to 0, the epoch instant, which the default
            // time zone turns into a local date around the start of 1970.
            c.setTimeInMillis(intent.getLongExtra("key_intent_date_millsec", 0));

            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // 서브 액티비티에서 선택한 기념일에 대한 제목으로 치환
            title = intent.getStringExtra("key_intent_title");
            // The picked entry's title replaces whatever was typed. Setting the text also fires
            // the title TextWatcher, which redraws the preview once before the explicit call
            // below.
            etTitle.setText(title);
            etDate.setText(DateFormat.format("yyyy-MM-dd", c));

            showPreview();

            break;
        }
        case 2: {
            // Copies the settings of the chosen widget into this screen as if editing it.
            // mAppWidgetId and rowId are left unchanged, so applying saves those values for this
            // widget, not for the one they were read from.
            indicateResetWidget(false, intent.getIntExtra("key_intent_widget_id", 0));

            break;
        }
        }
    }

    /**
     * Called only after ActivityCompat.requestPermissions from the calendar button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        storePermissionResultToPreference(permissions);

        // A refusal has one of three outcomes: if needCheckPermissions returns true the settings
        // dialog is shown, a grant opens the calendar list, and any other refusal shows a snackbar
        // whose action opens the app details screen.
        switch (requestCode) {
        case REQUEST_CODE_PERMISSION_CALENDAR: {
            // 권한 요청 다시 묻지 않기 살펴보기
            if (needCheckPermissions(permissions[0])) {
                showDialog(DLG_NEED_PERMISSION_CALENDAR);
            } else if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // 양력 일정 가져오기
                startActivityIfNeeded(new Intent(this, DdayCalendarListAct.class), 0);
            } else {
                // The snackbar is anchored on rlMain, the root layout bound in
                // initLayoutComponent, so it cannot be shown before the layout is inflated.
                Snackbar snackbar = Snackbar.make(this.rlMain, R.string.toast_need_read_calendar_permission, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.permission_act_btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent appDetails = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appDetails.setData(Uri.fromParts("package", getPackageName(), null));
                        // Started with startActivity, not for a result, so returning from this
                        // screen does not re-run the calendar check in onActivityResult. Only the
                        // dialog path does.
                        startActivity(appDetails);
                        snackbar.dismiss();
                    }
                }).show();
            }
            break;
        }
        }
    }

    /**
     * Only the three cached dialogs need this. Without it a cached picker would reopen on the
     * values from its first creation, for example after case 2 of onActivityResult loaded another
     * widget's date.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id) {
        case dlg_date_picker:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        case dlg_tdb_noti_time_picker:
            ((TimePickerDialog) dialog).updateTime(tdbNotiHour, tdbNotiMin);
            break;
        case dlg_dday_noti_time_picker:
            ((TimePickerDialog) dialog).updateTime(ddayNotiHour, ddayNotiMin);
            break;
        }
    }

    /**
     * Ids returned from here are cached by the activity. Color, anniversary, emoticon and lunar
     * pickers instead show themselves and break out to return null, so each click builds a fresh
     * dialog seeded with the current fields.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
        case dlg_need_full_ver:
            // The cancel button has an empty handler, so pressing it just closes the dialog.
            return new AlertDialog.Builder(this).setTitle(R.string.dlg_need_full_ver_title).setMessage(R.string.dlg_need_full_ver_message).setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create();
        case dlg_date_picker:
            // Created once with the date current at that moment; later openings get the current
            // date through onPrepareDialog.
            return new DatePickerDialog(this, tDateSetListener, mYear, mMonth, mDay);
        case dlg_tdb_noti_time_picker:
            // The final true selects the 24-hour view, matching the hour range 0 to 23 stored in
            // the notification fields.
            return new TimePickerDialog(this, tTdbNotiTimeSetListener, tdbNotiHour, tdbNotiMin, true);
        case dlg_dday_noti_time_picker:
            return new TimePickerDialog(this, tDdayNotiTimeSetListener, ddayNotiHour, ddayNotiMin, true);
        // The OK handler copies the chosen color into the field and the swatch and redraws the
        // preview. Cancel leaves tColor unchanged.
        case dlg_text_color_picker: {
            final ColorPickerDialog c = new ColorPickerDialog(this, tColor);
            c.setTitle(R.string.color_picker_view_title);
            c.setAlphaSliderVisible(false);
            c.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    tColor = c.getColor();
                    cpvTextColor.setColor(tColor);
                    Log.d(TAG, "tColor = " + tColor);
                    showPreview();
                    c.cancel();
                }
            });
            c.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    c.cancel();
                }
            });

            c.show();
            break;
        }
        case dlg_back_color_picker: {
            final ColorPickerDialog c = new ColorPickerDialog(this, bgColor);
            c.setTitle(R.string.color_picker_view_title);
            // The alpha slider is shown here (and for the border) because showPreview and the
            // widget use the alpha byte of these colors. The text color picker hides it.
            c.setAlphaSliderVisible(true);
            c.setAlphaSliderText(R.string.color_picker_view_alpha);
            c.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    bgColor = c.getColor();
                    cpvBackColor.setColor(bgColor);
                    Log.d(TAG, "bColor = " + bgColor);
                    showPreview();
                    c.cancel();
                }
            });
            c.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    c.cancel();
                }
            });

            c.show();
            break;
        }
        case dlg_border_color_picker: {
            final ColorPickerDialog c = new ColorPickerDialog(this, borderColor);
            c.setTitle(R.string.color_picker_view_title);
            c.setAlphaSliderVisible(true);
            c.setAlphaSliderText(R.string.color_picker_view_alpha);
            c.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    borderColor = c.getColor();
                    cpvBorderColor.setColor(borderColor);
                    Log.d(TAG, "borderColor = " + borderColor);
                    showPreview();
                    c.cancel();
                }
            });
            c.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    c.cancel();
                }
            });

            c.show();
            break;
        }
        case dlg_anniversary_picker: {
            // Seeded with the current target date. Its selection writes the same three date fields
            // as the other date pickers and refreshes the date field and preview.
            DaysPickerDialog daysPickerDialog = new DaysPickerDialog(this, mYear, mMonth, mDay);
            daysPickerDialog.setOnListSelectListener(new DaysPickerDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int year, int month, int day)
                {
                    mYear = year;
                    mMonth = month;
                    mDay = day;

                    etDate.setText(DateFormat.format("yyyy-MM-dd", Static.toCalendar(year, month, day)));
                    showPreview();
                }
            });
            daysPickerDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {

                }
            });

            daysPickerDialog.show();
            break;
        }
        case dlg_emoticon_picker: {
            // The picker gets the same gridSize and emoticonResId table as the preview, so the
            // index it returns decodes correctly in setEmoticon.
            EmoticonPickerDialog emoticonDialog = new EmoticonPickerDialog(this);
            emoticonDialog.setGridSize(gridSize);
            emoticonDialog.setEmoticonResId(emoticonResId);
            emoticonDialog.setOnEmoticonChangeListener(new EmoticonPickerDialog.OnEmoticonChangeListener() {
                @Override
                public void onEmoticonChanged(int emoticon)
                {
                    DdayWidgetCfg.this.emoticon = emoticon;
                    setEmoticon(emoticon);

                    emoticonDialog.cancel();
                }
            });
            emoticonDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {

                }
            });
            // The neutral button clears the choice. Here emoticon is the field just set to -1, so
            // setEmoticon shows the empty images without a full preview redraw.
            emoticonDialog.setButton(Dialog.BUTTON_NEUTRAL, getString(R.string.dlg_emo_picker_btn_emo_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    DdayWidgetCfg.this.emoticon = -1;
                    setEmoticon(emoticon);
                }
            });

            emoticonDialog.show();
            break;
        }
        case dlg_lunar_calendar: {
            // Opens on the current target date. The OK handler converts the dialog's result from
            // milliseconds back into the three date fields.
            final LunarTranceDialog dialog = new LunarTranceDialog(this, "음력 -> 양력 변환", mYear, mMonth, mDay);
            dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {

                }
            });
            dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    Calendar c = new GregorianCalendar();
                    // The returned instant is read in the default time zone, so the date fields
                    // take the local calendar day of that instant.
                    c.setTimeInMillis(dialog.getLunarMillisecond());
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    etDate.setText(DateFormat.format("yyyy-MM-dd", c));
                    showPreview();
                }
            });
            dialog.show();
            break;
        }
        case DLG_NEED_PERMISSION_CALENDAR: {
            // Shown when the calendar permission can no longer be requested through the system
            // prompt. The positive button opens the app details screen, and the negative button
            // only shows a toast.
            return new AlertDialog.Builder(this).setTitle(R.string.dlg_alert_need_permission_title).setMessage(R.string.dlg_alert_need_calendar_msg).setPositiveButton(
                    R.string.permission_act_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Each settings redirect uses its own REQUEST_CODE_PERMISSION_* code
                            // so that onActivityResult can tell which check to redo on return.
                            startActivityIfNeeded(intent, REQUEST_CODE_PERMISSION_CALENDAR);
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(DdayWidgetCfg.this, R.string.toast_need_read_calendar_permission, Toast.LENGTH_LONG)
                            .show();
                }
            }).create();
        }
        case DLG_NEED_PERMISSION_NOTIFICATION_BEFORE: {
            return new AlertDialog.Builder(this).setTitle(R.string.dlg_alert_need_permission_title).setMessage(R.string.dlg_alert_need_notification_msg).setPositiveButton(
                    R.string.permission_act_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityIfNeeded(intent, REQUEST_CODE_PERMISSION_NOTIFICATION_BEFORE);
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(DdayWidgetCfg.this, R.string.toast_need_notification_permission, Toast.LENGTH_LONG).show();
                }
            }).create();
        }
        case DLG_NEED_PERMISSION_NOTIFICATION_DDAY: {
            return new AlertDialog.Builder(this).setTitle(R.string.dlg_alert_need_permission_title).setMessage(R.string.dlg_alert_need_notification_msg).setPositiveButton(
                    R.string.permission_act_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityIfNeeded(intent, REQUEST_CODE_PERMISSION_NOTIFICATION_DDAY);
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(DdayWidgetCfg.this, R.string.toast_need_notification_permission, Toast.LENGTH_LONG).show();
                }
            }).create();
        }
        case DLG_NEED_NOTIFICATION_CHANNEL_BEFORE: {
            // setCancelable(false) means back or an outside tap cannot dismiss the prompt; the
            // user must choose one of the two buttons.
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_alert_notification_channel_title)
                    .setMessage(R.string.dlg_alert_notification_channel_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_btn_check_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String beforeNotiChannel = getString(R.string.noti_channel_id_before);
                            // This opens the settings of the "before" channel only. Its request
                            // code brings the flow back to re-check that channel.
                            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()).putExtra(Settings.EXTRA_CHANNEL_ID, beforeNotiChannel);
                            startActivityIfNeeded(intent, INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_BEFORE);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Toast.makeText(DdayWidgetCfg.this, R.string.toast_need_notification_channel_enabled, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }
        case DLG_NEED_NOTIFICATION_CHANNEL_DDAY: {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_alert_notification_channel_title)
                    .setMessage(R.string.dlg_alert_notification_channel_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_btn_check_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String beforeDdayChannel = getString(R.string.noti_channel_id_dday);
                            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()).putExtra(Settings.EXTRA_CHANNEL_ID, beforeDdayChannel);
                            startActivityIfNeeded(intent, INTENT_REQUEST_CODE_NOTIFICATION_CHANNEL_DDAY);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Toast.makeText(DdayWidgetCfg.this, R.string.toast_need_notification_channel_enabled, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }
        // The alarm starts on every button. Cancel and "do not ask" start it at once, and the set
        // button starts it from onActivityResult when the settings screen returns.
        case DLG_EXACT_ALARM: {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_exact_alarm_title)
                    .setMessage(R.string.dlg_exact_alarm_message)
                    .setPositiveButton(R.string.btn_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // ACTION_REQUEST_SCHEDULE_EXACT_ALARM exists only from API 31, the
                            // same level at which onCreate shows this dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                startActivityIfNeeded(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM), INTENT_REQUEST_CODE_EXACT_ALARM);
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AlarmController.startAlarm(DdayWidgetCfg.this);
                        }
                    })
                    .setNeutralButton(R.string.btn_do_not_ask, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(DdayWidgetCfg.this);
                            SharedPreferences.Editor editor = sharedPref.edit();

                            // The base class reads this key into isExactAlarmDoNotAskAgain, so
                            // the prompt is skipped on later launches.
                            editor.putBoolean(KEY_PREF_DO_NOT_ASK_AGAIN_EXACT_ALARM, true);
                            editor.apply();

                            AlarmController.startAlarm(DdayWidgetCfg.this);
                        }
                    })
                    .create();
        }
        }

        // Reached for every id that builds and shows its own dialog, and for unknown ids.
        // showDialog does not cache a null, so those ids are built again next time.
        return null;
    }

    /**
     * Items added here come after any items from BaseActivity's menu, and the loop at the end
     * tints every item, including those, white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean result = super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.menu_help).setIcon(R.drawable.ic_help);

        // The personalized-ads item appears only when the consent manager reports that privacy
        // options are required.
        if (bac.googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
            menu.add(Menu.NONE, MENU_PERSONALIZED_AD_SETTINGS, Menu.NONE, R.string.menu_personalized_ad_settings).setIcon(R.drawable.ic_admin_panel_settings);
        }

        String versionName = Static.getVersionName(this);
        // Whether the "more apps" item is added depends only on the version name not containing
        // the letter "T".
        if (!versionName.contains("T"))
            menu.add(Menu.NONE, MENU_MORE_APPS, Menu.NONE, R.string.menu_more_apps).setIcon(R.drawable.ic_apps);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ColorControl.menuDrawableTint(item, Color.WHITE);
        }

        return result;
    }

    /**
     * Each handled item returns false after starting its action, as does any unhandled id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case MENU_HELP:
            startActivity(new Intent(this, IntroAct.class));
            return false;
        case MENU_PERSONALIZED_AD_SETTINGS:
            bac.googleMobileAdsConsentManager.showPrivacyOptionsForm(
                    this,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError)
                        {
                            if (formError != null) {
                                Toast.makeText(DdayWidgetCfg.this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            return false;
        case MENU_MORE_APPS:
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:TELVETRO")));
            return false;
        }

        return false;
    }

    /**
     * Works in three steps. It first sets defaults from fixed dp sizes per size class, then
     * getWidgetSize replaces them with host-reported sizes, and compareWidgetSize reconciles those
     * with the size stored for the class, which is read back last. For example, at density 2.0 the
     * 1x1 default is 172 x 204 px and the 2x2 default is 344 x 424 px.
     */
    private void setPreViewSize()
    {
        // density converts dp to pixels; for example, 86 dp at 2.75 gives 236 px after truncation
        // to int.
        float dp = r.getDisplayMetrics().density;
        String prefSize = "";

        // A new widget takes its size class from the subclass type, and an edit takes it from
        // wSize, which came from the intent or the size lookup in onCreate.
        if (isNewWidget) {
            if (this instanceof DdayWidgetCfg_1X1) {
                wSize = 0;
                widgetWidth = (int) (86f * dp);
                widgetHeight = (int) (102 * dp);
                titleTextSize = 12f;
                ddayTextSize = 15f;
                prefSize = KEY_PREF_1_1_size;
                Log.i(TAG, "D-Day Widget 1x1 New");
            } else if (this instanceof DdayWidgetCfg_2X1) {
                wSize = 1;
                widgetWidth = (int) (172 * dp);
                widgetHeight = (int) (102 * dp);
                titleTextSize = 16f;
                ddayTextSize = 25f;
                prefSize = KEY_PREF_2_1_size;
                Log.i(TAG, "D-Day Widget 2x1 New");
            } else if (this instanceof DdayWidgetCfg_2X2) {
                wSize = 2;
                widgetWidth = (int) (172 * dp);
                widgetHeight = (int) (212 * dp);
                titleTextSize = 20f;
                ddayTextSize = 35f;
                prefSize = KEY_PREF_2_2_size;
                Log.i(TAG, "D-Day Widget 2x2 New");
            } else {
                // In this branch and the default branch below prefSize stays empty, so the
                // stored-size read-back after compareWidgetSize is skipped.
                Log.e(TAG, "DdayWidgetCfg instanceof ERROR !!!");
            }
        } else {
            switch (wSize) {
            case 0: {
                widgetWidth = (int) (86f * dp);
                widgetHeight = (int) (102 * dp);
                titleTextSize = 12f;
                ddayTextSize = 15f;
                prefSize = KEY_PREF_1_1_size;
                Log.i(TAG, "D-Day Widget 1x1 Edit");
                break;
            }
            case 1: {
                widgetWidth = (int) (172 * dp);
                widgetHeight = (int) (102 * dp);
                titleTextSize = 16f;
                ddayTextSize = 25f;
                prefSize = KEY_PREF_2_1_size;
                Log.i(TAG, "D-Day Widget 2x1 Edit");
                break;
            }
            case 2: {
                widgetWidth = (int) (172 * dp);
                widgetHeight = (int) (212 * dp);
                titleTextSize = 20f;
                ddayTextSize = 35f;
                prefSize = KEY_PREF_2_2_size;
                Log.i(TAG, "D-Day Widget 2x2 Edit");
                break;
            }
            default:
                Log.e(TAG, "DdayWidgetCfg click ERROR !!!");
            }
        }

        // getWidgetSize must run first, because compareWidgetSize compares the host-reported size
        // against the stored one.
        getWidgetSize();
        compareWidgetSize(prefSize);

        // After compareWidgetSize, the stored value is either the size it just saved or the one it
        // kept, so this read-back always yields the size compareWidgetSize settled on.
        if (prefSize.equals("") == false) {
            String data[] = PreferenceHelper.getWidgetSizeFromPreference(this, prefSize);

            widgetWidth = Integer.parseInt(data[0]);
            widgetHeight = Integer.parseInt(data[1]);
        }

        Log.e(TAG, "widgetWidth = " + widgetWidth + "   widgetHeight = " + widgetHeight);

        // 프리뷰 사이즈가 스크린 폭보다 클 경우 화면에 가득차도록 스케일
        if (widgetWidth > screenW) {
            float ratio = (float) screenW / widgetWidth;
            widgetWidth *= ratio;
            widgetHeight *= ratio;
        }

        // Text sizes are plain floats passed to setTextSize, which treats them as sp.
        ViewSetting.setViewSizeInLinearLayout(rlPreview, widgetWidth, widgetHeight);
        tvPreviewTitle.setTextSize(titleTextSize);
        tvPreviewDday.setTextSize(ddayTextSize);
    }

    /**
     * Only overrides widgetWidth and widgetHeight when the host reported a positive minimum width.
     * Width is the smaller of the min and max widths, height the larger of the min and max
     * heights, times density. For example, min 110 / max 180 wide and min 110 / max 170 high at
     * density 2.0 give 220 x 340 px.
     */
    private void getWidgetSize()
    {
        float dp = getResources().getDisplayMetrics().density;
        Bundle myOptions = null;
        int portHeight = 0;
        int landWidth = 0;
        int landHeight = 0;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
        myOptions = appWidgetManager.getAppWidgetOptions(mAppWidgetId);
        // The provider's minimum size is read only for the log line below. It does not feed into
        // the result.
        int widgetPortWidth = providerInfo.minWidth;
        int widgetPortHeight = providerInfo.minHeight;
        int widgetLandWidth = providerInfo.minWidth;
        int widgetLandHeight = providerInfo.minHeight;

        Log.e(TAG, "Before = widgetPortWidth = " + widgetPortWidth + "   widgetPortHeight = " + widgetPortHeight);

        if (myOptions != null && myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0) {
            // The range of the widget is available, use it
            final int portWidth = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            portHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            landWidth = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            landHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            Log.d(TAG, "Dimensions of the Widget in DIP:  dp = " + dp + "; portWidth = " + portWidth + ", portHeight = " + portHeight + "; landWidth = " + landWidth + ", landHeight = " + landHeight);

            widgetWidth = (int) (Math.min(portWidth, landWidth) * dp);
            widgetHeight = (int) (Math.max(portHeight, landHeight) * dp);
        }

        Log.e(TAG, "Before = widgetWidth = " + widgetWidth + "   widgetHeight = " + widgetHeight);
    }

    /**
     * Decides whether the host-reported size replaces the stored size for this size class. A
     * stored width of 0 means nothing is stored yet, so the current size is saved. Otherwise the
     * current size is saved only when it is taller than the stored one and its area is less than
     * 1.5 times the stored area; in every other case the stored size is restored into the fields.
     */
    private void compareWidgetSize(String prefSize)
    {
        // Both strings must parse as integers; Integer.parseInt throws NumberFormatException
        // otherwise.
        String data[] = PreferenceHelper.getWidgetSizeFromPreference(this, prefSize);
        int preWidth = Integer.parseInt(data[0]);
        int preHeight = Integer.parseInt(data[1]);

        Log.w(TAG, "widgetWidth = " + widgetWidth + "   widgetHeight = " + widgetHeight + "   prefWidth = " + preWidth + "   prefHeight = " + preHeight);

        if (preWidth > 0) {
            // The numerator is cast to float before dividing, so this is floating division. For
            // example, 220 x 240 against a stored 200 x 200 gives 52800 / 40000 = 1.32.
            float areaRatio = (float) (widgetWidth * widgetHeight) / (preWidth * preHeight);
            Log.e(TAG, "areaRatio = " + areaRatio);
            // Both conditions require the height to grow; only the width may go either way. With
            // equal widths neither condition is true, so a taller size at the same width falls to
            // Case 3 and the stored size wins.
            if ((widgetWidth > preWidth && widgetHeight > preHeight) || (widgetWidth < preWidth && widgetHeight > preHeight)) {
                // Continuing the example: 1.32 is below 1.5, so 220 x 240 is saved. A jump to 300
                // x 300 gives 2.25 and keeps the stored 200 x 200.
                if (areaRatio < 1.5f) {
                    PreferenceHelper.putWidgetSizeToPreference(this, prefSize, widgetWidth, widgetHeight);
                    Log.e(TAG, "Case 1 !!!");
                } else {
                    widgetWidth = preWidth;
                    widgetHeight = preHeight;
                    Log.e(TAG, "Case 2 !!!");
                }

            } else {
                widgetWidth = preWidth;
                widgetHeight = preHeight;
                Log.e(TAG, "Case 3 !!!");
            }
        } else {
            PreferenceHelper.putWidgetSizeToPreference(this, prefSize, widgetWidth, widgetHeight);
            Log.e(TAG, "Case 4 !!!");
        }
    }

    /**
     * Binds the views, fills the spinners, sizes the checkered preview backdrop and emoticon grid,
     * and attaches every click handler. Each handler only opens a dialog, starts another activity
     * or writes fields and calls showPreview; nothing is saved until the apply button runs.
     */
    public void initLayoutComponent()
    {
        LinearLayout ll_preview = (LinearLayout) findViewById(R.id.cfg_ll_preview);

        rlMain = (RelativeLayout) findViewById(R.id.dday_config_act_rl_main);
        rlPreview = (RelativeLayout) findViewById(R.id.cfg_rl_preview);
        spAlignH = (Spinner) findViewById(R.id.cfg_sp_text_align_h);
        spAlignV = (Spinner) findViewById(R.id.cfg_sp_text_align_v);
        spShape = (Spinner) findViewById(R.id.cfg_sp_shape);
        // Adapter order defines the stored value: position 0 is the rounded rectangle and 1 the
        // rectangle, matching the shape == 1 test in showPreview.
        int[] bgIconList = {R.drawable.ic_round_rectangle, R.drawable.ic_rectangle};
        IconTitleSpinnerAdapter iconTitleSpinnerAdapter = new IconTitleSpinnerAdapter(this, bgIconList, r.getStringArray(R.array.bg_shape_list));
        spShape.setAdapter(iconTitleSpinnerAdapter);

        // Positions 0 to 2 are left, center and right, and the same order is assumed by the
        // Constant.ALIGN_H lookup.
        int[] iconAlignHIconList = {R.drawable.ic_text_align_left, R.drawable.ic_text_align_center, R.drawable.ic_text_align_right};
        IconTitleSpinnerAdapter iconTitleSpinnerAlignHAdapter = new IconTitleSpinnerAdapter(this, iconAlignHIconList, r.getStringArray(R.array.array_list_text_align_h));
        spAlignH.setAdapter(iconTitleSpinnerAlignHAdapter);

        // Positions 0 to 2 are top, middle and bottom, indexing Constant.ALIGN_V.
        int[] iconAlignVIconList = {R.drawable.ic_text_align_top, R.drawable.ic_text_align_middle, R.drawable.ic_text_align_bottom};
        IconTitleSpinnerAdapter iconTitleSpinnerAlignVAdapter = new IconTitleSpinnerAdapter(this, iconAlignVIconList, r.getStringArray(R.array.array_list_text_align_v));
        spAlignV.setAdapter(iconTitleSpinnerAlignVAdapter);

        ivPreviewBg = (ImageView) findViewById(R.id.cfg_iv_preview_bg);
        ivPreviewBorderOut = (ImageView) findViewById(R.id.cfg_iv_preview_border_out);
        ivPreviewBorderIn = (ImageView) findViewById(R.id.cfg_iv_preview_border_in);
        ivPreviewEmoticon = (ImageView) findViewById(R.id.cfg_iv_preview_emoticon);

        tvPreviewTitle = (TextView) findViewById(R.id.cfg_tv_preview_title);
        tvPreviewDday = (TextView) findViewById(R.id.cfg_tv_preview_dday);

        etTitle = (EditText) findViewById(R.id.cfg_et_title);
        etDate = (EditText) findViewById(R.id.cfg_et_date);

        cpvTextColor = (ColorPanelView) findViewById(R.id.cfg_cpv_text_color);
        cpvBackColor = (ColorPanelView) findViewById(R.id.cfg_cpv_back_color);
        cpvBorderColor = (ColorPanelView) findViewById(R.id.cfg_cpv_border_color);

        ibCountedDays = (ImageButton) findViewById(R.id.cfg_ib_counted_days);
        ibGetEmoticon = (ImageButton) findViewById(R.id.cfg_ib_get_emoticon);

        cbTdbNotiCheck = (CheckBox) findViewById(R.id.cfg_cb_tdb_noti);
        cbDdayNotiCheck = (CheckBox) findViewById(R.id.cfg_cb_dday_noti);

        cfgTdbNotiTime = (EditText) findViewById(R.id.cfg_et_tdb_noti);
        cfgDdayNotiTime = (EditText) findViewById(R.id.cfg_et_dday_noti);

        btnLunar = (Button) findViewById(R.id.cfg_btn_lunar);

        Button btn_get_calendar = (Button) findViewById(R.id.cfg_btn_get_calendar);

        Button btn_get_db = (Button) findViewById(R.id.cfg_btn_get_db);

        Button btn_apply = (Button) findViewById(R.id.cfg_btn_apply);

        Button btn_share = (Button) findViewById(R.id.cfg_btn_get_full);

        // Compares the locale's language code with "ko", the string form of Locale.KOREAN, so the
        // lunar button appears only for that language.
        if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.toString())) {
            Log.d(TAG, "korean");
            btnLunar.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "others");
            btnLunar.setVisibility(View.GONE);
        }

        // The button bound from cfg_btn_get_full gets the share label here, and the share listener
        // below.
        btn_share.setText(R.string.btn_share);

        // 스크린 사이즈를 구한다.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The value passed to the backdrop drawable is one fiftieth of the screen width in pixels,
        // for example 1080 / 50 = 21.
        int width = dm.widthPixels / 50;
        Drawable drawable = new AlphaPatternDrawable(width);

        ll_preview.setBackground(drawable);

        // The integer division runs first: on a 1080 px screen, 1080 / 5 = 216, times 0.8 is
        // 172.8, truncated to 172.
        gridSize = (int) (dm.widthPixels / 5 * 0.8f);

        // One listener serves all three spinners and tells them apart by view id in
        // onItemSelected.
        spAlignH.setOnItemSelectedListener(mOnItemSelectedListener);
        spAlignV.setOnItemSelectedListener(mOnItemSelectedListener);
        spShape.setOnItemSelectedListener(mOnItemSelectedListener);

        // Redraws on every edit. showPreview reads the title straight from etTitle, so the field
        // and title stay in step.
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                showPreview();
            }
        });

        // The lunar button is hidden outside the Korean locale, so this handler runs only when it
        // is visible.
        btnLunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "click lunar");

                showDialog(dlg_lunar_calendar);
            }
        });

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_date_picker);
            }
        });

        cpvTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_text_color_picker);
            }
        });

        cpvBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_back_color_picker);
            }
        });

        cpvBorderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_border_color_picker);
            }
        });

        ibCountedDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_anniversary_picker);
            }
        });

        ibGetEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialog(dlg_emoticon_picker);
            }
        });

        cfgTdbNotiTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The time picker opens only if notifications are allowed globally and the channel
                // is enabled. Otherwise the matching prompt is shown: a DLG_NEED_PERMISSION_*
                // dialog for global, a DLG_NEED_NOTIFICATION_CHANNEL_* dialog for the channel.
                if (NotificationManagerCompat.from(DdayWidgetCfg.this).areNotificationsEnabled()) {
                    Log.e(TAG, "areNotificationsEnabled() = true");

                    String beforeNotiChannel = getString(R.string.noti_channel_id_before);

                    if (isNotificationChannelEnabled(beforeNotiChannel) == true) {
                        showDialog(dlg_tdb_noti_time_picker);
                    } else {
                        showDialog(DLG_NEED_NOTIFICATION_CHANNEL_BEFORE);
                    }
                } else {
                    Log.e(TAG, "areNotificationsEnabled() = false");
                    showDialog(DLG_NEED_PERMISSION_NOTIFICATION_BEFORE);
                }
            }
        });

        cfgDdayNotiTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same gate as the "before" field, applied to the D-Day channel and its own
                // prompts.
                if (NotificationManagerCompat.from(DdayWidgetCfg.this).areNotificationsEnabled()) {
                    Log.e(TAG, "areNotificationsEnabled() = true");

                    String beforeDdayChannel = getString(R.string.noti_channel_id_dday);

                    if (isNotificationChannelEnabled(beforeDdayChannel) == true) {
                        // 시간 설정 다이얼로그 표시
                        showDialog(dlg_dday_noti_time_picker);
                    } else {
                        showDialog(DLG_NEED_NOTIFICATION_CHANNEL_DDAY);
                    }
                } else {
                    Log.e(TAG, "areNotificationsEnabled() = false");
                    showDialog(DLG_NEED_PERMISSION_NOTIFICATION_DDAY);
                }
            }
        });

        btn_get_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // If the permission is already granted, the list opens directly. If it is refused,
                // the system prompt is used when needCheckPermissions allows it; otherwise dialog
                // DLG_NEED_PERMISSION_CALENDAR sends the user to settings.
                if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "All permissions are granted");
                    startActivityIfNeeded(new Intent(DdayWidgetCfg.this, DdayCalendarListAct.class), 0);
                } else {
                    Log.i(TAG, "Some permissions are revoked");
                    if (needCheckPermissions(permissions[0])) {
                        ActivityCompat.requestPermissions(DdayWidgetCfg.this, permissions, REQUEST_CODE_PERMISSION_CALENDAR);
                    } else {
                        showDialog(DLG_NEED_PERMISSION_CALENDAR);
                    }
                }
            }
        });

        btn_get_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Request code 0 matches none of the request-code cases. What the list returns is
                // handled by the result-code switch, case 1 or 2.
                startActivityIfNeeded(new Intent(DdayWidgetCfg.this, DdayDataListAct.class), 0);
            }
        });

        // 공유
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // 외부 어플리케이션 실행
                Calendar c = Static.toCalendar(mYear, mMonth, mDay);
                Intent i = new Intent();

                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, DateFormat.format("yyyy-MM-dd", c) + " " + title);
                i.setType("text/plain");

                startActivity(i);
            }
        });

        // 적용
        btn_apply.setOnClickListener(new View.OnClickListener() {
            // Saves the current fields, renders the widget directly and confirms setup to the
            // host. The same date value goes to both the database and the render call, so the
            // widget matches what was saved.
            @Override
            public void onClick(View v)
            {
                title = etTitle.getText().toString();
                // The stored value adds the zone offset to this calendar's instant.
                // indicateResetWidget subtracts the same offset on load; for example, with an
                // offset of 9 hours, 32,400,000 ms is added here and removed there.
                Calendar c = Static.toCalendar(mYear, mMonth, mDay);

                // 데이타베이스 열기
                dbHelper.open();

                // The active flag passed is true on both paths. Checkbox states are read even when
                // a box is disabled, so a stored choice survives while its channel is off.
                if (rowId == -1) {
                    dbHelper.insertDbRowDDay(mAppWidgetId, true, title, c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET), alignH, alignV, tColor, bgColor, borderColor, emoticon, shape,
                            cbTdbNotiCheck.isChecked(), tdbNotiHour, tdbNotiMin, cbDdayNotiCheck.isChecked(), ddayNotiHour, ddayNotiMin);
                } else {
                    dbHelper.updateDbRowDDay(rowId, mAppWidgetId, true, title, c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET), alignH, alignV, tColor, bgColor, borderColor, emoticon, shape,
                            cbTdbNotiCheck.isChecked(), tdbNotiHour, tdbNotiMin, cbDdayNotiCheck.isChecked(), ddayNotiHour, ddayNotiMin);
                }

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(DdayWidgetCfg.this);

                // Rendering through a new provider instance updates the widget immediately,
                // without waiting for an update broadcast. wSize must be set first so that the
                // layout for the right size class is used.
                DdayWidgetPro pro = new DdayWidgetPro();
                pro.setWidgetSize(wSize);
                // The database stores the alignment indexes, while the render receives the
                // Constant.ALIGN_H and Constant.ALIGN_V values they select.
                pro.updateAppWidget(DdayWidgetCfg.this, appWidgetManager, mAppWidgetId, title, c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET), Constant.ALIGN_H[alignH], Constant.ALIGN_V[alignV], tColor, bgColor,
                        borderColor, emoticon, shape, cbTdbNotiCheck.isChecked(), tdbNotiHour, tdbNotiMin, cbDdayNotiCheck.isChecked(), ddayNotiHour, ddayNotiMin);

                // 데이타베이스 닫기
                dbHelper.close();

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // RESULT_OK with EXTRA_APPWIDGET_ID tells the host that setup succeeded. For a new
                // widget this is what keeps it on the home screen.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

    /**
     * Called from onCreate with the launch values and from onActivityResult case 2 with another
     * widget's id. Either way it ends by syncing the swatches, spinners and preview to the fields.
     */
    private void indicateResetWidget(boolean isNew, int widgetID)
    {
        // A new widget keeps every constructor default except the date, which is reset to the day
        // stored in now.
        if (isNew) {
            mYear = now.get(Calendar.YEAR);
            mMonth = now.get(Calendar.MONTH);
            mDay = now.get(Calendar.DAY_OF_MONTH);
        } else {
            dbHelper.open();
            DdayWidgetData ddayWidgetData = dbHelper.findWidgetDataWithWidgetId(widgetID);
            dbHelper.close();

            Calendar c = new GregorianCalendar();
            // Undoes the zone offset added on save, so the stored day comes back as the same local
            // day.
            c.setTimeInMillis(ddayWidgetData.dateMillSec - c.get(Calendar.ZONE_OFFSET));
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            tdbNotiHour = ddayWidgetData.tdbNotiHour;
            tdbNotiMin = ddayWidgetData.tdbNotiMin;

            ddayNotiHour = ddayWidgetData.ddayNotiHour;
            ddayNotiMin = ddayWidgetData.ddayNotiMin;

            etTitle.setText(ddayWidgetData.title);
            etDate.setText(DateFormat.format("yyyy-MM-dd", c));

            alignH = ddayWidgetData.tAlignH;
            alignV = ddayWidgetData.tAlignV;

            tColor = ddayWidgetData.tColor;
            // Drops the stored alpha and keeps the RGB values; for example, 0x80FFFFFF becomes
            // 0xFFFFFFFF. This matches the text picker, which offers no alpha.
            tColor = Color.argb(255, Color.red(tColor), Color.green(tColor), Color.blue(tColor));
            bgColor = ddayWidgetData.bgColor;
            borderColor = ddayWidgetData.borderColor;
            emoticon = ddayWidgetData.emoticon;
            shape = ddayWidgetData.shape;

            cbTdbNotiCheck.setChecked(ddayWidgetData.tdbNotiSet);
            cbDdayNotiCheck.setChecked(ddayWidgetData.ddayNotiSet);

            cfgTdbNotiTime.setText(Static.pad(tdbNotiHour) + ":" + Static.pad(tdbNotiMin));
            cfgDdayNotiTime.setText(Static.pad(ddayNotiHour) + ":" + Static.pad(ddayNotiMin));

            // Both boxes are disabled first and re-enabled only when notifications are allowed
            // globally and their channel is on. Their checked state from the database is kept
            // either way.
            cbTdbNotiCheck.setEnabled(false);
            cbDdayNotiCheck.setEnabled(false);

            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                String beforeNotiChannel = getString(R.string.noti_channel_id_before);

                if (isNotificationChannelEnabled(beforeNotiChannel) == true) {
                    cbTdbNotiCheck.setEnabled(true);
                }

                String beforeDdayChannel = getString(R.string.noti_channel_id_dday);

                if (isNotificationChannelEnabled(beforeDdayChannel) == true) {
                    cbDdayNotiCheck.setEnabled(true);
                }
            }

            // Shows the stored emoticon right away; showPreview at the end sets it again.
            setEmoticon(emoticon);
        }

        cpvTextColor.setColor(tColor);
        cpvBackColor.setColor(bgColor);
        cpvBorderColor.setColor(borderColor);

        // setSelection reports through mOnItemSelectedListener, which writes the same positions
        // back and redraws, so loaded values reach the preview even if that callback runs after
        // this method.
        spAlignH.setSelection(alignH);
        spAlignV.setSelection(alignV);
        spShape.setSelection(shape);

        showPreview();
    }

    /**
     * Maps a spinner's position straight into its field. An id other than the three spinners
     * changes no field but still redraws.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parentView, View clickedView, final int position, long id)
        {
            if (parentView.getId() == R.id.cfg_sp_text_align_h) {
                alignH = position;
            } else if (parentView.getId() == R.id.cfg_sp_text_align_v) {
                alignV = position;
            } else if (parentView.getId() == R.id.cfg_sp_shape) {
                shape = position;
            }

            showPreview();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    /**
     * Rebuilds the whole preview from the fields: title and D-Day text, gravity, colors, shape
     * images and emoticon. The date goes through the same zone-offset form used on apply, so the
     * preview count matches what the widget gets.
     */
    public void showPreview()
    {
        title = etTitle.getText().toString();
        Calendar c = new GregorianCalendar();
        // set with six arguments leaves the millisecond field untouched, which is why it is zeroed
        // on the next line; this gives local midnight of the target day.
        c.set(mYear, mMonth, mDay, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.setTimeInMillis(c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET));

        // Static.calDDay computes the day count from that calendar, and Static.ddayToString
        // formats it for the preview.
        long dday = Static.calDDay(c);
        String ddayStr = Static.ddayToString(dday);

        // The horizontal and vertical values are added into one gravity value for the title.
        tvPreviewTitle.setGravity(Constant.ALIGN_H[alignH] + Constant.ALIGN_V[alignV]);
        tvPreviewTitle.setText(title);
        tvPreviewTitle.setTextColor(tColor);

        tvPreviewDday.setText(ddayStr);
        tvPreviewDday.setTextColor(tColor);

        // Only shape 1 uses the rectangle set; 0 and any other value fall back to the rounded
        // drawables.
        if (shape == 1) {
            ivPreviewBg.setImageResource(R.drawable.widget_background_rect);
            ivPreviewBorderOut.setImageResource(R.drawable.widget_border_out_rect);
            ivPreviewBorderIn.setImageResource(R.drawable.widget_border_in_rect);
        } else {
            ivPreviewBg.setImageResource(R.drawable.widget_background_round);
            ivPreviewBorderOut.setImageResource(R.drawable.widget_border_out_round);
            ivPreviewBorderIn.setImageResource(R.drawable.widget_border_in_round);
        }

        // The alpha goes to the image alpha and the RGB to an opaque color filter. For example,
        // bgColor 0x80112233 gives image alpha 128 and filter 0xFF112233. Both border images share
        // the border color.
        int bgA = Color.alpha(bgColor);
        int bA = Color.alpha(borderColor);

        ivPreviewBg.setImageAlpha(bgA);
        ivPreviewBorderOut.setImageAlpha(bA);
        ivPreviewBorderIn.setImageAlpha(bA);

        ivPreviewBg.setColorFilter(Color.rgb(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        ivPreviewBorderOut.setColorFilter(Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));
        ivPreviewBorderIn.setColorFilter(Color.rgb(Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));

        setEmoticon(emoticon);
    }

    /**
     * The preview and the picker button show the same image. For -1 the preview gets a blank image
     * and the button an empty-emoticon icon.
     */
    public void setEmoticon(int id)
    {
        if (id == -1) {
            ivPreviewEmoticon.setImageResource(R.drawable.trance_img);
            ibGetEmoticon.setImageResource(R.drawable.emoticon_nothing);
        } else {
            // Decodes the flat index with the row length of 5; for example, 17 gives row 3, column
            // 2.
            int i = id / emoticonResId[0].length;
            int j = id % emoticonResId[0].length;

            ivPreviewEmoticon.setImageResource(emoticonResId[i][j]);
            ibGetEmoticon.setImageResource(emoticonResId[i][j]);
        }
    }

    /**
     * Stores the picked time and shows it as HH:mm through Static.pad. Picking a time also checks
     * the box, so choosing a time turns that notification on.
     */
    private TimePickerDialog.OnTimeSetListener tTdbNotiTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            tdbNotiHour = hourOfDay;
            tdbNotiMin = minute;

            cfgTdbNotiTime.setText(Static.pad(tdbNotiHour) + ":" + Static.pad(tdbNotiMin));

            cbTdbNotiCheck.setChecked(true);
        }
    };

    /**
     * Same as the "before" listener, for the D-Day channel fields and its checkbox.
     */
    private TimePickerDialog.OnTimeSetListener tDdayNotiTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            ddayNotiHour = hourOfDay;
            ddayNotiMin = minute;

            cfgDdayNotiTime.setText(Static.pad(ddayNotiHour) + ":" + Static.pad(ddayNotiMin));

            cbDdayNotiCheck.setChecked(true);
        }
    };

    /**
     * Shared by the cached date picker. It receives a zero-based month, the same form the date
     * fields use, so no conversion is needed.
     */
    private DatePickerDialog.OnDateSetListener tDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yy, int mm, int dd)
        {
            mYear = yy;
            mMonth = mm;
            mDay = dd;

            etDate.setText(DateFormat.format("yyyy-MM-dd", Static.toCalendar(mYear, mMonth, mDay)));
            showPreview();
        }
    };
}
