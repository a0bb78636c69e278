/*
 * Shows an introduction screen of collapsible help sections. On creation it starts alarm
 * scheduling, which on Android 12 and later first checks exact-alarm permission and may ask for it
 * in a dialog, and it asks every D-day and memo widget provider to refresh. Each section header
 * flips a boolean field, and controlText and controlVisibility turn that flag into the header's
 * text and the body's visibility. The options menu can open an ad privacy form. For migrating
 * older widget data, getDdayWidgetIds pulls widget ids out of a preferences XML file, the
 * load*Pref methods read each widget's stored values, and insertOldData writes one D-day database
 * row per id.
 */
package com.telvetro.common.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetro.common.alarm.AlarmController;
import com.telvetro.common.view.setting.ViewSetting;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.provider.DdayWidgetPro_1X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X1;
import com.telvetro.dday.provider.DdayWidgetPro_2X2;
import com.telvetro.helper.adcontroller.BannerAdController;
import com.telvetro.helper.graphic.ColorControl;
import com.telvetro.memo.provider.MemoWidgetPro_1x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x1;
import com.telvetro.memo.provider.MemoWidgetPro_2x2;
import com.telvetro.memo.provider.MemoWidgetPro_4x1;
import com.telvetro.memo.provider.MemoWidgetPro_4x2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The fields bac, pad and TAG, the flag isExactAlarmDoNotAskAgain, the DLG_EXACT_ALARM,
 * INTENT_REQUEST_CODE_EXACT_ALARM and MENU_PERSONALIZED_AD_SETTINGS ids, and resetPreference are
 * not declared here, so they come from BaseActivity.
 */
public class IntroAct extends BaseActivity {

	/**
	 * Each of these names a separate SharedPreferences file, one per stored attribute, and inside
	 * each file a widget's value sits under PREF_PREFIX_KEY followed by its widget id.
	 */
	private final String PREFS_NAME_FREE = "com.telvetro.dday.PREFS_NAME";
	private final String PREFS_YEAR_FREE = "com.telvetro.dday.PREFS_YEAR";
	private final String PREFS_MONTH_FREE = "com.telvetro.dday.PREFS_MONTH";
	private final String PREFS_DATE_FREE = "com.telvetro.dday.PREFS_DATE";
	private final String PREFS_TEXT_COLOR_FREE = "com.telvetro.dday.PREFS_TEXT_COLOR";
	private final String PREFS_BACK_COLOR_FREE = "com.telvetro.dday.PREFS_BACK_COLOR";

	/**
	 * These files have the same layout as the free set under different file names, and the free
	 * argument of insertOldData chooses which set is read.
	 */
	private final String PREFS_NAME_FULL = "com.telvetro.dday.full.PREFS_NAME";
	private final String PREFS_YEAR_FULL = "com.telvetro.dday.full.PREFS_YEAR";
	private final String PREFS_MONTH_FULL = "com.telvetro.dday.full.PREFS_MONTH";
	private final String PREFS_DATE_FULL = "com.telvetro.dday.full.PREFS_DATE";
	private final String PREFS_TEXT_COLOR_FULL = "com.telvetro.dday.full.PREFS_TEXT_COLOR";
	private final String PREFS_BACK_COLOR_FULL = "com.telvetro.dday.full.PREFS_BACK_COLOR";

	/**
	 * This prefix builds every per-widget key in the load methods and also serves as the split
	 * marker in getDdayWidgetIds, so changing it changes both the lookup and the id parsing.
	 */
	private final String PREF_PREFIX_KEY = "prefix_";

	/**
	 * The neutral button of the exact-alarm dialog writes true under this key in the default
	 * shared preferences.
	 */
	public static final String KEY_PREF_DO_NOT_ASK_AGAIN_EXACT_ALARM = "pref_do_not_ask_again_exact_alarm";

	/**
	 * Each flag holds whether one help section is expanded, and all start false, so every section
	 * opens collapsed. They live only in fields and reset to false whenever onCreate runs on a new
	 * instance.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isCaution = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_act);

		// The menu methods later read this controller's consent manager to decide on and show the
		// privacy options.
		bac = new BannerAdController(this, 0, R.id.bottom_layout);

		resetPreference();

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// From Android 12 an app needs permission for exact alarms. With permission, alarms start
		// at once. Without it, the dialog is shown unless the do-not-ask flag is set, and in that
		// case this path starts no alarm.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			if (alarmManager.canScheduleExactAlarms()) {
				AlarmController.startAlarm(this);
			} else {
				if (!isExactAlarmDoNotAskAgain) {
					showDialog(DLG_EXACT_ALARM);
				}
			}
		} else {
			// Below Android 12 no permission check exists, so alarms start directly.
			AlarmController.startAlarm(this);
		}

		// One update broadcast goes to each of the three D-day sizes and five memo sizes, so
		// widgets already on the home screen redraw whenever this screen is created.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, DdayWidgetPro_1X1.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, DdayWidgetPro_2X1.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, DdayWidgetPro_2X2.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, MemoWidgetPro_1x1.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, MemoWidgetPro_2x1.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, MemoWidgetPro_2x2.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, MemoWidgetPro_4x1.class);
		Static.sendBroadcastAppWidgetUpdate(this, appWidgetManager, MemoWidgetPro_4x2.class);

		final LinearLayout pointContainer = findViewById(R.id.intro_act_ll_cont_point);
		final LinearLayout instructionContainer = findViewById(R.id.intro_act_ll_cont_instruction);

		TextView titleWhat = findViewById(R.id.intro_act_tv_title_what);
		TextView titlePoint = findViewById(R.id.intro_act_tv_title_point);
		TextView titleInstruction = findViewById(R.id.intro_act_tv_title_instruction);
		TextView titleReference = findViewById(R.id.intro_act_tv_title_reference);
		TextView titleCaution = findViewById(R.id.intro_act_tv_title_caution);
		TextView titleVer = findViewById(R.id.intro_act_tv_title_ver);

		TextView contDefault = findViewById(R.id.intro_act_tv_cont_default);
		TextView contPublic = findViewById(R.id.intro_act_tv_cont_public);
		TextView contDday = findViewById(R.id.intro_act_tv_cont_dday);
		TextView contMemo = findViewById(R.id.intro_act_tv_cont_memo);
		TextView contWidget = findViewById(R.id.intro_act_tv_cont_widget);
		TextView contData = findViewById(R.id.intro_act_tv_cont_data);
		TextView contPreset = findViewById(R.id.intro_act_tv_cont_preset);
		TextView contEmoticon = findViewById(R.id.intro_act_tv_cont_emoticon);
		TextView contNoti = findViewById(R.id.intro_act_tv_cont_noti);
		TextView contShare = findViewById(R.id.intro_act_tv_cont_share);
		TextView contSave = findViewById(R.id.intro_act_tv_cont_save);
		final TextView contReference = findViewById(R.id.intro_act_tv_cont_reference);
		final TextView contCaution = findViewById(R.id.intro_act_tv_cont_caution);
		TextView contLink = findViewById(R.id.intro_act_tv_cont_link);
		TextView contPrivate = findViewById(R.id.intro_act_tv_cont_private);
		TextView contSaveFilePath = findViewById(R.id.intro_act_tv_cont_save_file_path);
		final TextView contVer = findViewById(R.id.intro_act_tv_cont_ver);

		// Titles and bodies get a left padding of twice pad, which indents them relative to the
		// other three sides.
		titleWhat.setPadding(pad * 2, pad, pad, pad);
		titlePoint.setPadding(pad * 2, pad, pad, pad);
		titleInstruction.setPadding(pad * 2, pad, pad, pad);
		titleReference.setPadding(pad * 2, pad, pad, pad);
		titleCaution.setPadding(pad * 2, pad, pad, pad);
		titleVer.setPadding(pad * 2, pad, pad, pad);

		pointContainer.setPadding(pad * 2, pad, pad, pad);
		contDefault.setPadding(pad * 2, pad, pad, pad);
		contPublic.setPadding(pad * 2, pad, pad, pad);

		instructionContainer.setPadding(pad * 2, pad, pad, pad);
		contDday.setPadding(pad * 2, pad, pad, pad);
		contMemo.setPadding(pad * 2, pad, pad, pad);
		contWidget.setPadding(pad * 2, pad, pad, pad);
		contData.setPadding(pad * 2, pad, pad, pad);
		contPreset.setPadding(pad * 2, pad, pad, pad);
		contEmoticon.setPadding(pad * 2, pad, pad, pad);
		contNoti.setPadding(pad * 2, pad, pad, pad);
		contShare.setPadding(pad * 2, pad, pad, pad);
		contSave.setPadding(pad * 2, pad, pad, pad);

		contReference.setPadding(pad * 2, pad, pad, pad);
		contCaution.setPadding(pad * 2, pad, pad, pad);
		contLink.setPadding(pad * 2, pad, pad, pad);
		contPrivate.setPadding(pad * 2, pad, pad, pad);
		contSaveFilePath.setPadding(pad * 2, pad, pad, pad);
		contVer.setPadding(pad * 2, pad, pad, pad);

		// Only the bottom margin is set, which spaces each title from the content that follows it.
		ViewSetting.setViewInLinearLayoutMargin(titleWhat, 0, 0, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(titlePoint, 0, 0, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(titleInstruction, 0, 0, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(titleReference, 0, 0, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(titleCaution, 0, 0, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(titleVer, 0, 0, 0, pad);

		// The string resources hold HTML markup, and Html.fromHtml turns it into styled text. The
		// two-argument form needs API 24 or later.
		contDefault.setText(Html.fromHtml(getString(R.string.intro_act_cont_default), Html.FROM_HTML_MODE_LEGACY));
		contPublic.setText(Html.fromHtml(getString(R.string.intro_act_point_cont_public), Html.FROM_HTML_MODE_LEGACY));
		contDday.setText(Html.fromHtml(getString(R.string.intro_act_point_cont_dday), Html.FROM_HTML_MODE_LEGACY));
		contMemo.setText(Html.fromHtml(getString(R.string.intro_act_point_cont_memo), Html.FROM_HTML_MODE_LEGACY));
		contWidget.setText(Html.fromHtml(getString(R.string.intro_act_cont_widget), Html.FROM_HTML_MODE_LEGACY));
		contData.setText(Html.fromHtml(getString(R.string.intro_act_cont_data), Html.FROM_HTML_MODE_LEGACY));
		contPreset.setText(Html.fromHtml(getString(R.string.intro_act_cont_preset), Html.FROM_HTML_MODE_LEGACY));
		contEmoticon.setText(Html.fromHtml(getString(R.string.intro_act_cont_emoticon), Html.FROM_HTML_MODE_LEGACY));
		contNoti.setText(Html.fromHtml(getString(R.string.intro_act_cont_noti), Html.FROM_HTML_MODE_LEGACY));
		contShare.setText(Html.fromHtml(getString(R.string.intro_act_cont_share), Html.FROM_HTML_MODE_LEGACY));
		contSave.setText(Html.fromHtml(getString(R.string.intro_act_cont_save), Html.FROM_HTML_MODE_LEGACY));

		contReference.setText(Html.fromHtml(getString(R.string.intro_act_cont_reference), Html.FROM_HTML_MODE_LEGACY));
		contCaution.setText(Html.fromHtml(getString(R.string.intro_act_cont_caution), Html.FROM_HTML_MODE_LEGACY));
		contLink.setText(Html.fromHtml(getString(R.string.intro_act_cont_link), Html.FROM_HTML_MODE_LEGACY));
		contPrivate.setText(Html.fromHtml(getString(R.string.intro_act_cont_private), Html.FROM_HTML_MODE_LEGACY));
		contVer.setText(Html.fromHtml(getString(R.string.intro_act_cont_ver), Html.FROM_HTML_MODE_LEGACY));

		// Only these two views react to taps on links. The other bodies render links as styled
		// text that cannot be clicked.
		contLink.setMovementMethod(LinkMovementMethod.getInstance());
		contPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		// This sets the initial state. Because every flag is false here, each title shows its "+ "
		// prefix and each body is gone.
		controlText(isPoint, titlePoint, R.string.intro_act_title_point);
		controlText(isInst, titleInstruction, R.string.intro_act_title_instruction);
		controlText(isRefer, titleReference, R.string.intro_act_title_reference);
		controlText(isCaution, titleCaution, R.string.intro_act_title_caution);
		controlText(isVer, titleVer, R.string.intro_act_title_ver);

		controlVisibility(isPoint, pointContainer);
		controlVisibility(isInst, instructionContainer);
		controlVisibility(isRefer, contReference);
		controlVisibility(isCaution, contCaution);
		controlVisibility(isVer, contVer);

		// The flag must be flipped before the helpers run, because both read the new value.
		// Tapping twice returns the section to collapsed.
		titlePoint.setOnClickListener(v -> {
			isPoint = !isPoint;
			controlText(isPoint, titlePoint, R.string.intro_act_title_point);
			controlVisibility(isPoint, pointContainer);
		});

		titleInstruction.setOnClickListener(v -> {
			isInst = !isInst;
			controlText(isInst, titleInstruction, R.string.intro_act_title_instruction);
			controlVisibility(isInst, instructionContainer);
		});

		titleReference.setOnClickListener(v -> {
			isRefer = !isRefer;
			controlText(isRefer, titleReference, R.string.intro_act_title_reference);
			controlVisibility(isRefer, contReference);
		});

		titleCaution.setOnClickListener(v -> {
			isCaution = !isCaution;
			controlText(isCaution, titleCaution, R.string.intro_act_title_caution);
			controlVisibility(isCaution, contCaution);
		});

		titleVer.setOnClickListener(v -> {
			isVer = !isVer;
			controlText(isVer, titleVer, R.string.intro_act_title_ver);
			controlVisibility(isVer, contVer);
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d(TAG, "onActivityResult requestCode = " + requestCode + "  resultCode = " + resultCode);
		// Alarms start for this request code whatever resultCode is, so returning from the
		// settings screen starts them whether or not permission was granted.
		switch (requestCode) {
			case INTENT_REQUEST_CODE_EXACT_ALARM:
				AlarmController.startAlarm(this);
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Any other dialog id yields null, so this activity builds no other dialog.
		if (dialogId != DLG_EXACT_ALARM) {
			return null;
		}
		return new AlertDialog.Builder(this).setTitle(R.string.dlg_exact_alarm_title)
				.setMessage(R.string.dlg_exact_alarm_message).setPositiveButton(R.string.btn_set, (dialog, which) -> {
					// The settings action exists only from Android 12. The dialog is only
					// requested on that path, but the check guards the intent anyway.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
						Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
						// The request code is matched in onActivityResult, which starts the alarms
						// once the user returns from the settings screen.
						startActivityIfNeeded(intent, INTENT_REQUEST_CODE_EXACT_ALARM);
					}
				}).setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
					// Cancel still starts alarms without exact permission. No flag is stored, so
					// the dialog appears again on the next creation while permission is missing.
					AlarmController.startAlarm(this);
				}).setNeutralButton(R.string.btn_do_not_ask, (dialog, which) -> {
					// apply writes in the background. The flag is stored before alarms start, so
					// later creations skip the dialog.
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(KEY_PREF_DO_NOT_ASK_AGAIN_EXACT_ALARM, true);
					editor.apply();
					AlarmController.startAlarm(this);
				}).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The privacy item is added only when the consent manager reports that privacy options are
		// required. Its id is handled in onOptionsItemSelected.
		if (bac.googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
			menu.add(0, MENU_PERSONALIZED_AD_SETTINGS, Menu.NONE, R.string.menu_personalized_ad_settings)
					.setIcon(R.drawable.ic_admin_panel_settings);
		}
		// The loop runs after the optional item is added, so the privacy item is tinted white
		// along with any item the superclass added.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			ColorControl.menuDrawableTint(item, Color.WHITE);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_PERSONALIZED_AD_SETTINGS:
				// The callback gets a null error on success, and a Toast is shown only when the
				// form reports one.
				bac.googleMobileAdsConsentManager.showPrivacyOptionsForm(this, formError -> {
					if (formError != null) {
						Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				break;
			default:
				return false;
		}
		// The method returns false even after handling the privacy item.
		return false;
	}

	/**
	 * Migrates widget records from the per-attribute preference files into the D-day database, one
	 * row per id, using the id as the row's widget id. A missing title comes back null and a
	 * missing number comes back 0.
	 */
	public void insertOldData(ArrayList<Integer> ids, boolean free) {
		String title;
		int year;
		int month;
		int day;
		int textColor;
		int backColor;

		// One adapter is opened for the whole loop and closed after it, so every insert shares one
		// open database.
		DdayDBAdapter ddayDBAdapter = new DdayDBAdapter(this);
		ddayDBAdapter.open();

		for (int i = 0; i < ids.size(); i++) {

			if (free) {
				title = loadTitlePref(this, PREFS_NAME_FREE, ids.get(i));
				year = loadYearPref(this, PREFS_YEAR_FREE, ids.get(i));
				month = loadMonthPref(this, PREFS_MONTH_FREE, ids.get(i));
				day = loadDayPref(this, PREFS_DATE_FREE, ids.get(i));
				textColor = loadTColorPref(this, PREFS_TEXT_COLOR_FREE, ids.get(i));
				backColor = loadBColorPref(this, PREFS_BACK_COLOR_FREE, ids.get(i));
			} else {
				title = loadTitlePref(this, PREFS_NAME_FULL, ids.get(i));
				year = loadYearPref(this, PREFS_YEAR_FULL, ids.get(i));
				month = loadMonthPref(this, PREFS_MONTH_FULL, ids.get(i));
				day = loadDayPref(this, PREFS_DATE_FULL, ids.get(i));
				textColor = loadTColorPref(this, PREFS_TEXT_COLOR_FULL, ids.get(i));
				backColor = loadBColorPref(this, PREFS_BACK_COLOR_FULL, ids.get(i));
			}

			// The new calendar starts at the current time, and the set calls overwrite the date
			// and clear the time, with milliseconds zeroed so the value is exactly local midnight.
			// Month is passed as stored, and Calendar treats it as 0-based.
			Calendar calendar = new GregorianCalendar();
			calendar.set(year, month, day, 0, 0, 0);
			calendar.set(GregorianCalendar.MILLISECOND, 0);

			// Adding ZONE_OFFSET shifts local midnight onto UTC midnight of the same date. In a
			// UTC+9 zone, local midnight of a date is 15:00 UTC the day before, and adding
			// 32,400,000 ms gives 00:00 UTC of that date. The remaining arguments are the same
			// fixed values for every row.
			ddayDBAdapter.insertDbRowDDay(ids.get(i), false, title,
					calendar.getTimeInMillis()+calendar.get(GregorianCalendar.ZONE_OFFSET), 1, 1,
					textColor, backColor, 0xAAAAAAAA, -1,
					0, false, 9, 0,
					false, 9, 0);
		}

		ddayDBAdapter.close();
	}

	/**
	 * Reads path + ddayName + ".xml" and returns the widget ids found in its string entries, in
	 * file order. A missing or unreadable file gives an empty list. Only IOException is caught, so
	 * a key whose text after the prefix is not an integer throws to the caller.
	 */
	public ArrayList<Integer> getDdayWidgetIds(String path, String ddayName) {

		ArrayList<Integer> integers = new ArrayList<>();
		File file;

		try {
			file = new File(path+ddayName+".xml");
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available(), which for a local file is its remaining
			// length. A missing file raises IOException, and an empty list is returned. An empty
			// file gives an empty buffer, into which read returns 0, never -1.
			byte[] data = new byte[fis.available()];
			while (fis.read(data) > 0) {}
			fis.close();

			String xmlStr = new String(data);
			// Splitting on the opening of a prefixed string entry leaves piece 0 as text before
			// the first match. For <string name="prefix_42">A</string>, piece 1 begins 42">A...
			String[] splits = xmlStr.split("<string name=\""+PREF_PREFIX_KEY);
			for(int i=1; i<splits.length; i++) {
				// Cutting at the first quote leaves just the id text, here "42", which parses to
				// 42.
				splits[i] = splits[i].substring(0, splits[i].indexOf("\""));
				integers.add(Integer.parseInt(splits[i]));
				Log.d(TAG, "ids("+(i-1)+") = "+integers.get(i-1));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return integers;
	}

	/**
	 * GONE removes a collapsed section from the layout entirely, so it takes no space and later
	 * sections move up.
	 */
	public void controlVisibility(boolean is, View view) {
		if (is) {
			view.setVisibility(LinearLayout.VISIBLE);
		} else {
			view.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Expanded headers show the plain title, and collapsed ones prefix it with "+ ". A collapsed
	 * "Caution" shows "+ Caution".
	 */
	public void controlText(boolean is, TextView view, int id) {
		if (is) {
			view.setText(getString(id));
		} else {
			view.setText("+ "+getString(id));
		}
	}

	/**
	 * Opens the preferences file named by key and reads the string stored under the prefix plus
	 * the widget id, or null when absent.
	 */
	public String loadTitlePref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
	}

	/**
	 * The year, month, day and both colour loaders work the same way: each reads an int under the
	 * prefix plus widget id from the file named by key, with 0 as the default.
	 */
	public int loadYearPref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
	}

	public int loadMonthPref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
	}

	public int loadDayPref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
	}

	public int loadTColorPref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
	}

	public int loadBColorPref(Context context, String key, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
	}
}
