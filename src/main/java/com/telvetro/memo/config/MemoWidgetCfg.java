/*
 * Configures one memo home-screen widget: it loads any saved settings, lets the user edit the memo
 * text, date display, shape, alignment, text size and three colours, and shows a live preview
 * sized like the widget. onCreate works out the widget id and whether it is new or being edited,
 * looks up its database row, builds the views and fills them through indicateResetWidget; onResume
 * then sizes the preview. Every control change writes an instance field and calls showPreview,
 * which redraws from those fields alone. Apply stores the fields in the database, pushes them to
 * the widget through MemoWidgetPro, and returns RESULT_OK with the widget id.
 */
package com.telvetro.memo.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetro.common.activity.BaseActivity;
import com.telvetro.common.activity.IntroAct;
import com.telvetro.common.adapter.IconTitleSpinnerAdapter;
import com.telvetro.common.colorpicker.drawables.AlphaPatternDrawable;
import com.telvetro.common.colorpicker.views.ColorPanelView;
import com.telvetro.common.dialog.ColorPickerDialog;
import com.telvetro.common.view.setting.ViewSetting;
import com.telvetro.dday.Constant;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.helper.PreferenceHelper;
import com.telvetro.helper.adcontroller.BannerAdController;
import com.telvetro.helper.graphic.ColorControl;
import com.telvetro.memo.db.MemoDBAdapter;
import com.telvetro.memo.object.MemoWidgetData;
import com.telvetro.memo.provider.MemoWidgetPro;

/**
 * Size-specific subclasses are told apart with instanceof in setPreViewSize, so a new widget's
 * size comes from the concrete class that was launched, not from the intent.
 */
public class MemoWidgetCfg extends BaseActivity {
    private static final int MENU_HELP = 1;
    private static final int MENU_AD_SETTING = 2;
    private static final int MENU_MORE_APPS = 3;

    /**
     * Opened and closed around each use (onCreate, indicateResetWidget, Apply) rather than held
     * open for the activity's lifetime.
     */
    private MemoDBAdapter mDbAdapter;

    private ColorPanelView cfgTextColor, cfgBackColor, cfgBorderColor;
    private Spinner spShowDate, spShape, spAlignH, spAlignV;
    private EditText etMemo;
    private Button btnGetDB, btnGetFull, btnApply, btnTextBigger, btnTextSmaller;

    private SeekBar sbTSizeCtrl;
    private TextView tvCfgPreviewMemo, tvCfgPreviewDate, tvCfgTextSize;
    private ImageView ivPreviewBg, ivPreviewBorderOut, ivPreviewBorderIn;

    /**
     * Ids passed to showDialog and handled in onCreateDialog; the three colour ids must stay
     * distinct from DLG_NEED_FULL_VER.
     */
    private final int DLG_NEED_FULL_VER = 0;
    private final int DIALOG_TEXT_COLOR = 1;
    private final int DIALOG_BACK_COLOR = 2;
    private final int DIALOG_BORDER_COLOR = 3;

    /**
     * Offset between seek-bar progress and point size: progress 0..94 maps to textSize 6..100, so
     * the default 14 sits at progress 8.
     */
    private final int TEXT_SIZE_SHIFTER = 6;

    private boolean isNewWidget;
    private String memo;
    /**
     * Alignment, date mode and shape hold spinner positions, not gravity values; alignH and alignV
     * start at 1, the centre and middle entries of the icon lists built in initLayoutComponent.
     */
    private int alignH = 1, alignV = 1, showDate, shape;
    private long makeMillSec, editMillSec;

    /**
     * Size code 0..4 for 1x1, 2x1, 2x2, 4x1 and 4x2, matching the branches of setPreViewSize;
     * showPreview only checks whether it is above 0.
     */
    private int wSize;

    /**
     * rowId is -1 when findWidgetRowId finds no stored row, which makes Apply insert instead of
     * update.
     */
    private int mAppWidgetId = 0, rowId;

    /**
     * Defaults for a new widget; indicateResetWidget replaces them with stored values when
     * editing.
     */
    private int textSize = 14;
    private int tColor = 0xFFFFFFFF;
    private int bgColor = 0xFF00A0E9, borderColor = 0xFF0068B7;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the keyboard closed on entry even though the memo EditText can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.memo_widget_cfg);
        // Set before anything else so that leaving by Back or after an early finish() reports a
        // cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);

        mDbAdapter = new MemoDBAdapter(this);

        Intent intent = getIntent();
        Uri data = intent.getData();

        // A data URI marks an edit of an existing widget: its text is the numeric widget id, and
        // the size code comes from the intent extra, falling back to Static.findMemoWidgetSize.
        if (data != null) {
            isNewWidget = false;
            mAppWidgetId = Integer.parseInt(data.toString());
            wSize = getIntent().getIntExtra("key_intent_widget_size",
                    Static.findMemoWidgetSize(this, mAppWidgetId));
        } else {
            // Without a URI the host is placing a new widget and supplies the id as
            // EXTRA_APPWIDGET_ID; wSize is then assigned later from the subclass type.
            isNewWidget = true;
            Bundle extras = intent.getExtras();
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        // rowId is resolved once here; Apply uses it to decide between insert and update even if
        // another memo's settings are loaded later.
        mDbAdapter.open();
        rowId = mDbAdapter.findWidgetRowId(mAppWidgetId);
        Log.d(TAG, "rowId = " + rowId);
        mDbAdapter.close();

        // Views must exist before indicateResetWidget, which sets their colours, selections and
        // progress.
        initLayoutComponent();

        // Created before the options menu is built, because onCreateOptionsMenu reads its consent
        // manager.
        bac = new BannerAdController(this, 0, R.id.bottom_layout);

        indicateResetWidget(isNewWidget, mAppWidgetId);
    }

    private RelativeLayout rlPreview;
    private int wWidth;
    private int wHeight;
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the preview is re-measured against the current launcher size
        // and stored preferences each time the screen returns.
        setPreViewSize();

        Log.i(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 2 carrying key_intent_widget_id loads that widget's saved settings into
        // this form; mAppWidgetId and rowId stay unchanged, so Apply still writes them to the
        // widget being configured here.
        if (resultCode == 2) {
            indicateResetWidget(false, data.getIntExtra("key_intent_widget_id", 0));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DLG_NEED_FULL_VER:
                return new AlertDialog.Builder(MemoWidgetCfg.this)
                        .setTitle(R.string.dlg_need_full_ver_title)
                        .setMessage(R.string.dlg_need_full_ver_message)
                        .setNegativeButton(R.string.btn_cancel, (dialog, whichButton) -> {
                        })
                        .create();

            // Each colour case builds, shows and wires its own picker and returns null; Activity
            // does not keep a null dialog, so every showDialog call rebuilds the picker seeded
            // with the colour currently in the field.
            case DIALOG_TEXT_COLOR: //  text color
                final ColorPickerDialog dlg_t = new ColorPickerDialog(this, tColor);
                dlg_t.setTitle(R.string.color_picker_view_title);
                // Text colour offers no alpha slider, while background and border do, because
                // showPreview turns those two alphas into image alpha.
                dlg_t.setAlphaSliderVisible(false);
                dlg_t.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
                        (dialog, which) -> {
                            // On OK the field, the swatch and the preview are all refreshed before
                            // the picker closes; Cancel only closes it and leaves the field
                            // untouched.
                            tColor = dlg_t.getColor();
                            cfgTextColor.setColor(tColor);
                            Log.i(TAG, "tColor = " + tColor);
                            showPreview(wSize);
                            dlg_t.cancel();
                        });
                dlg_t.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                        (dialog, which) -> dlg_t.cancel());
                dlg_t.show();
                return null;

            case DIALOG_BACK_COLOR: //  background color
                final ColorPickerDialog dlg_b = new ColorPickerDialog(this, bgColor);
                dlg_b.setTitle(R.string.color_picker_view_title);
                dlg_b.setAlphaSliderVisible(true);
                dlg_b.setAlphaSliderText(R.string.color_picker_view_alpha);
                dlg_b.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
                        (dialog, which) -> {
                            bgColor = dlg_b.getColor();
                            cfgBackColor.setColor(bgColor);
                            Log.i(TAG, "bgColor = " + bgColor);
                            showPreview(wSize);
                            dlg_b.cancel();
                        });
                dlg_b.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                        (dialog, which) -> dlg_b.cancel());
                dlg_b.show();
                return null;

            case DIALOG_BORDER_COLOR: //  border color
                final ColorPickerDialog dlg_br = new ColorPickerDialog(this, borderColor);
                dlg_br.setTitle(R.string.color_picker_view_title);
                dlg_br.setAlphaSliderVisible(true);
                dlg_br.setAlphaSliderText(R.string.color_picker_view_alpha);
                dlg_br.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
                        (dialog, which) -> {
                            borderColor = dlg_br.getColor();
                            cfgBorderColor.setColor(borderColor);
                            Log.i(TAG, "borderColor = " + borderColor);
                            showPreview(wSize);
                            dlg_br.cancel();
                        });
                dlg_br.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                        (dialog, which) -> dlg_br.cancel());
                dlg_br.show();
                return null;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Help is always present; the privacy item appears only when the consent manager says
        // privacy options are required, and More apps only when the version name lacks "T".
        menu.add(0, MENU_HELP, 0, R.string.menu_help)
                .setIcon(R.drawable.ic_help);

        if(bac.googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
            menu.add(0, MENU_AD_SETTING, 0, R.string.menu_personalized_ad_settings)
                    .setIcon(R.drawable.ic_admin_panel_settings);
        }
        if(!Static.getVersionName(this).contains("T")) {
            menu.add(0, MENU_MORE_APPS, 0, R.string.menu_more_apps)
                    .setIcon(R.drawable.ic_apps);
        }

        // Tints every added icon white, including any added by the superclass call above.
        for (int i = 0; i < menu.size(); i++) {
            ColorControl.menuDrawableTint(menu.getItem(i), Color.WHITE);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_HELP:
                startActivity(new Intent(MemoWidgetCfg.this,
                        IntroAct.class));
                return false;

            case MENU_AD_SETTING:
                // Opens the ad-consent privacy form; a form error is only reported as a short
                // toast.
                bac.googleMobileAdsConsentManager.showPrivacyOptionsForm(
                        this, formError -> {
                            if (formError != null) {
                                Toast.makeText(
                                        this,
                                        formError.getMessage(),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                return false;

            case MENU_MORE_APPS:
                // There is no return here, so this case continues into default and also returns
                // false.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:ExampleDev")));
            default:
                return false;
        }
    }

    /**
     * Works out the preview box size in pixels in three stages: a fixed dp fallback for the size
     * code, a measured or stored value from getWidgetSize and compareWidgetSize, then scaling down
     * to fit the screen width.
     */
    private void setPreViewSize() {
        DisplayMetrics metrics = r.getDisplayMetrics();
        float dp = metrics.density;

        String wName = "";
        // A new widget takes its size code from the subclass; an edited one keeps the wSize from
        // onCreate. Both paths pick the same dp fallback and preference key for a given code, e.g.
        // code 2 gives 172x212 dp and key pref_2_2_size.
        if(isNewWidget){
            if (MemoWidgetCfg.this instanceof MemoWidgetCfg_1x1) {
                wSize = 0;
                wWidth = (int) (86.0f*dp);
                wHeight = (int) (102.0f*dp);
                wName = KEY_PREF_1_1_size;
                Log.i(TAG, "Memo Widget 1x1");
            } else if (MemoWidgetCfg.this instanceof MemoWidgetCfg_2x1) {
                wSize = 1;
                wWidth = (int) (172.0f*dp);
                wHeight = (int) (102.0f*dp);
                wName = KEY_PREF_2_1_size;
                Log.i(TAG, "Memo Widget 2x1");
            } else if (MemoWidgetCfg.this instanceof MemoWidgetCfg_2x2) {
                wSize = 2;
                wWidth = (int) (172.0f*dp);
                wHeight = (int) (212f*dp);
                wName = KEY_PREF_2_2_size;
                Log.i(TAG, "Memo Widget 2x2");
            } else if (MemoWidgetCfg.this instanceof MemoWidgetCfg_4x1) {
                wSize = 3;
                wWidth = (int) (344f*dp);
                wHeight = (int) (102f*dp);
                wName = KEY_PREF_4_1_size;
                Log.i(TAG, "Memo Widget 4x1");
            } else if (MemoWidgetCfg.this instanceof MemoWidgetCfg_4x2) {
                wSize = 4;
                wWidth = (int) (344f*dp);
                wHeight = (int) (212f*dp);
                wName = KEY_PREF_4_2_size;
                Log.i(TAG, "Memo Widget 4x2");
            } else {
                Log.e(TAG, "MemoWidgetCfg instanceof ERROR !!!");
            }
        } else {
            if (wSize == 0) {
                wWidth = (int) (86.0f*dp);
                wHeight = (int) (102.0f*dp);
                wName = KEY_PREF_1_1_size;
                Log.i(TAG, "Memo Widget 1x1 Edit");
            } else if (wSize == 1) {
                wWidth = (int) (172.0f*dp);
                wHeight = (int) (102.0f*dp);
                wName = KEY_PREF_2_1_size;
                Log.i(TAG, "Memo Widget 2x1 Edit");
            } else if (wSize == 2) {
                wWidth = (int) (172.0f*dp);
                wHeight = (int) (212f*dp);
                wName = KEY_PREF_2_2_size;
                Log.i(TAG, "Memo Widget 2x2 Edit");
            } else if (wSize == 3) {
                wWidth = (int) (344f*dp);
                wHeight = (int) (102f*dp);
                wName = KEY_PREF_4_1_size;
                Log.i(TAG, "Memo Widget 4x1 Edit");
            } else if (wSize == 4) {
                wWidth = (int) (344f*dp);
                wHeight = (int) (212f*dp);
                wName = KEY_PREF_4_2_size;
                Log.i(TAG, "Memo Widget 4x2 Edit");
            } else {
                Log.e(TAG, "MemoWidgetCfg click ERROR !!!");
            }
        }

        // getWidgetSize may replace the fallback with the launcher's reported size, then
        // compareWidgetSize reconciles it with the stored size for this key; both run even when no
        // key was chosen.
        getWidgetSize();
        compareWidgetSize(wName);
        // Re-reads the stored size after compareWidgetSize, so the final dimensions are always the
        // preference values whenever a key exists.
        if (!wName.equals("")) {
            String[] widgetSize = PreferenceHelper.getWidgetSizeFromPreference(this, wName);
            wWidth = Integer.parseInt(widgetSize[0]);
            wHeight = Integer.parseInt(widgetSize[1]);
        }
        Log.e(TAG, "widgetWidth = " + wWidth + "   widgetHeight = " + wHeight);

        // Scales both sides by one ratio to keep the shape, e.g. screenW 1080 and 1200x600 give
        // ratio 0.9 and a 1080x540 preview.
        if (wWidth > screenW) {
            float ratio = (float) screenW / wWidth;
            wWidth = (int) (wWidth * ratio);
            wHeight = (int) (wHeight * ratio);
        }

        ViewSetting.setViewSizeInLinearLayout(rlPreview, wWidth, wHeight);
    }

    /**
     * Replaces wWidth and wHeight with the launcher-reported widget size in pixels, but only when
     * the options bundle has a positive minimum width; otherwise the dp fallback from
     * setPreViewSize is kept.
     */
    private void getWidgetSize() {
        // 실제 가로/세로 사이즈 값은 런처에 따라 다를 수 있다.
        // MinWidth/Height는 런처에서 위젯이 차지하는 최소 영역의 가로/세로를 DP단위로 나타낸 값이다.
        // MaxWidth/Height는 위젯 사용중에 사용자 입력에 따라 변경될 수 있는 최대 가로/세로 영역 값이다.

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dp = metrics.density; //  Display Pixels Density

        AppWidgetManager wm = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo mAppWidgetInfo = wm.getAppWidgetInfo(mAppWidgetId);
        Bundle appWidgetOptions = wm.getAppWidgetOptions(mAppWidgetId);

        // The provider's declared minimum size is the starting value for both orientations before
        // the per-instance options are read.
        int widgetPortWidth = mAppWidgetInfo.minWidth;
        int widgetPortHeight = mAppWidgetInfo.minHeight;
        int widgetLandWidth = mAppWidgetInfo.minWidth;
        int widgetLandHeight = mAppWidgetInfo.minHeight;

        Log.e(TAG,"Before = widgetPortWidth = " + widgetPortWidth +"   widgetPortHeight = " + widgetPortHeight);

        if (appWidgetOptions != null && appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0) {
            // Portrait uses minimum width and maximum height, landscape uses maximum width and
            // minimum height, so taking the smaller width and larger height gives min width by max
            // height.
            widgetPortWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            widgetPortHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            widgetLandWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            widgetLandHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            Log.d(TAG, "Dimensions of the Widget in DIP:  dp = " + dp + "; "
                    + "portWidth = " + widgetPortWidth + ", portHeight = " + widgetPortHeight + "; "
                    + "landWidth = " + widgetLandWidth + ", landHeight = " + widgetLandHeight);

            // Converts dp to pixels, e.g. density 2.0, min width 180 and max height 180 give
            // 360x360 px.
            wWidth = (int) (Math.min(widgetPortWidth, widgetLandWidth) * dp);
            wHeight = (int) (Math.max(widgetPortHeight, widgetLandHeight) * dp);
        }

        Log.e(TAG,"Before = widgetWidth = " + wWidth + "   widgetHeight = " + wHeight);
    }

    /**
     * Keeps one remembered size per widget size key. With no stored size (width 0 or less) the
     * measured size is saved. Otherwise a measured size that is taller and differs in width
     * replaces the stored one when its area is under 1.5 times the stored area; in every other
     * case the stored size wins.
     */
    private void compareWidgetSize(String name){
        String[] widgetSize = PreferenceHelper.getWidgetSizeFromPreference(this, name);
        int prefWidth = Integer.parseInt(widgetSize[0]);
        int prefHeight = Integer.parseInt(widgetSize[1]);

        Log.e(TAG,"prefKey = " + name
                + "   widgetWidth = " + wWidth + "   widgetHeight = " + wHeight
                + "   prefWidth = " + prefWidth + "   prefHeight = " + prefHeight);

        if(prefWidth > 0){
            // Example: stored 300x200 and measured 320x220 give 70400/60000 = 1.17 and are saved;
            // measured 400x300 gives 2.0 and is reverted to 300x200.
            float areaRatio = (float) (wWidth * wHeight) / (prefWidth  * prefHeight);
            Log.e(TAG,"areaRatio = " + areaRatio);
            if((wWidth > prefWidth && wHeight > prefHeight)
                 || (wWidth < prefWidth && wHeight > prefHeight)) {
                if (areaRatio < 1.5f) {
                    PreferenceHelper.putWidgetSizeToPreference(this, name, wWidth, wHeight);
                    Log.e(TAG,"Case 1 !!!");
                } else {
                    wWidth = prefWidth;
                    wHeight = prefHeight;
                    Log.e(TAG,"Case 2 !!!");
                }
            } else {
                wWidth = prefWidth;
                wHeight = prefHeight;
                Log.e(TAG,"Case 3 !!!");
            }
        } else {
            PreferenceHelper.putWidgetSizeToPreference(this, name, wWidth, wHeight);
            Log.e(TAG,"Case 4 !!!");
        }
    }

    /**
     * Looks up all views, fills the four spinners, and attaches listeners that all end in
     * showPreview(wSize); it must run before indicateResetWidget sets their values.
     */
    public void initLayoutComponent() {
        LinearLayout previewLayout = findViewById(R.id.config_preview_layout);

        rlPreview = findViewById(R.id.cfg_rl_preview);
        etMemo = findViewById(R.id.cfg_et_memo);
        spShape = findViewById(R.id.cfg_sp_shape);
        spShowDate = findViewById(R.id.cfg_sp_show_date);
        spAlignH = findViewById(R.id.cfg_sp_text_align_h);
        spAlignV = findViewById(R.id.cfg_sp_text_align_v);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_list_show_date, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spShowDate.setAdapter(adapter);

        // Icon order must match the string arrays, and the position chosen here is stored as
        // shape; showPreview treats 1 as rectangle and any other value as rounded.
        int[] shapes = new int[] {R.drawable.ic_round_rectangle, R.drawable.ic_rectangle};
        IconTitleSpinnerAdapter shapeAdapter = new IconTitleSpinnerAdapter(this,
                shapes, r.getStringArray(R.array.bg_shape_list));
        spShape.setAdapter(shapeAdapter);

        // Positions 0, 1 and 2 index Constant.ALIGN_H and Constant.ALIGN_V, so these lists must
        // keep the same order and length as those arrays.
        int[] icons_h = new int[] {R.drawable.ic_text_align_left, R.drawable.ic_text_align_center, R.drawable.ic_text_align_right};
        IconTitleSpinnerAdapter align_h_Adapter = new IconTitleSpinnerAdapter(this,
                icons_h, r.getStringArray(R.array.array_list_text_align_h));
        spAlignH.setAdapter(align_h_Adapter);

        int[] icons_v = new int[] {R.drawable.ic_text_align_top, R.drawable.ic_text_align_middle, R.drawable.ic_text_align_bottom};
        IconTitleSpinnerAdapter align_v_Adapter = new IconTitleSpinnerAdapter(this,
                icons_v, r.getStringArray(R.array.array_list_text_align_v));
        spAlignV.setAdapter(align_v_Adapter);

        cfgTextColor = findViewById(R.id.config_text_color);
        cfgBackColor = findViewById(R.id.config_back_color);
        cfgBorderColor = findViewById(R.id.config_boader_color);

        btnGetDB = findViewById(R.id.cfg_btn_get_db);
        btnTextBigger = findViewById(R.id.cfg_btn_text_size_big);
        btnTextSmaller = findViewById(R.id.cfg_btn_text_size_small);
        btnApply = findViewById(R.id.config_button_apply);
        btnGetFull = findViewById(R.id.config_button_get_full);

        sbTSizeCtrl = findViewById(R.id.cfg_sb_text_size);
        // Caps progress at 94, so progress plus TEXT_SIZE_SHIFTER never exceeds 100, the same
        // ceiling the bigger button uses.
        sbTSizeCtrl.setMax(100-TEXT_SIZE_SHIFTER);
        tvCfgTextSize = findViewById(R.id.cfg_tv_text_size);

        ivPreviewBg = findViewById(R.id.cfg_iv_preview_bg);
        ivPreviewBorderOut = findViewById(R.id.cfg_iv_preview_border_out);
        ivPreviewBorderIn = findViewById(R.id.cfg_iv_preview_border_in);
        tvCfgPreviewMemo = findViewById(R.id.config_preview_memo);
        tvCfgPreviewDate = findViewById(R.id.config_preview_date);

        // The second button is relabelled to share, and its click sends the memo text as a
        // plain-text share.
        btnGetFull.setText(R.string.btn_share);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A checkerboard sized from the screen width goes behind the preview so that transparent
        // background and border colours show as see-through.
        Drawable blockDrawable = new AlphaPatternDrawable(displayMetrics.widthPixels / 50);
        previewLayout.setBackground(blockDrawable);

        spShape.setOnItemSelectedListener(mOnItemSelectedListener);
        spShowDate.setOnItemSelectedListener(mOnItemSelectedListener);
        spAlignH.setOnItemSelectedListener(mOnItemSelectedListener);
        spAlignV.setOnItemSelectedListener(mOnItemSelectedListener);
        etMemo.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Redraws after every edit; showPreview also copies the text into memo, which the
            // share button sends.
            public void afterTextChanged(Editable s) {
                showPreview(wSize);
            }
        });
        cfgTextColor.setOnClickListener(mOnCpClickListener);
        cfgBackColor.setOnClickListener(mOnCpClickListener);
        cfgBorderColor.setOnClickListener(mOnCpClickListener);

        Log.d(TAG, "btnGetDB = " +btnGetDB);
        btnGetDB.setOnClickListener(mOnBtnClickListener);
        btnTextBigger.setOnClickListener(mOnBtnClickListener);
        btnTextSmaller.setOnClickListener(mOnBtnClickListener);
        btnGetFull.setOnClickListener(mOnBtnClickListener);
        btnApply.setOnClickListener(mOnBtnClickListener);

        sbTSizeCtrl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change textSize; setProgress from indicateResetWidget reports
                // fromUser false and so does not overwrite the loaded size.
                if (fromUser) {
                    textSize = progress + TEXT_SIZE_SHIFTER;
                    showPreview(wSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Routes each colour swatch to its picker dialog id.
     */
    private final View.OnClickListener mOnCpClickListener = v -> {
        int id = v.getId();
        if (id == R.id.config_text_color) {
            showDialog(DIALOG_TEXT_COLOR);
        } else if (id == R.id.config_back_color) {
            showDialog(DIALOG_BACK_COLOR);
        } else if (id == R.id.config_boader_color) {
            showDialog(DIALOG_BORDER_COLOR);
        }
    };

    @SuppressWarnings("deprecation")
    private final View.OnClickListener mOnBtnClickListener = v -> {
        Intent intent;
        int id = v.getId();

        if (id == R.id.cfg_btn_get_db) {
            Log.d(TAG, "click db btn");
            // Opens the list of stored memos with request code 0; a result comes back through
            // onActivityResult.
            startActivityIfNeeded(new Intent(MemoWidgetCfg.this,
                    MemoDataListAct.class), 0);

        } else if (id == R.id.cfg_btn_text_size_big) {
            // Buttons step the size by one point within 6..100, the same range the seek bar
            // covers, and move the seek bar with it.
            if (textSize < 100)
                textSize++;
            else
                textSize = 100;
            sbTSizeCtrl.setProgress(textSize - TEXT_SIZE_SHIFTER);
            showPreview(wSize);
            Log.d(TAG, "textSize = " + textSize);

        } else if (id == R.id.cfg_btn_text_size_small) {
            if (textSize > TEXT_SIZE_SHIFTER)
                textSize--;
            else
                textSize = TEXT_SIZE_SHIFTER;
            sbTSizeCtrl.setProgress(textSize - TEXT_SIZE_SHIFTER);
            showPreview(wSize);
            Log.d(TAG, "textSize = " + textSize);

        } else if (id == R.id.config_button_get_full) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, memo);
            intent.setType("text/plain");
            startActivity(intent);

        } else if (id == R.id.config_button_apply) {
            // Reads the text again so the saved memo matches the edit box even if no preview ran
            // after the last keystroke.
            memo = etMemo.getText().toString();
            mDbAdapter.open();
            // The database stores spinner positions (alignH, alignV) while the widget update below
            // gets gravity values looked up from them.
            if (rowId == -1) {
                mDbAdapter.insertDbRowDDay(mAppWidgetId, true,
                        memo,
                        makeMillSec, editMillSec,
                        textSize, alignH, alignV,
                        showDate, tColor,
                        bgColor, shape, borderColor);
            } else {
                mDbAdapter.updateDbRowDDay(rowId, mAppWidgetId, true,
                        memo,
                        makeMillSec, editMillSec,
                        textSize, alignH, alignV,
                        showDate, tColor,
                        bgColor, shape, borderColor);
            }
            mDbAdapter.close();

            AppWidgetManager mAppWidgetManager = AppWidgetManager
                    .getInstance(MemoWidgetCfg.this);

            // A fresh provider instance is used only to render this one widget; its size must be
            // set before updateAppWidget draws it.
            MemoWidgetPro mp = new MemoWidgetPro();
            mp.setWidgetSize(wSize);
            mp.updateAppWidget(MemoWidgetCfg.this, mAppWidgetManager, mAppWidgetId,
                    memo, makeMillSec, editMillSec,
                    textSize, Constant.ALIGN_H[alignH], Constant.ALIGN_V[alignV],
                    showDate, tColor,
                    bgColor, shape, borderColor);

            // * finish - set result activity
            intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private final AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves all four spinners; the parent view id decides which field takes
            // the position, and the preview always refreshes.
            int viewId = parent.getId();
            if (viewId == R.id.cfg_sp_shape) {
                shape = position;
            } else if (viewId == R.id.cfg_sp_show_date) {
                showDate = position;
            } else if (viewId == R.id.cfg_sp_text_align_h) {
                alignH = position;
            } else if (viewId == R.id.cfg_sp_text_align_v) {
                alignV = position;
            }
            showPreview(wSize);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Redraws the preview only from instance fields and the edit box, so callers change a field
     * first and then call this.
     */
    public void showPreview(int wSize) {
        memo = etMemo.getText().toString();
        tvCfgPreviewMemo.setText(memo);

        // Position 0 shows creation time, 1 edit time and 2 hides the date; size code 0 drops the
        // weekday to fit the narrowest widget.
        switch (showDate) {
            case 0: //  creation date
                tvCfgPreviewDate.setVisibility(View.VISIBLE);
                if (wSize > 0)
                    tvCfgPreviewDate.setText(DateFormat.format("yyyy-MM-dd (EEE)", makeMillSec));
                else
                    tvCfgPreviewDate.setText(DateFormat.format("yyyy-MM-dd", makeMillSec));
                break;

            case 1: //  edit date
                tvCfgPreviewDate.setVisibility(View.VISIBLE);
                if (wSize > 0)
                    tvCfgPreviewDate.setText(DateFormat.format("yyyy-MM-dd (EEE)", editMillSec));
                else
                    tvCfgPreviewDate.setText(DateFormat.format("yyyy-MM-dd", editMillSec));
                break;

            case 2: //  no date
                tvCfgPreviewDate.setVisibility(View.GONE);
                break;
        }

        tvCfgTextSize.setText(getString(R.string.cfg_text_size) + " (" + textSize + " pt)");

        // Adds the horizontal and vertical values picked by the spinner positions into one
        // gravity.
        tvCfgPreviewMemo.setGravity(Constant.ALIGN_H[alignH] + Constant.ALIGN_V[alignV]);
        tvCfgPreviewMemo.setTextSize(textSize);
        tvCfgPreviewMemo.setTextColor(tColor);
        tvCfgPreviewDate.setTextColor(tColor);
        if (shape == 1) {    //  Rectangle
            ivPreviewBg.setImageResource(R.drawable.widget_background_rect);
            ivPreviewBorderOut.setImageResource(R.drawable.widget_border_out_rect);
            ivPreviewBorderIn.setImageResource(R.drawable.widget_border_in_rect);
        } else {            //  Round Rectangle
            ivPreviewBg.setImageResource(R.drawable.widget_background_round);
            ivPreviewBorderOut.setImageResource(R.drawable.widget_border_out_round);
            ivPreviewBorderIn.setImageResource(R.drawable.widget_border_in_round);
        }

        // Each colour is split so the alpha goes to image alpha and the RGB part to a colour
        // filter, e.g. the default 0xFF00A0E9 gives alpha 255 and filter 0x00A0E9.
        int bgAlpha = Color.alpha(bgColor);
        int borderAlpha = Color.alpha(borderColor);

        ivPreviewBg.setImageAlpha(bgAlpha);
        ivPreviewBorderOut.setImageAlpha(borderAlpha);
        ivPreviewBorderIn.setImageAlpha(borderAlpha);

        ivPreviewBg.setColorFilter(Color.rgb(Color.red(bgColor),
                Color.green(bgColor), Color.blue(bgColor)));
        ivPreviewBorderOut.setColorFilter(Color.rgb(Color.red(borderColor),
                Color.green(borderColor), Color.blue(borderColor)));
        ivPreviewBorderIn.setColorFilter(Color.rgb(Color.red(borderColor),
                Color.green(borderColor), Color.blue(borderColor)));
    }

    /**
     * Fills the fields and views either with defaults plus the current time (new widget) or from
     * the stored row for the given widget id, then sets every control and draws the preview.
     */
    private void indicateResetWidget(boolean isNew, int appWidgetId) {
        if (isNew) {
            makeMillSec = System.currentTimeMillis();
        } else {
            mDbAdapter.open();
            // The stored creation time is kept, while editMillSec below is always reset to now, so
            // an edit shows the time of this visit.
            MemoWidgetData data = mDbAdapter.findWidgetDataWithWidgetId(appWidgetId);
            mDbAdapter.close();
            makeMillSec = data.makeMillSec;
            memo = data.memo;
            textSize = data.tSize;
            alignH = data.hAlign;
            alignV = data.vAlign;
            showDate = data.showDate;
            tColor = data.tColor;
            bgColor = data.bgColor;
            borderColor = data.borderColor;
            shape = data.shape;

            etMemo.setText(memo);
        }
        editMillSec = System.currentTimeMillis();

        cfgTextColor.setColor(tColor);
        cfgBackColor.setColor(bgColor);
        cfgBorderColor.setColor(borderColor);
        // setSelection later reports through mOnItemSelectedListener, which writes the same
        // positions back and redraws.
        spAlignH.setSelection(alignH);
        spAlignV.setSelection(alignV);
        spShowDate.setSelection(showDate);
        spShape.setSelection(shape);
        // Converts the point size back to seek-bar progress, e.g. 14 becomes 8.
        sbTSizeCtrl.setProgress(textSize - TEXT_SIZE_SHIFTER);

        showPreview(wSize);
    }
}
