package com.telvetro.common.activity;

import android.os.Bundle;

/**  <BR />
 * 기본 바로 뒤로 가능한 Activity 를 정의한다.
 */
public class BaseUpActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Assumes the activity has a support action bar; without one this call throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // ActionBar 버튼 클릭을 처리
    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow behaves the same as the back key instead of navigating to a declared
        // parent.
        onBackPressed();
        return true;
    }
}
