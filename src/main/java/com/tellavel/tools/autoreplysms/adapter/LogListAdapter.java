/*
 * Loads SMS and call log entries from the database into two Vectors once, at construction, and
 * renders them as one combined list of icon, activity text, number and formatted time. getView
 * maps list positions onto the two vectors in reverse order, with all SMS rows before any call
 * row, and getCount is the sum of both sizes. Later database changes are not seen until a new
 * adapter is built.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavel.tools.autoreplysms.R;
import com.tellavel.tools.autoreplysms.data.CallData;
import com.tellavel.tools.autoreplysms.data.SMSData;

import java.util.Date;
import java.util.Vector;

public class LogListAdapter extends ArrayAdapter {
    private Context context;
    private Vector<CallData> call;
    private Vector<SMSData> sms;
    private static final String months[] = { "Jan", "Feb", "Mar", "Apr",
	    "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    public LogListAdapter(Context _context, int textViewResourceId) {
	super(_context, textViewResourceId);
	context = _context;
	init_vector();
    }

    private boolean init_vector() {
	call = new Vector<CallData>();
	sms = new Vector<SMSData>();
	MyDBAdapter adp = new MyDBAdapter(context);
	try {
	    adp.open();
	    // moveToFirst and the do-while run only when the cursor has rows, because the loop body
	    // reads the current row before moveToNext is checked.
	    Cursor c = adp.getAllEntriesSmsLog();
	    if (c.getCount() > 0) {
		c.moveToFirst();
		do {
		    SMSData d = new SMSData(c.getInt(c.getColumnIndex("_id")),
			    c.getString(c.getColumnIndex("address")),
			    c.getLong(c.getColumnIndex("date")),
			    c.getInt(c.getColumnIndex("thread_id")),
			    c.getInt(c.getColumnIndex("person_id")),
			    c.getString(c.getColumnIndex("body")),
			    c.getString(c.getColumnIndex("activity")));
		    sms.addElement(d);
		} while (c.moveToNext());
	    }
	    c.close();
	    c = adp.getAllEntriesCallLog("date");
	    if (c.getCount() > 0) {
		c.moveToFirst();
		do {
		    CallData d = new CallData(c.getInt(c
			    .getColumnIndex("_id")), c.getInt(c
			    .getColumnIndex("call_id")), c.getString(c
			    .getColumnIndex("number")), c.getLong(c
			    .getColumnIndex("date")), c.getInt(c
			    .getColumnIndex("type")),
			    c.getString(c.getColumnIndex("cached_name")),
			    c.getString(c.getColumnIndex("cached_num_label")),
			    c.getInt(c.getColumnIndex("cached_num_type")), c
				    .getString(c.getColumnIndex("activity")));
		    call.addElement(d);
		} while (c.moveToNext());
	    }
	    c.close();
	} finally {
	    // The database adapter is closed whether or not loading throws.
	    adp.close();
	}
	return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	View row = convertView;
	// Rows are inflated only when no recycled view is given; the context must be an Activity for
	// the cast.
	if (row == null) {
	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    row = inflater.inflate(R.layout.log_row, parent, false);
	}
	TextView activity = (TextView) row.findViewById(R.id.text_log_activity);
	ImageView icon = (ImageView) row.findViewById(R.id.img_log_icon);
	TextView number = (TextView) row.findViewById(R.id.text_log_number);
	TextView date = (TextView) row.findViewById(R.id.text_log_date);
	// SMS entries come first, newest first, followed by call entries
	if (position < sms.size()) {
	    // The index is reversed from the vector's end: with 3 SMS entries, position 0 reads
	    // element 2 and position 2 reads element 0.
	    SMSData d = sms.elementAt(sms.size() - (position + 1));
	    icon.setImageResource(R.drawable.sms_on);
	    activity.setText(d.getActivity());
	    Date dt = new Date(d.getDate());
	    // getMonth is 0-based and indexes months directly, while getYear counts from 1900, hence
	    // the added 1900; hours and minutes are zero-padded to two digits.
	    date.setText(String.format("- %02d:%02d; %s %d, %d ", dt.getHours(),
		    dt.getMinutes(), months[dt.getMonth()], dt.getDate(),
		    dt.getYear() + 1900));
	    number.setText(d.getAddress());
	} else {
	    // Call positions start after the SMS block and are also reversed: with 3 SMS and 4 calls,
	    // position 3 reads call element 3 and position 6 reads element 0.
	    CallData d = call.elementAt(call.size() - (position - sms.size() + 1));
	    icon.setImageResource(R.drawable.call_on);
	    activity.setText(d.getActivity());
	    Date dt = new Date(d.getDate());
	    date.setText(String.format("- %02d:%02d; %s %d, %d ", dt.getHours(),
		    dt.getMinutes(), months[dt.getMonth()], dt.getDate(),
		    dt.getYear() + 1900));
	    number.setText(d.getNumber());
	}
	return row;
    }

    public int getCount() {
	return sms.size() + call.size();
    }
}
