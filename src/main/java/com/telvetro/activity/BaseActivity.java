package com.telvetro.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetro.adcontroller.BannerAdController;

/**
 * Base for the app's screens: caches screen size, a padding unit and text sizes derived from the
 * shorter screen side, and forwards lifecycle calls to the banner ad controller when one was set
 * by a subclass.
 */
public class BaseActivity extends AppCompatActivity{

    protected String TAG = getClass().getSimpleName();

    protected static final int INTENT_REQUEST_CODE_SAVE = 101;
    protected static final int INTENT_REQUEST_CODE_LOAD = 102;

    protected Resources r;
    protected boolean isFullVer;
    protected DisplayMetrics metrics;
    protected int screenW;
    protected int screenH;
    protected int pad;
    protected float textXXXLarge;
    protected float textXXLarge;
    protected float textXLarge;
    protected float textLarge;
    protected float textNormal;
    protected float textSmall;
    protected float textXSmall;
    protected BannerAdController bac;

    protected final String KEY_PREF_1_1_size = "pref_1_1_size";
    protected final String KEY_PREF_2_1_size = "pref_2_1_size";
    protected final String KEY_PREF_2_2_size = "pref_2_2_size";
    protected final String KEY_PREF_4_1_size = "pref_4_1_size";
    protected final String KEY_PREF_4_2_size = "pref_4_2_size";
    protected final String KEY_PREF_DO_NOT_ASK_AGAIN = "pref_do_not_ask_again_";

    /**
     * 화면 크기 분류 이름을 반환한다.
     *
     * @return 문자열 크기 정보
     */
    private static String getSizeName(Context context){
        String sw = "undefined";
        // Only the size bits of screenLayout are compared; any value outside the four known sizes
        // leaves "undefined".
        switch(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK){
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sw = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sw = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sw = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sw = "xlarge";
                break;
        }
        return sw;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        r = getResources();

        Log.e(TAG,"getSizeName() = "+getSizeName(this));

        // 패키지명이 프로 버전과 일치하는 경우 true 이고 그렇지 않은 경우 false 가 됨
        isFullVer = getPackageName().equals("com.telvetro.dday.full");
        
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Sizes follow the shorter side so they stay the same when the device is rotated. Example:
        // on a 1080x1920 screen base is 1080, pad is 10 and textNormal is about 45.4 pixels.
        int base = Math.min(screenW, screenH); // 폭과 높이 중 작은 값 선택
        // The cast truncates, so a base under 100 pixels gives a pad of 0.
        pad = (int)(base*0.01f); // 기본 간격 - 작은 값의 1%
        textXXXLarge = base*0.074f; // xlarge 보다 큰 계산값
        textXXLarge = base*0.062f; // xlarge
        textXLarge = base*0.052f; // xlarge
        textLarge = base*0.046f; // large
        textNormal = base*0.042f; // normal
        textSmall = base*0.038f; // small
        textXSmall = base*0.034f; // xsmall = small 보다 작은 계산값
    }

    @Override
    protected void onResume(){
        // 배너 광고 재개
        if(bac != null){
            bac.resumeAd();
        }
        super.onResume();
    }

    @Override
    protected void onPause(){
        // 배너 광고 일시 정지
        if(bac != null){
            bac.pauseAd();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        if(bac != null){
            bac.destroyAd();
        }
        super.onDestroy();
    }


    /**
     * Runtime Permission Revoke 에 대비하기 위해서 필요한 퍼미션을 설정한다.
     */
    protected final String[] NEED_PERMISSIONS = {android.Manifest.permission.READ_CALENDAR}; // 응용프로그램에서 필요한 권한 설정

    /**
     * Runtime Permission Revoke 대응을 위한 퍼미션별 상태 정보. 사용자에 의해서 퍼미션이 해재되는 경우가 있다.
     */
    protected boolean isDontAskAgain[] = new boolean[NEED_PERMISSIONS.length]; // 퍼미션설정 화면 재표시 여부
    /**
     * Both arrays are sized from NEED_PERMISSIONS, so adding a permission there grows them to
     * match.
     */
    protected boolean isShouldShowRationale[] = new boolean[NEED_PERMISSIONS.length]; // 부연 설명을 표시할 지 여부

    // 응용프로그램에 필요한 권한이 설정되었는지 검사한다.
    protected boolean isGrantedAllPermissions() {

        // 1. 모든 정보를 읽어온다.
        for(String permission : NEED_PERMISSIONS){

            // 2. 퍼미션이 설정되었는지만 확인한다.
            if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                
                // 3. 하나라도 권한이 설정되지 않은 상태라면 리턴
                Log.i(TAG, "Some permissions are revoked");
                // Returns on the first missing permission; later entries are not checked.
                return false;
            }
        }

        // 4. 응용프로그램에 필요한 모든 퍼미션이 설정된 상태
        Log.i(TAG, "All permissions are granted");
        return true;
    }

}
