/*
 * Edits the contact filter of one auto-reply entry, whose id arrives as the "_id" extra. On start
 * it loads the entry and its stored filter rows through MyDBAdapter, sets the filter checkbox and
 * the white/black spinner from the entry's flags, and fills the list adapter. Picking a contact
 * from the legacy Contacts provider runs proceedData and then addPhonesData, which store every
 * phone of that person as filter rows at once and add a row to the list. Leaving through the back
 * button or the Back key returns the whitelist and blacklist flags that AddActivity writes into
 * its entry.
 */
package com.tellavel.tools.autoreplysms;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavel.tools.autoreplysms.adapter.AdvButtonsAdapter;
import com.tellavel.tools.autoreplysms.adapter.AdvListAdapter;
import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;
import com.tellavel.tools.autoreplysms.data.AutoData;
import com.tellavel.tools.autoreplysms.data.ContactFilter;

import java.util.Vector;

public class AdvAddActivity extends ListActivity {
	private CheckBox cbContact;
	private Spinner list;
	private TextView textContact;
	private Button btnContact;
	private GridView gridButtons;
	private Button btnBack;
    /**
     * Request code checked in onActivityResult so only the contact picker's answer reaches
     * proceedData.
     */
    static final int PICK_REQUEST=1337;
	private AutoData data;
	/**
	 * Id of the entry whose filter is shown; -1 when absent, and used as the owning entry id of
	 * every filter row inserted in addPhonesData.
	 */
	private int _id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adv_add);
		
		list = (Spinner) findViewById(R.id.spin_adv_list);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.cb_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		list.setAdapter(adapter);
		
		btnContact = (Button) findViewById(R.id.btn_adv_edit_contacts);
		btnContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick_btnContact(v);
			}
		});
		textContact = (TextView) findViewById(R.id.text_adv_contacts);
		
		cbContact = (CheckBox) findViewById(R.id.cb_adv_contact_filter);
		cbContact.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onCheckedChanged_cbContact(buttonView, isChecked);
			}
		});
		
		AdvButtonsAdapter abadp = new AdvButtonsAdapter(AdvAddActivity.this, android.R.layout.simple_list_item_1);
		gridButtons = (GridView) findViewById(R.id.grid_adv_buttons);
		gridButtons.setAdapter(abadp);
		
		btnBack = abadp.getBtnBack();
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick_btnBack(v);
			}
		});
		
		// Built and attached every time, so a contact picked for a new entry has a list to join.
		AdvListAdapter adp = new AdvListAdapter(AdvAddActivity.this, android.R.layout.simple_list_item_1);
		setListAdapter(adp);
		
		Intent i = getIntent();
		_id=i.getIntExtra("_id", -1);
		
		data = new AutoData();
		Log.i("AA","id: "+Integer.toString(_id));
		
		if(_id>-1){
			MyDBAdapter dbAdapter = new MyDBAdapter(this);
			Cursor c;
			boolean stat=false;
			
			try{
				dbAdapter.open();
				data = dbAdapter.getEntry(_id);
				if(data==null){
					Toast.makeText(AdvAddActivity.this, "Failed to read database.", Toast.LENGTH_SHORT).show();
				}
				else{
					// The filter counts as on when either flag is non-zero; setChecked runs the
					// listener, which shows or hides the contact views.
					stat = data.getAnyBlack()==0 && data.getAnyWhite()==0 ? false : true;
					cbContact.setChecked(stat);
					
					// Spinner position 1 stands for the blacklist and 0 for the whitelist;
					// onClick_btnBack maps the positions back the same way.
					stat = data.getAnyBlack()==1 ? true : false;
					list.setSelection(stat ? 1 : 0);

					// Cursor columns are read by position, so their order must match the parameter
					// order of the eight-argument ContactFilter constructor.
					c = dbAdapter.getAllEntriesFilter(true, _id);
					if(c.getCount()!=0){
						c.moveToFirst();
						do{
							Log.i("AA", "1:"+Integer.toString(c.getInt(0))+",2:"+Integer.toString(c.getInt(1))+",3:"+Integer.toString(c.getInt(2))+",4:"+c.getString(3)+",5:"+c.getString(4)+",6:"+c.getString(5)+",7:"+Integer.toString(c.getInt(6))+",8:"+Integer.toString(c.getInt(7)));
							adp.addData(
									new ContactFilter(
											c.getInt(0), 
											c.getInt(1), 
											c.getInt(2),
											c.getString(3),
											c.getString(4),
											c.getString(5), 
											c.getInt(6), 
											c.getInt(7)));
						}while(c.moveToNext());
					}
					c.close();
					setListAdapter(adp);
					
					// The label counts list rows, e.g. three stored filter rows give "3
					// contact(s)".
					textContact.setText(String.format("%d contact(s)",getListAdapter().getCount()));
				}
			}finally{
				dbAdapter.close();
			}
		}
		else{
			Toast.makeText(AdvAddActivity.this, "Failed to read database.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==PICK_REQUEST){
			if(resultCode==RESULT_OK){
				Uri contact = data.getData();
				proceedData(contact);
			}
		}
	}
	
	/**
	 * Reads only the first row of the picked contact URI and takes its People._ID as the person id
	 * for the phone query; an empty result shows a toast and adds nothing.
	 */
	private void proceedData(Uri contact){
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(contact, null, null, null, null);
		int idIdx, nameIdx;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			idIdx = cursor.getColumnIndex(People._ID);
			nameIdx = cursor.getColumnIndex(People.NAME);
			Log.i("AA",Integer.toString(cursor.getInt(idIdx))+": "+cursor.getString(nameIdx));
			addPhonesData(cursor.getInt(idIdx));
		}
		else{
			Toast.makeText(AdvAddActivity.this, "Failed to read the contact data!", Toast.LENGTH_SHORT).show();
		}		
		cursor.close();
	}
	
	private void addPhonesData(int _personId){
		ContentResolver resolver = getContentResolver();
		// Selects every phone of the picked person; the id goes into the selection text directly
		// since it is an int.
		Cursor cursor = resolver.query(Phones.CONTENT_URI, null, Phones.PERSON_ID+"="+_personId, null, null);
		int name, number, numberKey, type, personId;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			Vector<ContactFilter> vec = new Vector<ContactFilter>();

			do{
				personId = cursor.getInt(cursor.getColumnIndex(Phones.PERSON_ID));
				name = cursor.getColumnIndex(Phones.NAME);
				number = cursor.getColumnIndex(Phones.NUMBER);
				numberKey = cursor.getColumnIndex(Phones.NUMBER_KEY);
				type = cursor.getInt(cursor.getColumnIndex(Phones.TYPE));
				// Each phone row becomes one filter row owned by the current entry and marked
				// STATE_FINALIZED.
				vec.add(new ContactFilter(_id,
						personId,
						cursor.getString(name),
						cursor.getString(number),
						cursor.getString(numberKey),
						type,
						ContactFilter.STATE_FINALIZED));
			}while(cursor.moveToNext());
			cursor.close();
			if(vec.size()>0){
				MyDBAdapter dbAdapter = new MyDBAdapter(this);
				long[] res;
				
				try{
					dbAdapter.open();
					// All phones of the person are inserted in one call, and the returned ids are
					// logged in the same order as vec.
					res = dbAdapter.insertEntriesFilter(vec);
					for(int i = 0; i < vec.size(); i++)
						Log.i("AA","Insert-"+i+": "+res[i]);
				}finally{
					dbAdapter.close();
				}
				
				AdvListAdapter adp = (AdvListAdapter) getListAdapter();
				// The list gains one row per picked contact, the first phone row, and the toast
				// names that row's contact.
				adp.addData(vec.elementAt(0));
				setListAdapter(adp);
				Toast.makeText(this, String.format("'%s' is inserted to the list.",vec.elementAt(0).getName()), Toast.LENGTH_SHORT).show();
			}
		}
		else{
			cursor.close();
			Toast.makeText(this, "Failed to read the phone(s) data!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void onCheckedChanged_cbContact(CompoundButton buttonView,
			boolean isChecked) {
		configureContactViews(isChecked);
	}
	
	private void configureContactViews(boolean isChecked){
		int mode;
		
		// GONE rather than INVISIBLE, so hidden views also give up their layout space.
		mode = isChecked ? View.VISIBLE : View.GONE;
		getListView().setVisibility(mode);
		list.setVisibility(mode);
		textContact.setVisibility(mode);
		btnContact.setVisibility(mode);
	}
		
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Intercepts the Back key so leaving this way returns RESULT_OK with the flags instead of
		// the default cancelled result.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			onClick_btnBack(btnBack);
		    return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}
	
	private void onClick_btnBack(View v) {
		Intent data = new Intent();
		int whitelist = 0;
		int blacklist = 0;
		
		// With the filter off both flags stay 0; with it on exactly one is 1, e.g. spinner
		// position 0 gives whitelist 1 and blacklist 0.
		if(cbContact.isChecked()){
			whitelist = list.getSelectedItemPosition()==0 ? 1 : 0;
			blacklist = whitelist==1 ? 0 : 1;
		}
		data.putExtra("whitelist", whitelist);
		data.putExtra("blacklist", blacklist);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void onClick_btnContact(View v) {
		// Opens the system contact picker; the chosen contact's URI comes back to onActivityResult
		// under PICK_REQUEST.
		Intent c = new Intent(Intent.ACTION_PICK, People.CONTENT_URI);
        startActivityForResult(c, PICK_REQUEST);		
	}
}
