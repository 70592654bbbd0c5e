/*
 * Shows the device contacts as a multi-choice list and returns the chosen contacts' ids to the
 * caller. onCreate calls init, which loads contacts through initVector into the vector field and
 * builds a name array in the same order, so list positions match vector indices. The Done and
 * Cancel buttons come from PbButtonsAdapter. Done packs the checked ids into the "ITEM" extra with
 * RESULT_OK, Cancel returns RESULT_CANCELED, and both finish the activity.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.tellavel.tools.autoreplysms.adapter.PbButtonsAdapter;
import com.tellavel.tools.autoreplysms.data.PbList;
import com.tellavel.tools.autoreplysms.data.Pbook;

import java.util.Vector;

public class PhonebookActivity extends ListActivity {
	/**
	 * Contacts in name order, filled by initVector; onClick_btnDone relies on its indices matching
	 * the list rows.
	 */
	private Vector<PbList> vector;
	private GridView gridButtons;
	private Button btnDone;
	private Button btnCancel;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.listphonebook);
	    init();
	  }
	  
	  private void init() {
		  Vector<PbList> pbl = initVector();
		  // One name per contact in vector order, so list row i is vector element i.
		  String[] str = new String[pbl.size()];
		  for (int i = 0; i < pbl.size(); i++) {
			  str[i] = pbl.elementAt(i).getPbook().getName();
		  }
		  getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		  setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, str));
		  PbButtonsAdapter adp = new PbButtonsAdapter(this, R.id.grid_pb_buttons);
		  gridButtons = (GridView)findViewById(R.id.grid_pb_buttons);
		  gridButtons.setAdapter(adp);
		  
		  // The buttons are taken from the adapter rather than found in the layout, so the
		  // listeners go on the instances the adapter holds.
		  btnDone = adp.getBtnDone();
		  btnDone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClick_btnDone(v);
				}
			});
		  
		  btnCancel = adp.getBtnCancel();
		  btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClick_btnCancel(v);
				}
			});
	  }
	  
	  private void onClick_btnDone(View v) {
		  // Positions that were never checked read as false.
		  SparseBooleanArray arr = getListView().getCheckedItemPositions();
		  StringBuffer sb = new StringBuffer();
		  // Example: rows 0 and 2 checked with ids 5 and 9 build "5,9,", the trailing comma is
		  // dropped and ";" appended, giving "5,9;". With nothing checked the result is just ";".
		  for (int i = 0; i < vector.size(); i++) {
			  if (arr.get(i)) {
				  sb.append(Integer.toString(vector.elementAt(i).getPbook().getId()));
				  sb.append(",");
			  }
		  }
		  // Guard so deleteCharAt is not called on an empty buffer when no row is checked.
		  if (sb.length() > 0) 
			  sb.deleteCharAt(sb.length() - 1);
		  sb.append(";");
		  Uri uri = Uri.parse("content://puzzle/");
		  Intent intent = new Intent(null,uri);
		  intent.putExtra("ITEM", sb.toString());
		  setResult(Activity.RESULT_OK,intent);
		  finish();
	  }
	  
	  private void onClick_btnCancel(View v) {
			Uri uri = Uri.parse("content://puzzle/");
		  Intent intent = new Intent(null,uri);
		  setResult(Activity.RESULT_CANCELED,intent);
		  finish();
	  }
	  
	  
	  /**
	   * Get data from the contacts list using Content Provider.
	   * @return Contacts data vector
	   */
	  private Vector<PbList> initVector() {
		  vector = new Vector<PbList>();
		  ContentResolver ctVar = getContentResolver();
		  // This method requires the READ_CONTACTS Uses-Permission
		  Uri contactURI = Contacts.People.CONTENT_URI;
		  // When the provider type cannot be resolved, the vector stays empty and the list shows
		  // no rows.
		  if (ctVar.getType(contactURI) == null) {
			  Log.i("TestSMS","Can't get the Contacts Content URI");	        
		  } else {
			  String[] myProj = {Contacts.People._ID, "person"};
			  // All columns, sorted by contact name, which fixes the list order.
			  Cursor rec = ctVar.query( contactURI, null , null, null, Contacts.People.NAME);
			  Log.i("AA", String.format("Num of contact: %d, column: %d", rec.getCount(), rec.getColumnCount()));
			  rec.moveToFirst();
			  for (int i = 0; i < rec.getCount(); i++) {
				  Pbook pb = new Pbook(rec.getInt(rec.getColumnIndex(Contacts.People._ID)), rec.getString(rec.getColumnIndex(Contacts.People.NAME)));
				  Log.i("AA", Integer.toString(pb.getId()) + ". " + pb.getName());
				  // One extra query per contact counts its phone rows, and more than one row marks
				  // the contact as having multiple numbers.
				  Cursor records = ctVar.query(Contacts.Phones.CONTENT_URI, myProj, "person=" + Integer.toString(pb.getId()), null, null);
				  Log.i("AA","Get count: " + Integer.toString(rec.getCount()));
				  if (records.getCount() > 1) {
					  Log.i("AA", pb.getName() + " has multiple number.");
					  pb.setIsMultipleNumber(true);
				  }
				  records.close();
				  // Every contact starts unselected in its PbList.
				  vector.addElement(new PbList(pb, false));
				  rec.moveToNext();
			  }
			  rec.close();
		  }
		  return vector;
	  }
}
