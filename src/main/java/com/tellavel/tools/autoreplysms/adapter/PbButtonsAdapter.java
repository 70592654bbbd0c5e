/*
 * Supplies a list of exactly two views, a Done button and a Cancel button built once in the
 * constructor. Callers fetch the buttons through the getters to attach listeners.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

public class PbButtonsAdapter extends ArrayAdapter {

	private Context context;
	private Button btnDone;
	private Button btnCancel;
	
	
	public PbButtonsAdapter(Context _context, int textViewResourceId) {
		super(_context, textViewResourceId);
		context = _context;
		
		btnDone = new Button(context);
		btnDone.setText("Done");
		
		btnCancel = new Button(context);
		btnCancel.setText("Cancel");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 yields Done and every other position yields Cancel. convertView is ignored,
		// so the same two Button objects are returned every time.
		if (position == 0)
			return btnDone;
		else 
			return btnCancel;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public Button getBtnDone() {
		return btnDone;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}
}
