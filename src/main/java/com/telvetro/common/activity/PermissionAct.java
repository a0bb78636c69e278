/*
 * Shows a permission-request screen and moves on to IntroAct once the calendar permission, plus
 * the notification permission on API 33 and later, no longer needs checking. onCreate picks the
 * permission list, skips straight to IntroAct when nothing is outstanding, and wires the confirm
 * button to the system request. onResume then reapplies text sizes, backgrounds, margins and
 * padding built from inherited sizing fields such as pad. The system result returns to
 * onRequestPermissionsResult, which records it and either moves on or opens a dialog whose confirm
 * button repeats the request and whose cancel button moves on anyway.
 */
package com.telvetro.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telvetro.common.drawable.BGDrawable;
import com.telvetro.common.view.setting.ViewSetting;
import com.telvetro.dday.R;
import com.telvetro.helper.adcontroller.BannerAdController;

public class PermissionAct extends BaseActivity
{
    /**
     * Views looked up once in onCreate and restyled on every onResume; the second optional row is
     * only made visible on API 33 and later.
     */
    private LinearLayout llMain, llOptional, llOptionalTitle, llOptional1, llOptional2, llBottom;
    private TextView tvConfirm, tvTitle, tvMessage;
    private TextView tvOptionalTitle, tvOptionalTitleItem, tvOptionalTitleReason;
    private TextView tvOptional1Item, tvOptional1Reason, tvOptional2Item, tvOptional2Reason, tvOptionalReference;
    
    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);
        
        setContentView(R.layout.permission_act);
    
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so below that
        // only READ_CALENDAR is requested. The array is kept in the inherited permissions field,
        // which both the confirm button and the dialog reuse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.POST_NOTIFICATIONS};
        } else {
            permissions = new String[] {Manifest.permission.READ_CALENDAR};
        }
    
        // When no listed permission is outstanding, the screen is skipped: IntroAct is started and
        // this activity is finished.
        if (!needCheckPermissions(permissions)) {
            startActivity(new Intent(this, IntroAct.class));
            finish();
        }
    
        bac = new BannerAdController(this, 0, R.id.bottom_layout);
    
        llBottom = findViewById(R.id.bottom_layout);
        llMain = findViewById(R.id.permission_act_ll_main);
        llOptional = findViewById(R.id.permission_act_ll_optional);
        llOptionalTitle = findViewById(R.id.permission_act_ll_optional_title);
        llOptional1 = findViewById(R.id.permission_act_ll_optional_1);
        llOptional2 = findViewById(R.id.permission_act_ll_optional_2);
        tvConfirm = findViewById(R.id.permission_act_tv_permission_confirm);
        tvTitle = findViewById(R.id.permission_act_tv_title);
        tvMessage = findViewById(R.id.permission_act_tv_message);
    
        tvOptionalTitle = findViewById(R.id.permission_act_tv_optional_title);
        tvOptionalTitleItem = findViewById(R.id.permission_act_tv_optional_title_item);
        tvOptionalTitleReason = findViewById(R.id.permission_act_tv_optional_title_reason);
        tvOptional1Item = findViewById(R.id.permission_act_tv_optional_1_item);
        tvOptional1Reason = findViewById(R.id.permission_act_tv_optional_1_reason);
        tvOptional2Item = findViewById(R.id.permission_act_tv_optional_2_item);
        tvOptional2Reason = findViewById(R.id.permission_act_tv_optional_2_reason);
        tvOptionalReference = findViewById(R.id.permission_act_tv_optional_reference);
    
        // The second optional row is shown only on the same API levels where the notification
        // permission is added to the request above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            llOptional2.setVisibility(View.VISIBLE);
        }
    
        // Request code 0; the system's answer arrives in onRequestPermissionsResult.
        tvConfirm.setOnClickListener(view -> ActivityCompat.requestPermissions(this, permissions, 0));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    
        // Styling runs on every resume rather than once, so each return to the screen reapplies
        // sizes computed from the inherited text and pad values.
        setTextSize();
        setBGDrawable();
        setMargins();
        setPadding();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    
        // The result is stored first, then needCheckPermissions is asked again with the names the
        // system passed back, which shadow the field of the same name.
        this.storePermissionResultToPreference(permissions);
    
        if (!needCheckPermissions(permissions)) {
            startActivity(new Intent(this, IntroAct.class));
            finish();
        } else {
            Log.e(TAG, "need permissions!!!!");
            // Because showDialog caches dialogs by id, the same instance is reused on later denials.
            showDialog(DLG_NEED_PERMISSION);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        return switch (id) {
            // Only DLG_NEED_PERMISSION builds a dialog. Confirming sends the same request with
            // code 0 again, so the answer loops back to onRequestPermissionsResult. Cancelling
            // continues to IntroAct without the permissions.
            case DLG_NEED_PERMISSION -> new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_alert_need_permission_title)
                    .setMessage(R.string.dlg_alert_need_permission_message)
                    .setPositiveButton(R.string.permission_act_btn_confirm,
                            (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, 0))
                    .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                        // Go to Intro activity.
                        startActivity(new Intent(this, IntroAct.class));
                        finish();
                    }).create();
            // Any other id yields null, which tells the framework that no dialog exists for it.
            default -> null;
        };
    }
    
    private void setTextSize()
    {
        // The inherited text sizes are applied as raw pixels (COMPLEX_UNIT_PX), so no further
        // density scaling is added here.
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textXLarge);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textXXLarge);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLarge);
    
        tvOptionalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textXLarge);
        tvOptionalTitleItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptionalTitleReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptional1Item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptional1Reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptional2Item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptional2Reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNormal);
        tvOptionalReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmall);
    }
    
    private void setBGDrawable()
    {
        // Each background is a BGDrawable given a color and four multiples of pad. The outer
        // optional box uses 5 × pad and its inner rows 3 × pad, so with pad = 10 these are 50 and
        // 30.
        final BGDrawable optionalBg = new BGDrawable(getColor(R.color.deep_orange_400), pad * 5, pad * 5, pad * 5, pad * 5);
        final BGDrawable optionalTitleBg = new BGDrawable(getColor(R.color.deep_orange_300), pad * 3, pad * 3, pad * 3, pad * 3);
        final BGDrawable optional1Bg = new BGDrawable(getColor(R.color.deep_orange_300), pad * 3, pad * 3, pad * 3, pad * 3);
        final BGDrawable optional2Bg = new BGDrawable(getColor(R.color.deep_orange_300), pad * 3, pad * 3, pad * 3, pad * 3);
        
        final BGDrawable confirmNormal = new BGDrawable(getColor(R.color.deep_orange_600), pad * 2, pad * 2, pad * 2, pad * 2);
        final BGDrawable confirmSelected = new BGDrawable(getColor(R.color.deep_orange_500), pad * 2, pad * 2, pad * 2, pad * 2);
        final BGDrawable confirmUnselected = new BGDrawable(getColor(R.color.deep_orange_400), pad * 2, pad * 2, pad * 2, pad * 2);
        
        // A StateListDrawable uses the first entry whose states match, so pressed is checked
        // before focused. The empty state set matches every state, so it must stay last or it
        // would hide the other two.
        final StateListDrawable confirmBg = new StateListDrawable();
        confirmBg.addState(new int[] {android.R.attr.state_pressed}, confirmNormal);
        confirmBg.addState(new int[] {android.R.attr.state_focused}, confirmSelected);
        confirmBg.addState(new int[] {}, confirmUnselected);
        
        llOptional.setBackground(optionalBg);
        llOptionalTitle.setBackground(optionalTitleBg);
        llOptional1.setBackground(optional1Bg);
        llOptional2.setBackground(optional2Bg);
        tvConfirm.setBackground(confirmBg);
    }
    
    private void setMargins()
    {
        ViewSetting.setViewInLinearLayoutMargin(tvMessage, pad, (pad * 3), pad, (pad * 5));
        ViewSetting.setViewInLinearLayoutMargin(llOptionalTitle, pad, pad * 2, pad, pad * 2);
        ViewSetting.setViewInLinearLayoutMargin(llOptional1, pad, pad, pad, pad * 2);
        ViewSetting.setViewInLinearLayoutMargin(llOptional2, pad, pad, pad, pad * 2);
        ViewSetting.setViewInLinearLayoutMargin(tvConfirm, pad, 0, pad, 0);
    }
    
    private void setPadding()
    {
        llBottom.setPadding(pad, pad, pad, pad);
        llMain.setPadding((pad * 2), pad, (pad * 2), pad);
        llOptional.setPadding((pad * 2), (pad * 2), (pad * 2), (pad * 2));
        llOptionalTitle.setPadding(pad, pad, pad, pad);
        llOptional1.setPadding(pad, pad, pad, pad);
        // View.setPadding takes left, top, right, bottom; with pad = 10 the confirm button gets
        // 100 px on each side and 20 px above and below.
        tvConfirm.setPadding(pad * 10, pad * 2, pad * 10, pad * 2);
        tvTitle.setPadding(pad, pad * 8, pad, pad * 3);
        tvMessage.setPadding(pad, pad, pad, pad);
    
        tvOptionalTitle.setPadding(pad, pad, pad, pad);
        tvOptionalTitleItem.setPadding(pad, pad, pad, pad);
        tvOptionalTitleReason.setPadding(pad, pad, pad, pad);
        tvOptional1Item.setPadding(pad, pad, pad, pad);
        tvOptional1Reason.setPadding(pad, pad, pad, pad);
        tvOptional2Item.setPadding(pad, pad, pad, pad);
        tvOptional2Reason.setPadding(pad, pad, pad, pad);
        tvOptionalReference.setPadding(pad, pad, pad, pad);
    }
}
