/*
 * Shows every saved memo widget record from memo.db as a list row built in code, returns a tapped
 * row's widget id as this screen's result, deletes records whose set flag is false, and backs up
 * or restores the database through the system document picker. onCreate sizes text from the screen
 * width, then resetData loads records into aWidget and binds DbListAdapter, which reads that field
 * directly by position. A row's icon opens an info dialog or a delete dialog, and the delete
 * target travels through mPosition. Menu items open confirm dialogs that start the picker, and
 * onActivityResult runs the save or load helper and, after a load, rebuilds the list.
 */
package com.telvetro.memo.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetro.common.activity.BaseUpActivity;
import com.telvetro.common.dialog.WaitDlg;
import com.telvetro.common.drawable.WidgetBGDrawable;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.helper.adcontroller.BannerAdController;
import com.telvetro.memo.db.MemoDBAdapter;
import com.telvetro.memo.object.MemoWidgetData;

import java.util.ArrayList;

public class MemoDataListAct extends BaseUpActivity {

	/**
	 * Recreated on every resetData; the delete dialog calls notifyDataSetChanged on it after
	 * removing a row.
	 */
	private DbListAdapter dla;

	/**
	 * List positions are indexes into this list; loadDBData replaces the whole list rather than
	 * filling it.
	 */
	private ArrayList<MemoWidgetData> aWidget;

	private ListView lvList;
    private RelativeLayout rlMain;
    
	// dialog
	private static final int DIALOG_SET_DATA = 0;
	private static final int DIALOG_DELETE_DATA = 1;
	private static final int DIALOG_SAVE_DATA = 2;
	private static final int DIALOG_LOAD_DATA = 3;
	
	// menues
	private static final int MENU_SAVE = 0;
	/**
	 * Item ids passed to menu.add and matched in onOptionsItemSelected, so the two must differ.
	 */
	private static final int MENU_LOAD = 1;
    
	/**
	 * Pixel sizes computed in setSizeMembers; getView applies them with COMPLEX_UNIT_PX so they
	 * are not scaled a second time.
	 */
	private float dateTextSize;
	private float memoTextSize;
	/**
	 * Height in pixels of each row's status icon.
	 */
	private int setSize;

	/**
	 * Written just before the delete dialog opens; that dialog's OK handler deletes the record at
	 * this index.
	 */
	private int mPosition; // 위치값 임시저장
	
	/**
	 * The steps run in order: setSizeMembers must come before any row is built, and lvList must be
	 * found before resetData sets its adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.db_list_activity);
		// A delete dialog still open when the screen was turned is restored; its row goes with it.
		if (savedInstanceState != null)
			mPosition = savedInstanceState.getInt("position");

		// resetData calls clear on this list before loading, so it cannot be null at that point.
		aWidget = new ArrayList<MemoWidgetData>();
		
		setSizeMembers();
		bac = new BannerAdController(this, 0, R.id.bottom_layout);
		
		rlMain = (RelativeLayout) findViewById(R.id.db_list_act_rl_main);
		
		lvList = (ListView) findViewById(R.id.list);
		// The empty view appears whenever the adapter reports zero rows.
		lvList.setEmptyView(findViewById(R.id.empty));

		resetData();

	}
	
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
    }

	public void onPause() {

		super.onPause();
	}

	/**
	 * mPosition is saved even when no dialog is open; onCreate reads it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", mPosition);
	}

	public void onDestroy() {
		
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Only the two picker request codes are handled; any other code leaves the switch without
	 * action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG,"onActivityResult requestCode = "+requestCode+"  resultCode = "+resultCode);
		
		switch (requestCode) {
		case INTENT_REQUEST_CODE_SAVE: {
			
			// Any code but RESULT_OK, including cancel, shows the cancel toast.
			if (resultCode == RESULT_OK) { //파일 사용 OK 누름

				// The wait dialog, the 500 ms pause and the copy all run within this call, so the
				// toast below reflects the finished copy.
				WaitDlg wd = new WaitDlg(this, getString(R.string.waiting_dlg_save), WaitDlg.DLG_TYPE_SPINNER);
				wd.start(); 

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
	            // data.getData() is the document the user created in the picker; the returned flag
	            // picks the success or failure toast.
	            boolean result = Static.saveDbFileOnSD(this, "memo.db", data.getData());

				WaitDlg.stop(wd);
	            
				if(result)
					Toast.makeText(this,R.string.toast_save_success,Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this,R.string.toast_save_fail,Toast.LENGTH_LONG).show();
				
			} else {
				
				Toast.makeText(this, R.string.toast_save_cancel,Toast.LENGTH_LONG).show();
				
			}
			break;
		}
			
		// Same flow as saving, with loadDbFileFromSD on the chosen document, and the list is
		// rebuilt whatever that call returned.
		case INTENT_REQUEST_CODE_LOAD:
			if (resultCode == RESULT_OK) {	//파일 사용 OK 누름
			    
				WaitDlg wd = new WaitDlg(this, getString(R.string.waiting_dlg_load), WaitDlg.DLG_TYPE_SPINNER);
				wd.start(); 
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				
				// 저장된 파일로부터 읽어오기 실행
				boolean result = Static.loadDbFileFromSD(this, "memo.db", data.getData());
				//데이터 새로고침
                resetData();

				WaitDlg.stop(wd);
				if(result)
					Toast.makeText(this,R.string.toast_save_success,Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this,R.string.toast_memo_load_fail,Toast.LENGTH_LONG).show();			
				
			} else {
				
				Toast.makeText(this, R.string.toast_load_cancel,Toast.LENGTH_LONG).show();
				
			}
			
			break;
		}
	}

	/**
	 * The save and load items follow the superclass items; the superclass's return value still
	 * decides whether the menu shows.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_SAVE, 0, R.string.list_act_save).setIcon(R.drawable.ic_file_save);
		menu.add(0, MENU_LOAD, 0, R.string.list_act_load).setIcon(R.drawable.ic_file_load);
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item only opens a confirmation dialog; its OK button starts the picker.
		switch (item.getItemId()) {

    	case MENU_SAVE:
    		
    		showDialog(DIALOG_SAVE_DATA);
    		
    		break;
    		
    	case MENU_LOAD:
   			showDialog(DIALOG_LOAD_DATA);
    		break;
    	}

		return false;
	}

	/**
	 * Calls updateWidgetSetValue first, then opens the database, takes every record and closes it
	 * again within this call.
	 */
	public void loadDBData() {

		//가장최근의 디비 값으로 자동 config 함수
		Static.updateWidgetSetValue(this, "memo.db");
		
		MemoDBAdapter mDbHelper = new MemoDBAdapter(this);

		// Open DB
		mDbHelper.open();

		// The adapter reads this field rather than a copy, so it sees the new list.
		aWidget = mDbHelper.fetchAllDataList();

		// Close DB
		mDbHelper.close();

	}

	/**
	 * Reloads every record and binds a new adapter and item click listener; onCreate and a
	 * finished load both call it.
	 */
	public void resetData() {
		
		aWidget.clear();
		loadDBData();

		dla = new DbListAdapter(this);
		lvList.setAdapter(dla);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The intent names MemoWidgetCfg but is only handed back as result data; this
				// screen closes right after.
				Intent i = new Intent(MemoDataListAct.this,MemoWidgetCfg.class);

				// 해당위치 위젯 ID 값 인텐트에 실어서 보냄
				i.putExtra("key_intent_widget_id", aWidget.get(position).widgetId);

				// The caller has to check for RESULT_FIRST_USER + 1 to read key_intent_widget_id.
				setResult(RESULT_FIRST_USER+1, i);

				finish();

			}
		});
	}

	/**
	 * showDialog caches each dialog after its first build, so click handlers must read state such
	 * as mPosition at click time, not at build time; unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		
		// Informational only: OK just dismisses the dialog.
		case DIALOG_SET_DATA:		
			return new AlertDialog.Builder(MemoDataListAct.this)
				.setTitle(R.string.dday_dlg_data_set_title)
				.setMessage(R.string.dday_dlg_data_set_message)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
			
		case DIALOG_DELETE_DATA:	
			
			return new AlertDialog.Builder(MemoDataListAct.this)
	        .setTitle(R.string.dday_dlg_data_delete_title)
	        .setMessage(R.string.dday_dlg_data_delete_message)
	        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	            // Deletes the database row first, then the same index in aWidget, so list
	            // positions keep matching the records.
	            public void onClick(DialogInterface dialog, int whichButton) {

	    			// Open DB
	    			MemoDBAdapter mDbHelper = new MemoDBAdapter(MemoDataListAct.this);
	    			mDbHelper.open();

	    			// DB 삭제
	    			mDbHelper.deleteDbRowDDay(aWidget.get( mPosition).rowId);

	    			// Close DB
	    			mDbHelper.close();

	    			aWidget.remove(mPosition);
	    			dla.notifyDataSetChanged();
	        	}
	        })
	        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {

	            	// cancel button 클릭시 
	            
	        	}
	        })
	        .create();
			
		// OK hands over to openSafForSave; no file is written until the picker returns.
		case DIALOG_SAVE_DATA:
			
			return new AlertDialog.Builder(MemoDataListAct.this)
	        .setTitle(R.string.dday_dlg_data_save_title)
	        .setMessage(R.string.dday_dlg_memo_save_message)
	        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            	openSafForSave();
	        	}
	        })
	        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {

	            	// cancel button 클릭시 
	            
	        	}
	        })
	        .create();
			
		// As with saving, nothing is read until the picker returns a document.
		case DIALOG_LOAD_DATA:
			
			return new AlertDialog.Builder(MemoDataListAct.this)
	        .setTitle(R.string.dday_dlg_data_load_title)
	        .setMessage(R.string.dday_dlg_memo_load_message)
	        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
					
					openSafForLoad();
	        	}
	        })
	        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {

	            	// cancel button 클릭시 
	            
	        	}
	        })
	        .create();
		}
		return null;
	}

	/**
	 * Reads rows straight from the outer aWidget, so its count follows whatever list that field
	 * holds; each row's view tree is built in code.
	 */
	public class DbListAdapter extends BaseAdapter {
		private Context ctx;

		public DbListAdapter(Context context) {
			ctx = context;
		}

		public int getCount() {
			return aWidget.size();
		}

		/**
		 * Returns the position itself, not the record; row data comes from aWidget.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ListView for each item referenced by the Adapter
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row hierarchy is built only when convertView is null, and its holder is kept
			// in the row's tag; recycled rows skip building and are just rebound below.
			ViewHolder holder;

			if (convertView == null) {

				holder = new ViewHolder();

				// hold1
				holder.tvMakeDateTitle = new TextView(ctx);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvMakeDateTitle.setLayoutParams(params);
				holder.tvMakeDateTitle.setGravity(Gravity.CENTER);
				holder.tvMakeDateTitle.setText(R.string.list_act_make_date);
				holder.tvMakeDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateTextSize);

				// hold1 - 2
				holder.tvMakeDateValue = new TextView(ctx);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvMakeDateValue.setLayoutParams(params);
				holder.tvMakeDateValue.setGravity(Gravity.CENTER);
				holder.tvMakeDateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateTextSize);

				// holder1 - 3
				holder.llMake = new LinearLayout(ctx);
				// Width 0 with weight 1 on both llMake and llEdit splits llDate's width equally
				// between them.
				params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				holder.llMake.setLayoutParams(params);
				holder.llMake.setGravity(Gravity.CENTER);
				holder.llMake.setPadding(pad, 0, pad * 5, 0);
				holder.llMake.addView(holder.tvMakeDateTitle);
				holder.llMake.addView(holder.tvMakeDateValue);

				// hold2 (Edit Date)
				holder.tvEditDateTitle = new TextView(ctx);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvEditDateTitle.setLayoutParams(params);
				holder.tvEditDateTitle.setText(R.string.list_act_edit_date);
				holder.tvEditDateTitle.setGravity(Gravity.CENTER);
				holder.tvEditDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateTextSize);

				holder.tvEditDateValue = new TextView(ctx);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvEditDateValue.setLayoutParams(params);
				holder.tvEditDateValue.setGravity(Gravity.CENTER);
				holder.tvEditDateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateTextSize);

				// holder2 - 3
				holder.llEdit = new LinearLayout(ctx);
				params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				holder.llEdit.setLayoutParams(params);
				holder.llEdit.setGravity(Gravity.CENTER);
				holder.llEdit.setPadding(pad, 0, pad * 5, 0);
				holder.llEdit.addView(holder.tvEditDateTitle);
				holder.llEdit.addView(holder.tvEditDateValue);

				// holder1,2(Dates) Parent
				holder.llDate = new LinearLayout(ctx);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.llDate.setLayoutParams(params);
				holder.llDate.setGravity(Gravity.CENTER);
				holder.llDate.addView(holder.llMake);
				holder.llDate.addView(holder.llEdit);

				holder.tvMemo = new TextView(ctx);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvMemo.setLayoutParams(params);
				holder.tvMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoTextSize);
				holder.tvMemo.setGravity(Gravity.CENTER_VERTICAL);
				holder.tvMemo.setLines(2);
				
				holder.llText = new LinearLayout(ctx);
				// Weight 6 here against weight 1 on the icon gives the text six sevenths of
				// llMain; a 700 px width splits into 600 and 100 px.
				params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 6f);
				holder.llText.setLayoutParams(params);
				holder.llText.setOrientation(LinearLayout.VERTICAL);
				holder.llText.setGravity(Gravity.CENTER);
				holder.llText.setPadding(pad * 3, pad * 2, pad * 2, pad * 2);
				holder.llText.addView(holder.llDate);
				holder.llText.addView(holder.tvMemo);

				/* 모두 보이거나 대기 이미지 보이거나 */
				holder.ivSet = new ImageView(ctx);
				// The icon's height is fixed at setSize while its width comes from the weight.
				params = new LinearLayout.LayoutParams(0, setSize, 1f);
				holder.ivSet.setLayoutParams(params);
				holder.ivSet.setAdjustViewBounds(true); // 이미지 시작이 안맞음
				holder.ivSet.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// super Horizontal
				holder.llMain = new LinearLayout(ctx);
				
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.llMain.setLayoutParams(params);
				holder.llMain.setGravity(Gravity.CENTER);
				holder.llMain.addView(holder.llText);
				holder.llMain.addView(holder.ivSet);

				// integrateRow
				holder.llRow = new LinearLayout(ctx);
				// The row's outermost view takes AbsListView.LayoutParams because its parent is
				// the ListView.
				holder.llRow.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.llRow.setPadding(pad, (int)(pad * 0.5f), 0, (int)(pad * 0.5f));
				holder.llRow.addView(holder.llMain);

				// The tag is how the else branch below gets the children back from a recycled row.
				holder.llRow.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 날짜값 양식에 따라 값 할당
			String sMakeDate = (String) DateFormat.format("yyyy-MM-dd", aWidget.get(position).makeMillSec);
			String sEditDate = (String) DateFormat.format("yyyy-MM-dd", aWidget.get(position).editMillSec);

			int bgColor = aWidget.get(position).bgColor;
			int tColor = aWidget.get(position).tColor;
			int bdColor = aWidget.get(position).borderColor;
			int sid = aWidget.get(position).shape;

			// A new background drawable is made on each bind from the record's colours and shape.
			WidgetBGDrawable bd = new WidgetBGDrawable(ctx, bgColor,bdColor, sid);
			holder.llText.setBackgroundDrawable(bd);

			holder.tvMakeDateValue.setText(sMakeDate);
			holder.tvMakeDateTitle.setTextColor(tColor);
			holder.tvMakeDateValue.setTextColor(tColor);

			holder.tvEditDateValue.setText(sEditDate);
			holder.tvEditDateTitle.setTextColor(tColor);
			holder.tvEditDateValue.setTextColor(tColor);

			holder.tvMemo.setText(aWidget.get(position).memo);
			holder.tvMemo.setTextColor(tColor);

			// The set flag picks the icon, and the click handler below branches on the same flag.
			if (aWidget.get(position).set) {
				// image 1
				holder.ivSet.setImageDrawable(getDrawable(R.drawable.emoticon_160));
			} else {
				// image 2 - 삭제 image
				holder.ivSet.setImageDrawable(getDrawable(R.drawable.emoticon_170));
			}

			// A fresh listener on each bind captures this position, so a recycled view acts on the
			// row it now shows.
			holder.ivSet.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Log.d(TAG, "click position = " + position);

					if (aWidget.get(position).set) {
						// set 다이얼로그 호출
						showDialog(DIALOG_SET_DATA);
					} else {
						// 삭제 다이얼로그 호출
						mPosition = position;
						// The cached delete dialog reads mPosition, set just above, only when OK
						// is pressed.
						showDialog(DIALOG_DELETE_DATA);
						
					}
				}
			});

			return holder.llRow;
		}

		/**
		 * Holds the children built once per row view so rebinding needs no lookups.
		 */
		public class ViewHolder {

			LinearLayout llRow;
			LinearLayout llMain;
			LinearLayout llDate;
			LinearLayout llText;
			TextView tvMakeDateTitle;
			TextView tvEditDateTitle;
			TextView tvMakeDateValue;
			TextView tvEditDateValue;
			TextView tvMemo;
			LinearLayout llMake;
			LinearLayout llEdit;
			ImageView ivSet;
		}

	}
	
    /**
     * Opens the system picker to create the backup file; the result comes back as
     * INTENT_REQUEST_CODE_SAVE.
     */
    private void openSafForSave() {
    	
    	// Exceptions are printed and swallowed, so nothing is shown to the user if the picker
    	// cannot start.
    	try{
			//let the document provider know you're save
			Intent saveFileintent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			//set category for documnet provider
			saveFileintent.addCategory(Intent.CATEGORY_OPENABLE);
			// default filename
			String newFileName = "memo_backup.dat";
			//most file types
			saveFileintent.setType("*/*");
		    //name default file
			saveFileintent.putExtra(Intent.EXTRA_TITLE, newFileName);
			//start
			startActivityIfNeeded(saveFileintent, INTENT_REQUEST_CODE_SAVE);
		}
		catch(Exception e){
			e.printStackTrace();
		}
    }
	
    /**
     * Opens the system picker to choose a backup; the result comes back as
     * INTENT_REQUEST_CODE_LOAD.
     */
    private void openSafForLoad() {

    	try{
        	final String[] mimeTypes = {
        		 "application/gpx+xml",  "application/octet-stream"};
            //let the document provider know what u r searching for
			Intent loadFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			//search for most accessible things
			loadFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
			//most file types
			loadFileIntent.setType("*/*");
			//filter document providers containing gpx
			loadFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
			//start
			startActivityIfNeeded(loadFileIntent, INTENT_REQUEST_CODE_LOAD);
		}
		catch(Exception e){
			e.printStackTrace();
		}
    	
    }
	
	/**
	 * Sizes scale with screen width: on a 1080 px screen, dates get 37.8 px, memo text 48.6 px and
	 * the icon 97 px, truncated from 97.2.
	 */
	private void setSizeMembers() {

		dateTextSize = screenW * 0.035f;

		memoTextSize = screenW * 0.045f;

		setSize = (int)(screenW * 0.09f);
	}	

}
