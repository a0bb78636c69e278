package com.telvetro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.adcontroller.BannerAdController;
import com.telvetro.dday.R;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.view.setting.ViewSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Intro and help screen with collapsible sections; on resume it also copies widget data saved by
 * earlier releases into the database once.
 */
public class IntroAct extends BaseActivity{
    
    /**
     * Fixed paths into the free and full packages' preference directories; getDdayWidgetIds reads
     * the XML file there directly, and any read error yields an empty id list.
     */
    private final String FILE_PATH_FREE = "/data/data/com.telvetro.dday/shared_prefs/";
    private final String FILE_PATH_FULL = "/data/data/com.telvetro.dday.full/shared_prefs/";

    private final String KEY_PREF_DONE_OLD_DATA_COPY = "key_pref_done_old_data_copy";
    private final String PREFS_NAME_FREE = "com.telvetro.dday.PREFS_NAME";
    private final String PREFS_YEAR_FREE = "com.telvetro.dday.PREFS_YEAR";
    private final String PREFS_MONTH_FREE = "com.telvetro.dday.PREFS_MONTH";
    private final String PREFS_DATE_FREE = "com.telvetro.dday.PREFS_DATE";
    private final String PREFS_TEXT_COLOR_FREE = "com.telvetro.dday.PREFS_TEXT_COLOR";
    private final String PREFS_BACK_COLOR_FREE = "com.telvetro.dday.PREFS_BACK_COLOR";
    private final String PREFS_NAME_FULL = "com.telvetro.dday.full.PREFS_NAME";
    private final String PREFS_YEAR_FULL = "com.telvetro.dday.full.PREFS_YEAR";
    private final String PREFS_MONTH_FULL = "com.telvetro.dday.full.PREFS_MONTH";
    private final String PREFS_DATE_FULL = "com.telvetro.dday.full.PREFS_DATE";
    private final String PREFS_TEXT_COLOR_FULL = "com.telvetro.dday.full.PREFS_TEXT_COLOR";
    private final String PREFS_BACK_COLOR_FULL = "com.telvetro.dday.full.PREFS_BACK_COLOR";
    
    private final String PREF_PREFIX_KEY = "prefix_";

    /**
     * Each flag tracks whether its section is expanded; all sections start collapsed.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isCaution = false;
    private boolean isVer = false;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_act);

        // 하단 배너 광고 연결
        if (!isFullVer) {
            bac = new BannerAdController(this);
            bac.bannerAdSetting(0, R.id.bottom_layout);
        }

        LinearLayout llInstruction  = findViewById(R.id.intro_act_ll_cont_instruction);
        LinearLayout llPoint  = findViewById(R.id.intro_act_ll_cont_point);
        TextView tvTitleWhat  = findViewById(R.id.intro_act_tv_title_what);
        TextView tvTitlePoint  = findViewById(R.id.intro_act_tv_title_point);
        TextView tvTitleInst  = findViewById(R.id.intro_act_tv_title_instruction);
        TextView tvTitleRefer  = findViewById(R.id.intro_act_tv_title_reference);
        TextView tvTitleCaution  = findViewById(R.id.intro_act_tv_title_caution);
        TextView tvTitleVer  = findViewById(R.id.intro_act_tv_title_ver);
        TextView tvContDefault  = findViewById(R.id.intro_act_tv_cont_default);
        TextView tvContPublic  = findViewById(R.id.intro_act_tv_cont_public);
        TextView tvContDday  = findViewById(R.id.intro_act_tv_cont_dday);
        TextView tvContMemo  = findViewById(R.id.intro_act_tv_cont_memo);
        TextView tvContWidget  = findViewById(R.id.intro_act_tv_cont_widget);
        TextView tvContData  = findViewById(R.id.intro_act_tv_cont_data);
        TextView tvContPreset  = findViewById(R.id.intro_act_tv_cont_preset);
        TextView tvContEmoticon  = findViewById(R.id.intro_act_tv_cont_emoticon);
        TextView tvContNoti = findViewById(R.id.intro_act_tv_cont_noti);
        TextView tvContShare = findViewById(R.id.intro_act_tv_cont_share);
        TextView tvContSave  = findViewById(R.id.intro_act_tv_cont_save);
        TextView tvContReference  = findViewById(R.id.intro_act_tv_cont_reference);
        TextView tvContCaution  = findViewById(R.id.intro_act_tv_cont_caution);
        TextView tvContLink  = findViewById(R.id.intro_act_tv_cont_link);
        TextView tvContPrivate  = findViewById(R.id.intro_act_tv_cont_private);
        TextView tvContSaveFilePath  = findViewById(R.id.intro_act_tv_cont_save_file_path);
        TextView tvContVer  = findViewById(R.id.intro_act_tv_cont_ver);

        tvTitleWhat.setPadding(pad*2, pad, pad, pad);
        tvTitlePoint.setPadding(pad*2, pad, pad, pad);
        tvTitleInst.setPadding(pad*2, pad, pad, pad);
        tvTitleRefer.setPadding(pad*2, pad, pad, pad);
        tvTitleCaution.setPadding(pad*2, pad, pad, pad);
        tvTitleVer.setPadding(pad*2, pad, pad, pad);
        llPoint.setPadding(pad*2, pad, pad, pad);
        tvContDefault.setPadding(pad*2, pad, pad, pad);
        tvContPublic.setPadding(pad*2, pad, pad, pad);
        llInstruction.setPadding(pad*2, pad, pad, pad);
        tvContDday.setPadding(pad*2, pad, pad, pad);
        tvContMemo.setPadding(pad*2, pad, pad, pad);
        tvContWidget.setPadding(pad*2, pad, pad, pad);
        tvContData.setPadding(pad*2, pad, pad, pad);
        tvContPreset.setPadding(pad*2, pad, pad, pad);
        tvContEmoticon.setPadding(pad*2, pad, pad, pad);
        tvContNoti.setPadding(pad*2, pad, pad, pad);
        tvContShare.setPadding(pad*2, pad, pad, pad);
        tvContSave.setPadding(pad*2, pad, pad, pad);
        tvContReference.setPadding(pad*2, pad, pad, pad);
        tvContCaution.setPadding(pad*2, pad, pad, pad);
        tvContLink.setPadding(pad*2, pad, pad, pad);
        tvContPrivate.setPadding(pad*2, pad, pad, pad);
        tvContSaveFilePath.setPadding(pad*2, pad, pad, pad);
        tvContVer.setPadding(pad*2, pad, pad, pad);

        ViewSetting.setViewInLinearLayoutMargin(tvTitleWhat, 0, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(tvTitlePoint, 0, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(tvTitleInst, 0, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(tvTitleRefer, 0, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(tvTitleCaution, 0, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(tvTitleVer, 0, 0, 0, pad);

        tvContDefault.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_default)));
        tvContPublic.setText(Html.fromHtml(r.getString(R.string.intro_act_point_cont_public)));
        tvContDday.setText(Html.fromHtml(r.getString(R.string.intro_act_point_cont_dday)));
        tvContMemo.setText(Html.fromHtml(r.getString(R.string.intro_act_point_cont_memo)));
        tvContWidget.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_widget)));
        tvContData.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_data)));
        tvContPreset.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_preset)));
        tvContEmoticon.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_emoticon)));
        tvContNoti.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_noti)));
        tvContShare.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_share)));
        tvContSave.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_save)));
        tvContReference.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_reference)));
        tvContCaution.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_caution)));
        tvContLink.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_link)));
        tvContPrivate.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_private)));
        tvContVer.setText(Html.fromHtml(r.getString(R.string.intro_act_cont_ver)));

        //텍스트 중 HTML 링크를 처리하기 위해 Link 처리가 필요하다
        tvContLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvContPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        // Title text and section visibility must be set from the same flag so the "+ " marker
        // matches whether the section is shown.
        controlText(isPoint,tvTitlePoint,R.string.intro_act_title_point);
        controlText(isInst,tvTitleInst,R.string.intro_act_title_instruction);
        controlText(isRefer,tvTitleRefer,R.string.intro_act_title_reference);
        controlText(isCaution,tvTitleCaution,R.string.intro_act_title_caution);
        controlText(isVer,tvTitleVer,R.string.intro_act_title_ver);

        // 초기에 안 보이다가 타이틀 눌렀을 경우 보이도록 한다
        controlVisibility(isPoint,llPoint);
        controlVisibility(isInst,llInstruction);
        controlVisibility(isRefer,tvContReference);
        controlVisibility(isCaution,tvContCaution);
        controlVisibility(isVer,tvContVer);

        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle, then redraw the title and the section from the new value.
                isPoint = !isPoint;
                controlText(isPoint,tvTitlePoint,R.string.intro_act_title_point);
                controlVisibility(isPoint,llPoint);

            }
        });

        tvTitleInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isInst = !isInst;
                controlText(isInst,tvTitleInst,R.string.intro_act_title_instruction);
                controlVisibility(isInst,llInstruction);

            }
        });

        tvTitleRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isRefer = !isRefer;
                controlText(isRefer,tvTitleRefer,R.string.intro_act_title_reference);
                controlVisibility(isRefer,tvContReference);

            }
        });

        tvTitleCaution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCaution = !isCaution;
                controlText(isCaution,tvTitleCaution,R.string.intro_act_title_caution);
                controlVisibility(isCaution,tvContCaution);

            }
        });

        tvTitleVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isVer = !isVer;
                controlText(isVer,tvTitleVer,R.string.intro_act_title_ver);
                controlVisibility(isVer,tvContVer);

            }
        });

    }


    @Override public void onResume(){
        super.onResume();

        // 이전 버전 위젯 데이터를 한 번만 DB 로 옮긴다. 완료 키가 있으면 처리하지 않음
        // 무료 버전 처리 후에 유료 버전을 처리한다.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(IntroAct.this);
        // Runs on every resume until the done flag is written, so the copy happens once per
        // install.
        if(!pref.getBoolean(KEY_PREF_DONE_OLD_DATA_COPY, false)) {
            ArrayList<Integer> freeIds = getDdayWidgetIds(FILE_PATH_FREE, PREFS_NAME_FREE);
            // An empty list means the file was missing, unreadable or had no prefixed keys;
            // nothing is inserted then.
            if (freeIds.size() > 0) {
                insertOldData(freeIds, true);
            }
            freeIds.clear();

            // Free data is processed before full data; a widget id found in both files is inserted
            // twice.
            ArrayList<Integer> proIds = getDdayWidgetIds(FILE_PATH_FULL, PREFS_NAME_FULL);
            if (proIds.size() > 0) {
                insertOldData(proIds, false);
            }

            // 작업 완료를 기록
            SharedPreferences.Editor edit = pref.edit();
            // The flag is set even when both lists were empty, so the old files are never read
            // again.
            edit.putBoolean(KEY_PREF_DONE_OLD_DATA_COPY, true);
            // commit writes synchronously, so the flag is stored before the next resume can check
            // it.
            edit.commit();
        }
    }

    @Override public void onPause(){
        super.onPause();
    }

    @Override public void onDestroy(){
        super.onDestroy();

        Log.i(TAG,"onDestroy");
    }

    /**
     * 이전 버전의 데이터를 추가한다.
     *
     * @param ids 이전 버전 위젯 IDs
     * @param isFree 무료 버전 데이터 여부
     */
    public void insertOldData(ArrayList<Integer> ids, boolean isFree) {

        DdayDBAdapter db = new DdayDBAdapter(IntroAct.this);
        db.open();

        for (int i = 0; i < ids.size(); i++) {
            String title;
            int year;
            int month;
            int day;
            int text_color;
            int back_color;

            if (isFree) {
                title = loadTitlePref(IntroAct.this, PREFS_NAME_FREE, ids.get(i));
                year = loadYearPref(IntroAct.this, PREFS_YEAR_FREE, ids.get(i));
                month = loadMonthPref(IntroAct.this, PREFS_MONTH_FREE, ids.get(i));
                day = loadDayPref(IntroAct.this, PREFS_DATE_FREE, ids.get(i));
                text_color = loadTColorPref(IntroAct.this, PREFS_TEXT_COLOR_FREE, ids.get(i));
                back_color = loadBColorPref(IntroAct.this, PREFS_BACK_COLOR_FREE, ids.get(i));
            } else {
                title = loadTitlePref(IntroAct.this, PREFS_NAME_FULL, ids.get(i));
                year = loadYearPref(IntroAct.this, PREFS_YEAR_FULL, ids.get(i));
                month = loadMonthPref(IntroAct.this, PREFS_MONTH_FULL, ids.get(i));
                day = loadDayPref(IntroAct.this, PREFS_DATE_FULL, ids.get(i));
                text_color = loadTColorPref(IntroAct.this, PREFS_TEXT_COLOR_FULL, ids.get(i));
                back_color = loadBColorPref(IntroAct.this, PREFS_BACK_COLOR_FULL, ids.get(i));
            }

            // The date is built in the device's default time zone.
            Calendar dateInfo = new GregorianCalendar();
            // Month is passed to Calendar as stored; a missing value of 0 means January, and a day
            // of 0 rolls back to the last day of the previous month.
            dateInfo.set(year, month, day, 0, 0, 0); // 일자를 설정하고 시분초를 제거
            dateInfo.set(Calendar.MILLISECOND, 0); // 밀리세컨드를 제거

            // 데이터 값을 입력한다. 알람은 사용하지 않음
            db.insertDbRowDDay(ids.get(i), // 이전 버전의 ID 값
                    false, // DB 값이 아닌 위젯용 임시 데이터여부 false = DB 값 저장
                    title, // 대표 타이틀
                    dateInfo.getTimeInMillis() + dateInfo.get(Calendar.ZONE_OFFSET), // 사용자가 지정한 날자(타임존 오프셋 포함)
                    1,
                    1,
                    text_color, // 글자색
                    back_color, // 배경색
                    0xAAAAAAAA,
                    0xFFFFFFFF,
                    0,
                    false,
                    9,
                    0,
                    false,
                    9,
                    0);
        }
        
        db.close();
    }

    /**
     * from /data/data/com.telvetro.dday/shared_prefs/
     */
    public ArrayList<Integer> getDdayWidgetIds(String path, String prefsName) { // DDay 위젯 아이디값

        ArrayList<Integer> ids = new ArrayList<>();

        FileInputStream fis;

        try {
            // 접근하고자 하는 설정파일명
            File pf = new File(path + prefsName + ".xml");
            
            // 파일을 읽기 위한 스트림 생성
            fis = new FileInputStream(pf);
            
            // 내용을 가져올 배열을 생성
            byte[] data = new byte[fis.available()];

            // 파일 길이만큼 읽어서 배열에 값을 기록 (빈 파일이면 read 가 0 을 돌려주므로 > 0 까지)
            while (fis.read(data) > 0) {
            }

            // 스트림 닫기
            fis.close();
            
            // String 으로 변경한다. 기본 문자셋을 사용한다.
            String content = new String(data);

            // 설정값에서 prefix_ 가 붙은 문자열만을 분리한다.
            // 예: <string name="prefix_xxx">
            String[] lists = content.split("<string name=\"" + PREF_PREFIX_KEY); // Key 에 prefix_ 

            // Each piece must contain a closing quote and a numeric id; otherwise substring or
            // parseInt throws, and neither exception is caught here.
            for (int i = 1; i < lists.length; i++) {

                // 숫자 뒤의 따옴표(") 부터 모두 제거한다.
                lists[i] = lists[i].substring(0, lists[i].indexOf("\""));
                ids.add(Integer.parseInt(lists[i]));

                // Log - 얻어온 ID 값을 출력해 본다. 
                Log.d(TAG, "ids(" + (i - 1) + ") = " + ids.get(i - 1));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ids;
    }

    
    /**
     * Collapsed sections use GONE so they take no layout space.
     */
    public void controlVisibility(boolean aBoolean, View view){
        if(aBoolean){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    public void controlText(boolean aBoolean, TextView view, int resId){
        if(aBoolean){
            view.setText(getResources().getString(resId));
        }else{
            // The "+ " prefix marks a collapsed section; an expanded one shows the bare title.
            view.setText("+ " + getResources().getString(resId));
        }
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public String loadTitlePref(Context context, String name, int appWidgetId){ // String 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        
        // 해당 Key값의 데이터를 불러오는데 없을 경우 null 값을 넣어 반환
        return prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public int loadYearPref(Context context, String name, int appWidgetId){ // int 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        
        // 해당 Key값의 데이터를 불러오는데 없을 경우 0 값을 넣어 반환
        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public int loadMonthPref(Context context, String name, int appWidgetId){ // int 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // 해당 Key값의 데이터를 불러오는데 없을 경우 0 값을 넣어 반환

        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public int loadDayPref(Context context, String name, int appWidgetId){ // int 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // 해당 Key값의 데이터를 불러오는데 없을 경우 0 값을 넣어 반환

        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public int loadTColorPref(Context context, String name, int appWidgetId){ // int 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // 해당 Key값의 데이터를 불러오는데 없을 경우 0 값을 넣어 반환

        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
    }

    /**
     * 해당 ID 값의 이전 저장된 데이터를 불러온다.
     */
    public int loadBColorPref(Context context, String name, int appWidgetId){ // int 값 읽어오기

        SharedPreferences prefs;
        // 해당 prefs Name의 SharedPrefernce 값을 불러오는데 없을경우 새로 만드는 모드로 불러옴 
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // 해당 Key값의 데이터를 불러오는데 없을 경우 0 값을 넣어 반환

        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0);
    }

}
