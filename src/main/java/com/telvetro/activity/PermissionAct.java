/*
 * Sends the user to the intro screen once runtime permissions are settled. It loads stored
 * per-permission "don't ask again" flags and skips straight to IntroAct when everything is granted
 * or nothing ungranted may still be asked for. Otherwise the confirm button requests all
 * NEED_PERMISSIONS at once. Before each request it records whether the system would show a
 * rationale, and the result callback compares that record with the state after the answer. A plain
 * denial opens a retry dialog, while a "don't ask again" denial is saved to preferences.
 */
package com.telvetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telvetro.adcontroller.BannerAdController;
import com.telvetro.dday.R;
import com.telvetro.drawable.BGDrawable;
import com.telvetro.view.setting.ViewSetting;

/*
   		+ PermissionAct is an activity to request the permissions
   		  that are needed in this app.
 */
public class PermissionAct extends BaseActivity {

	private LinearLayout llBottom;
	private LinearLayout llMain;
	private LinearLayout llOptional;
	private LinearLayout llOptionalTitle;
	private LinearLayout llOptional1;
	private TextView tvConfirm;
	private TextView tvTitle;
	private TextView tvMessage;
	private TextView tvOptionalTitle;
	private TextView tvOptionalTitleItem;
	private TextView tvOptionalTitleReason;
	private TextView tvOptional1Item;
	private TextView tvOptional1Reason;
	private TextView tvOptionalReference;
	
	/**
	 * Id passed to showDialog; onCreateDialog builds the retry dialog for it.
	 */
	private final int DLG_NEED_PERMISSION_CONFIRM = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_act);
		
		// Only non-full versions get a banner, placed in the bottom layout.
		if (!this.isFullVer) {
			bac = new BannerAdController(this);
			bac.bannerAdSetting(0, R.id.bottom_layout);
		}
		
		// The flags must be loaded before the check below, which reads isDontAskAgain.
		resetPreference();
		
		if (!isGrantedAllPermissions()) {
			boolean needPermissionRequest = false;
			Log.e(TAG, "isDontAskAgain.length = " + isDontAskAgain.length);
			// Looks for a permission that is still ungranted and not flagged "don't ask again",
			// since only such a permission is worth asking for. The loop runs over isDontAskAgain
			// but indexes NEED_PERMISSIONS, so both must have the same length and order. Example:
			// with two permissions, the first granted and the second denied with its flag true,
			// needPermissionRequest stays false and the intro opens.
			for (int i = 0; i < isDontAskAgain.length; ++i) {
				Log.e(TAG, "isDontAskAgain[" + i + "] = " + isDontAskAgain[i]);
				if ((checkSelfPermission(NEED_PERMISSIONS[i])
						!= PackageManager.PERMISSION_GRANTED) 
						&& !isDontAskAgain[i]) {
					needPermissionRequest =true;
					break;
				}
			}
			if (!needPermissionRequest) {
				// Nothing left that may be asked for, so go on to the intro.
				startActivity(new Intent(this, IntroAct.class));
				finish();
			}
		} else {
			startActivity(new Intent(this, IntroAct.class));
			finish();
		}
		
		// finish() does not return from onCreate, so the views below are bound even when the
		// activity is leaving.
		llBottom = (LinearLayout) findViewById(R.id.bottom_layout);
		llMain = (LinearLayout) findViewById(R.id.permission_act_ll_main);
		llOptional = (LinearLayout) findViewById(R.id.permission_act_ll_optional);
		llOptionalTitle = (LinearLayout) findViewById(R.id.permission_act_ll_optional_title);
		llOptional1 = (LinearLayout) findViewById(R.id.permission_act_ll_optional_1);
		tvConfirm = (TextView) findViewById(R.id.permission_act_tv_permission_confirm);
		tvTitle = (TextView) findViewById(R.id.permission_act_tv_title);
		tvMessage = (TextView) findViewById(R.id.permission_act_tv_message);
		tvOptionalTitle = (TextView) findViewById(R.id.permission_act_tv_optional_title);
		tvOptionalTitleItem = (TextView) findViewById(R.id.permission_act_tv_optional_title_item);
		tvOptionalTitleReason = (TextView) findViewById(R.id.permission_act_tv_optional_title_reason);
		tvOptional1Item = (TextView) findViewById(R.id.permission_act_tv_optional_1_item);
		tvOptional1Reason = (TextView) findViewById(R.id.permission_act_tv_optional_1_reason);
		tvOptionalReference = (TextView) findViewById(R.id.permission_act_tv_optional_reference);
		
		
		// If the user granted everything meanwhile, this continues to the intro. Otherwise it
		// records the rationale state for each permission and then requests all of them with
		// request code 1. The record must come before the request, because
		// onRequestPermissionsResult compares it with the state after the answer.
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGrantedAllPermissions()) {
					Intent intent = new Intent(PermissionAct.this, IntroAct.class);
					startActivity(intent);
					finish();
				} else {
					for (int i = 0; i < NEED_PERMISSIONS.length; ++i) {
						isShouldShowRationale[i] = 
								ActivityCompat.shouldShowRequestPermissionRationale
								(PermissionAct.this, NEED_PERMISSIONS[i]);
						Log.d(TAG, "isShouldShowRationale[" + i + "] = " + isShouldShowRationale[i]);
					}
					ActivityCompat.requestPermissions(PermissionAct.this, NEED_PERMISSIONS, 1);
				}
			}
		});
	}
	
	/**
	 * Styling is reapplied on every resume from the inherited size and pad fields, so the views
	 * must already be bound in onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTextSize();
		setBGDrawable();
		setMargins();
		setPadding();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean onceDeny = false;
		// For a denied permission, the rationale before (isShouldShowRationale) and after
		// (isDeniedOnce) pick the case. True then false means "don't ask again" was checked, and
		// it is stored. A true after-value means an ordinary denial, which opens the dialog, and
		// false then false stores nothing. Indexing by i assumes permissions arrives in
		// NEED_PERMISSIONS order; an interrupted request gives empty arrays, so the intro opens.
		for (int i = 0; i < permissions.length; ++i) {
			Log.d(TAG, "permissions[" + i + "] = " + permissions[i] + 
					"   grantResults[" + i + "] = " + grantResults[i]);
			boolean isDeniedOnce = 
					ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
			
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				if (isShouldShowRationale[i]) {
					if (isDeniedOnce) {
						// Breaking here skips the remaining permissions, so their flags are not
						// saved in this pass.
						onceDeny = true;
						break;
					}
					// "Don't ask again" was checked, remember it
					SharedPreferences.Editor editor = 
							PreferenceManager.getDefaultSharedPreferences(this).edit();
					// The key uses index i, matching the keys resetPreference reads; commit writes
					// synchronously, so the flag is stored before the activity moves on.
					editor.putBoolean("pref_do_not_ask_again_" + i, true);
					editor.commit();
				} else if (isDeniedOnce) {
					onceDeny = true;
					break;
				}
			}
		}
		
		// When no permission can be asked again, the app continues even if some remain denied.
		if (onceDeny) { 
			showDialog(DLG_NEED_PERMISSION_CONFIRM);
		} else {
			Intent intent = new Intent(this, IntroAct.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The framework calls this the first time showDialog is used with an id and reuses the built
	 * dialog for later calls with that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
		case DLG_NEED_PERMISSION_CONFIRM:
			dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_need_permission_confirm_title)
					.setMessage(R.string.dlg_need_permission_confirm_message)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	 					// OK accepts the missing permissions and goes on to the intro.
	 					@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(PermissionAct.this, IntroAct.class);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Rereads the stored flags so they reflect anything written in the
							// last result pass, and records the rationale state again, as the
							// confirm button does, before the next request.
							resetPreference();
							for (int j = 0; j < NEED_PERMISSIONS.length; ++j) {
								isShouldShowRationale[j] = ActivityCompat
										.shouldShowRequestPermissionRationale(PermissionAct.this, NEED_PERMISSIONS[j]);
							}
							ActivityCompat.requestPermissions(PermissionAct.this, NEED_PERMISSIONS, 1);
						}
					}).create();
			break;
		default:
			dlg = null;
			break;
		}
	    return dlg; 
	}
	
	/**
	 * Copies each pref_do_not_ask_again_ flag, keyed by index, into isDontAskAgain, using false
	 * for keys never stored; the array length sets how many keys are read.
	 */
	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		for (int j = 0; j < isDontAskAgain.length; ++j) {
			isDontAskAgain[j] = pref.getBoolean("pref_do_not_ask_again_" + j, false);
		}
	}
	
	/**
	 * The sizes are pixel values, so COMPLEX_UNIT_PX applies them without density or font scaling.
	 */
	private void setTextSize() {
		tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textXLarge);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textXXLarge);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textLarge);
		tvOptionalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textXLarge);
		tvOptionalTitleItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textNormal);
		tvOptionalTitleReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textNormal);
		tvOptional1Item.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textNormal);
		tvOptional1Reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textNormal);
		tvOptionalReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSmall);
	}
	
	/**
	 * Section backgrounds are deep orange drawables built from multiples of pad. The confirm
	 * button gets a state list that tries pressed, then focused, then default, because a
	 * StateListDrawable uses the first entry whose states match.
	 */
	private void setBGDrawable() {
		BGDrawable bgDrawableOptional = new BGDrawable(r.getColor(R.color.deep_orange_400), 
				pad * 5, pad * 5, pad * 5, pad * 5);
		BGDrawable bgDrawableOptionalTitle = new BGDrawable(r.getColor(R.color.deep_orange_300), 
				pad * 3, pad * 3, pad * 3, pad * 3);
		BGDrawable bgDrawableOptional1 = new BGDrawable(r.getColor(R.color.deep_orange_300), 
				pad * 3, pad * 3, pad * 3, pad * 3);
		BGDrawable bgDrawableOptional2 = new BGDrawable(r.getColor(R.color.deep_orange_300), 
				pad * 3, pad * 3, pad * 3, pad * 3);
		BGDrawable bgDrawablePressed = new BGDrawable(r.getColor(R.color.deep_orange_600), 
				pad * 2, pad * 2, pad * 2, pad * 2);
		BGDrawable bgDrawableFocused = new BGDrawable(r.getColor(R.color.deep_orange_500), 
				pad * 2, pad * 2, pad * 2, pad * 2);
		BGDrawable bgDrawableNormal = new BGDrawable(r.getColor(R.color.deep_orange_400), 
				pad * 2, pad * 2, pad * 2, pad * 2);

		
		StateListDrawable sldDrawable = new StateListDrawable();
		sldDrawable.addState(new int[] {
				android.R.attr.state_pressed
				}, bgDrawablePressed);
		sldDrawable.addState(new int[] {
				android.R.attr.state_focused
				}, bgDrawableFocused);
		sldDrawable.addState(new int[] {    
				}, bgDrawableNormal);

		// confirm btn
		sldDrawable = new StateListDrawable();
		sldDrawable.addState(new int[] {
				android.R.attr.state_pressed
				}, bgDrawablePressed);
		sldDrawable.addState(new int[] {
				android.R.attr.state_focused
				}, bgDrawableFocused);
		// An empty state set matches any state, so it must stay last.
		sldDrawable.addState(new int[] {    
				}, bgDrawableNormal);
		
		llOptional.setBackground(bgDrawableOptional);
		llOptionalTitle.setBackground(bgDrawableOptionalTitle);
		llOptional1.setBackground(bgDrawableOptional1);
		tvConfirm.setBackground(sldDrawable);
	}
	
	private void setMargins() {
		ViewSetting.setViewInLinearLayoutMargin(tvMessage, pad, pad * 3, pad, pad * 5);
		ViewSetting.setViewInLinearLayoutMargin(llOptionalTitle, pad, pad * 2, pad, pad * 2);
		ViewSetting.setViewInLinearLayoutMargin(llOptional1, pad, pad, pad, pad * 2);
		ViewSetting.setViewInLinearLayoutMargin(tvConfirm, pad, 0, pad, 0);
	}
	
	/**
	 * Padding order is left, top, right, bottom. With pad 10, the confirm button gets 100 px at
	 * the sides and 20 px above and below, and the title gets 80 px above its text.
	 */
	private void setPadding() {
		llBottom.setPadding(pad, pad, pad, pad);
		llMain.setPadding(pad * 2, pad, pad * 2, pad);
		llOptional.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
		llOptionalTitle.setPadding(pad, pad, pad, pad);
		llOptional1.setPadding(pad, pad, pad, pad);
		tvConfirm.setPadding(pad * 10, pad * 2, pad * 10, pad * 2);
		tvTitle.setPadding(pad, pad * 8, pad, pad * 3);
		tvMessage.setPadding(pad, pad, pad, pad);
		tvOptionalTitle.setPadding(pad, pad, pad, pad);
		tvOptionalTitleItem.setPadding(pad, pad, pad, pad);
		tvOptionalTitleReason.setPadding(pad, pad, pad, pad);
		tvOptional1Item.setPadding(pad, pad, pad, pad);
		tvOptional1Reason.setPadding(pad, pad, pad, pad);
		tvOptionalReference.setPadding(pad, pad, pad, pad);
	}
}
