/*
 * Lists every stored D-day entry from the database as rows built in code. Each row shows the
 * entry's date, emoticon, title and computed D-day text, plus an icon. Tapping a row returns that
 * entry's widget id to the caller with result code 2 and closes the screen. The row's icon opens
 * an info dialog for entries whose set flag is true, and a delete dialog for the others. The
 * options menu backs up or restores the database file through the system document picker; after a
 * restore the list is rebuilt. Two parallel lists and a selected-row index are shared by the
 * adapter, the dialogs and the reload code.
 */
package com.telvetro.dday.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetro.common.activity.BaseUpActivity;
import com.telvetro.common.dialog.WaitDlg;
import com.telvetro.common.drawable.WidgetBGDrawable;
import com.telvetro.dday.R;
import com.telvetro.dday.Static;
import com.telvetro.dday.db.DdayDBAdapter;
import com.telvetro.dday.object.DdayWidgetData;
import com.telvetro.helper.adcontroller.BannerAdController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DdayDataListAct extends BaseUpActivity {
	
	/**
	 * Menu ids and dialog ids are separate number spaces. Dialog ids go to showDialog and are
	 * matched in onCreateDialog.
	 */
	private static final int MENU_SAVE = 0;
	private static final int MENU_LOAD = 1;
	private static final int DIALOG_SET_DATA = 0;
	private static final int DIALOG_DELETE_DATA = 1;
	private static final int DIALOG_SAVE_DATA = 2;
	private static final int DIALOG_LOAD_DATA = 3;
	
	private RelativeLayout rlMain;
	private ListView lvList;
	
	/**
	 * aWidget and aDday are parallel lists. Index i of aDday is the D-day text for aWidget entry
	 * i, so every add or remove must touch both at the same index.
	 */
	private ArrayList<DdayWidgetData> aWidget = new ArrayList<DdayWidgetData>();
	private ArrayList<String> aDday = new ArrayList<String>();
	/**
	 * Row index the delete dialog acts on. It is set just before that dialog is shown and survives
	 * rotation through the saved state.
	 */
	private int mPosition;
	
	// size info
	private float dateTextSize, titleTextSize, ddayTextSize;
	/**
	 * Pixel sizes derived from the screen width in setSizeMembers and read by getView.
	 */
	private int emoSize, setSize;
	
	private DbListAdapter dla;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_list_activity);
		// A delete dialog still open when the screen was turned is restored; its row goes with it.
		if (savedInstanceState != null)
			mPosition = savedInstanceState.getInt("position");
	
		// Must run before resetData, because the adapter's rows read these sizes when they are
		// built.
		setSizeMembers();
		bac = new BannerAdController(this, 0, R.id.bottom_layout); 
		
		rlMain =(RelativeLayout)findViewById(R.id.db_list_act_rl_main);
		lvList = (ListView)findViewById(R.id.list);
		// The empty view replaces the list whenever the adapter count is zero.
		lvList.setEmptyView(findViewById(R.id.empty));
		
		resetData();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Log.i(TAG, "onResume()");
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so a delete dialog shown again after rotation still
		// points at its row.
		outState.putInt("position", mPosition);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult requestCode = "+requestCode+"  resultCode = "+resultCode);
		switch(requestCode){
		// The request code passed by openSafForSave; data carries the chosen document Uri.
		case INTENT_REQUEST_CODE_SAVE:
			if(resultCode == RESULT_OK){
				WaitDlg wd = new WaitDlg(DdayDataListAct.this, getString(R.string.waiting_dlg_save), WaitDlg.DLG_TYPE_SPINNER);
				wd.start();
				
				try {Thread.sleep(500);} catch (InterruptedException e) {}
				
				// The copy runs synchronously on this thread, so the wait dialog stays up for the
				// whole save and is stopped only after it returns.
				boolean bSave = Static.saveDbFileOnSD(DdayDataListAct.this, "dday.db", data.getData());
				
				WaitDlg.stop(wd);
				
				if(bSave)
					Toast.makeText(DdayDataListAct.this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(DdayDataListAct.this, R.string.toast_save_fail, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(DdayDataListAct.this, R.string.toast_save_cancel, Toast.LENGTH_LONG).show();
			}
			break;
		// The request code passed by openSafForLoad.
		case INTENT_REQUEST_CODE_LOAD:
			if(resultCode == RESULT_OK){
				WaitDlg wd = new WaitDlg(DdayDataListAct.this, getString(R.string.waiting_dlg_load), WaitDlg.DLG_TYPE_SPINNER);
				wd.start();
				
				try {Thread.sleep(500);} catch (InterruptedException e) {}
				
				boolean bLoad = Static.loadDbFileFromSD(DdayDataListAct.this, "dday.db", data.getData());
				
				// Reloads whether or not the restore succeeded, so the list always matches what
				// the database file now holds.
				resetData();
				WaitDlg.stop(wd);
				
				if(bLoad)
					Toast.makeText(DdayDataListAct.this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(DdayDataListAct.this, R.string.toast_dday_load_fail, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(DdayDataListAct.this, R.string.toast_load_cancel, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	// option menu ========================================================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		boolean result = super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_SAVE, 0, R.string.list_act_save).setIcon(R.drawable.ic_file_save);
		menu.add(0, MENU_LOAD, 0, R.string.list_act_load).setIcon(R.drawable.ic_file_load);  		 
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case MENU_SAVE:
			showDialog(DIALOG_SAVE_DATA);
			break; 
		case MENU_LOAD:
			showDialog(DIALOG_LOAD_DATA);
			break; 
		}
		// Returns false for every item, after showing the matching confirmation dialog for the two
		// known ids.
		return false;
	}
	
	// method ========================================================================================================
	public void loadDBData(){
		// Called on every load, before the entries are fetched.
		Static.updateWidgetSetValue(DdayDataListAct.this, "dday.db");
		
		DdayDBAdapter dda = new DdayDBAdapter(this);
		dda.open();
		// Replaces aWidget with a freshly fetched list. aDday is only appended to below, so
		// callers must clear it first.
		aWidget = dda.fetchAllDataList();
		dda.close();
		
		// Rebuilds the D-day text for each entry. The stored millis are turned into local year,
		// zero-based month and day, so March is passed as 2.
		for(int i=0;i<aWidget.size();i++){
			Calendar sDate = new GregorianCalendar(); 
			sDate.setTimeInMillis(aWidget.get(i).dateMillSec);
			aDday.add(Static.ddayToString(Static.calDDay(sDate.get(Calendar.YEAR), sDate.get(Calendar.MONTH), sDate.get(Calendar.DAY_OF_MONTH))));
		}
	}
	
	public void resetData(){
		// Without clearing aDday, a reload would append a second set of strings and misalign them
		// with aWidget.
		aWidget.clear();
		aDday.clear();
		loadDBData();
		
		// A new adapter and click listener are attached on every reload, not just the first.
		dla = new DbListAdapter(this);
		lvList.setAdapter(dla);
		lvList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DdayDataListAct.this, DdayWidgetCfg.class);
				// The caller receives the selected entry's widgetId under key_intent_widget_id
				// together with result code 2.
				intent.putExtra("key_intent_widget_id", aWidget.get(position).widgetId);
				setResult(2, intent);
				finish();
			}
		});
	}
	
	/**
	 * With showDialog, each dialog is created once per id and then reused. The delete handler
	 * therefore reads mPosition when OK is tapped, not when the dialog is built.
	 */
	@Override
    protected Dialog onCreateDialog(int id){	
		switch(id){
		case DIALOG_SET_DATA: 
			return new AlertDialog.Builder(this)
			.setTitle(R.string.dday_dlg_data_set_title)
			.setMessage(R.string.dday_dlg_data_set_message)   
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// nothing to do.
				}            
			})          
			.create();
		case DIALOG_DELETE_DATA: 
			return new AlertDialog.Builder(this)
			.setTitle(R.string.dday_dlg_data_delete_title)
			.setMessage(R.string.dday_dlg_data_delete_message)   
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					DdayDBAdapter dda = new DdayDBAdapter(DdayDataListAct.this);
					dda.open();
					// The row id is read before the list entries are removed. Removing first would
					// delete the wrong database row, or index past the end.
					dda.deleteDbRowDDay(aWidget.get(mPosition).rowId);
					dda.close();
					
					aWidget.remove(mPosition);
					aDday.remove(mPosition);
					// Both lists have shrunk by one, so the adapter's count and views are
					// refreshed from them.
					dla.notifyDataSetChanged(); 
				}            
			})          
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// nothing to do.
				}
			})
			.create();			
		case DIALOG_SAVE_DATA: 
			return new AlertDialog.Builder(this)
			.setTitle(R.string.dday_dlg_data_save_title)
			.setMessage(R.string.dday_dlg_dday_save_message)   
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// The chosen document arrives later in onActivityResult under the save request
					// code.
					openSafForSave();
				}            
			})          
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// nothing to do.
				}
			})
			.create();
			
		case DIALOG_LOAD_DATA: 
			return new AlertDialog.Builder(this)
			.setTitle(R.string.dday_dlg_data_load_title)
			.setMessage(R.string.dday_dlg_dday_load_message)   
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// The chosen file arrives later in onActivityResult under the load request
					// code.
					openSafForLoad();
				}            
			})          
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// nothing to do.
				}
			})
			.create();	
			
		}
		// Any id not handled above yields no dialog.
		return null;
	}
	
	/**
	 * Opens the create-document picker with a suggested file name. Any exception is only printed,
	 * so if no picker can be started the user sees nothing further.
	 */
	private void openSafForSave(){
    	try{
    		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

    		intent.addCategory(Intent.CATEGORY_OPENABLE);
    		intent.setType("*/*");
    		intent.putExtra(Intent.EXTRA_TITLE, "dday_backup.dat");
    		startActivityIfNeeded(intent, INTENT_REQUEST_CODE_SAVE);
    	}catch ( Exception e ){
    		e.printStackTrace();	
    	}
    }
    
    private void openSafForLoad(){
    	try{
    		Intent intent = null;
    		String[] mimetypes = { "application/gpx+xml", "application/octet-stream" };
    		
    		intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    		intent.addCategory(Intent.CATEGORY_OPENABLE);
    		intent.setType("*/*");
		
    		intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
    		startActivityIfNeeded(intent, INTENT_REQUEST_CODE_LOAD);
    	}catch ( Exception e ){
    		e.printStackTrace();	
    	}
    }
    
    /**
     * All sizes are fractions of screenW. For example, screenW 1080 gives text sizes of 37.8, 48.6
     * and 64.8 px, an emoticon height of (int)48.6 = 48 and an icon height of (int)97.2 = 97.
     */
    private void setSizeMembers(){
		dateTextSize = screenW * 0.035f;
		titleTextSize = screenW * 0.045f;
		ddayTextSize = screenW * 0.06f;
		emoSize = (int)(screenW * 0.045f);
		setSize = (int)(screenW * 0.09f);
	}
// inner class ========================================================================================================
	public class DbListAdapter extends BaseAdapter
	{
		/**
		 * A single holder field is reassigned on every getView call, so it always refers to the
		 * row currently being bound.
		 */
		private ViewHolder holder;
		private Context ctx;
		
		public class ViewHolder {
			LinearLayout llDate, llText, llCont, llMain, llRow;
			TextView tvDate, tvTitle, tvDday;
			ImageView ivEmo, ivSet;
		}
 		
		
		public DbListAdapter(Context ctx){ this.ctx = ctx; }
		
		@Override
		public int getCount(){
			return aWidget.size();
		}

		@Override
		public Object getItem(int position){
			// Returns the position itself rather than the entry, and the item id is the position
			// too.
			return position;
		}

		@Override
		public long getItemId(int position){
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			// The row is built as a tree. llRow holds llMain. llMain holds llCont (weight 6) and
			// the set icon (weight 1). llCont holds the D-day text (weight 1) and llText (weight
			// 2.2). llText stacks the date line over the title, and the date line splits 5 to 1
			// between date text and emoticon.
			if (convertView == null) {
				holder = new ViewHolder();
				
				holder.tvDate = new TextView(ctx);
				// A width of 0 with a weight lets the LinearLayout divide the free space by weight
				// alone.
				holder.tvDate.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
				holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
				
				holder.ivEmo = new ImageView(ctx);
				holder.ivEmo.setLayoutParams(new LayoutParams(0, emoSize, 1f));
				holder.ivEmo.setAdjustViewBounds(true);
				holder.ivEmo.setScaleType(ScaleType.FIT_CENTER);
				
				holder.llDate = new LinearLayout(ctx);
				holder.llDate.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				holder.llDate.setGravity(Gravity.CENTER);
				holder.llDate.addView(holder.tvDate);
				holder.llDate.addView(holder.ivEmo);
				
				holder.tvTitle = new TextView(ctx);
				holder.tvTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
				holder.tvTitle.setGravity(Gravity.CENTER_VERTICAL);
				holder.tvTitle.setLines(2);
				
				holder.llText = new LinearLayout(ctx);
				holder.llText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.2f));
				holder.llText.setOrientation(LinearLayout.VERTICAL);
				holder.llText.setGravity(Gravity.CENTER);
				holder.llText.addView(holder.llDate);
				holder.llText.addView(holder.tvTitle);

				holder.tvDday = new TextView(ctx);
				holder.tvDday.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				holder.tvDday.setTextSize(TypedValue.COMPLEX_UNIT_PX, ddayTextSize);
				holder.tvDday.setGravity(Gravity.CENTER);
				holder.tvDday.setTypeface(null, Typeface.BOLD);
				
				holder.llCont = new LinearLayout(ctx);
				holder.llCont.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 6f));
				holder.llCont.setGravity(Gravity.CENTER);
				holder.llCont.setPadding(pad, pad*2, pad*2, pad*2);
				holder.llCont.addView(holder.tvDday);
				holder.llCont.addView(holder.llText);
				
				holder.ivSet = new ImageView(ctx);
				holder.ivSet.setLayoutParams(new LayoutParams(0, setSize, 1f));
				holder.ivSet.setAdjustViewBounds(true);
				holder.ivSet.setScaleType(ScaleType.FIT_CENTER);
				
				holder.llMain = new LinearLayout(ctx);
				holder.llMain.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				holder.llMain.setGravity(Gravity.CENTER);
				holder.llMain.addView(holder.llCont);
				holder.llMain.addView(holder.ivSet);
				
				holder.llRow = new LinearLayout(ctx);
				// The outer view is a direct child of the ListView, so it takes AbsListView params
				// instead of LinearLayout params.
				holder.llRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.llRow.setPadding(pad, (int)(pad*0.5f), 0, (int)(pad*0.5f));
				holder.llRow.addView(holder.llMain);
				
				// The holder is tagged on llRow, the view returned below, so a recycled
				// convertView yields it back.
				holder.llRow.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String date = (String) DateFormat.format("yyyy-MM-dd", aWidget.get(position).dateMillSec);
			// A new background drawable is created on each bind from the entry's colours and
			// shape.
			WidgetBGDrawable bgd = new WidgetBGDrawable(ctx, aWidget.get(position).bgColor, aWidget.get(position).borderColor, aWidget.get(position).shape);
			
			holder.llCont.setBackground(bgd);
			
			holder.tvDate.setText(date);
			holder.tvDate.setTextColor(aWidget.get(position).tColor);
			
			holder.ivEmo.setImageDrawable(getDrawable(Static.getEmoticonId(aWidget.get(position).emoticon)));
			
			holder.tvTitle.setText(aWidget.get(position).title);
			holder.tvTitle.setTextColor(aWidget.get(position).tColor);
			
			holder.tvDday.setText(aDday.get(position));
			holder.tvDday.setTextColor(aWidget.get(position).tColor);
			
			// The set flag chooses both the icon shown here and what tapping it does below.
			if(aWidget.get(position).set){
				holder.ivSet.setImageDrawable(getDrawable(R.drawable.emoticon_160));
			}else{
				holder.ivSet.setImageDrawable(getDrawable(R.drawable.emoticon_170)); 
			}
			
			// A fresh listener is attached on each bind and captures this call's position, so a
			// recycled row acts on the entry it now shows.
			holder.ivSet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "click position = "+position);
					if(aWidget.get(position).set){
						showDialog(DIALOG_SET_DATA);
					}else{
						// mPosition must be stored before showDialog, because the reused delete
						// dialog reads it when confirmed. Entries whose set flag is true only get
						// the info dialog and cannot be deleted here.
						mPosition = position;
						showDialog(DIALOG_DELETE_DATA);
					}
				}
			});
			
			return holder.llRow;
		}
	}
}
