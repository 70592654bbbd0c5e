/*
 * Displays AutoData entries, one main_row per entry, with name, content and three on/off icons for
 * call, SMS and unknown-number replies. The list is empty until init swaps in a caller's Vector,
 * which the adapter then reads directly for getCount, getData and getView.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavel.tools.autoreplysms.R;
import com.tellavel.tools.autoreplysms.data.AutoData;
import com.tellavel.tools.autoreplysms.data.SimpleTag;

import java.util.Vector;

public class MainListAdapter extends ArrayAdapter {
    private Context context;
    private Vector<AutoData> vector;

    public MainListAdapter(Context _context, int textViewResourceId) {
	super(_context, textViewResourceId);
	context = _context;
	vector = new Vector<AutoData>();
    }

    public void init(Vector<AutoData> _vector) {
	// Keeps the passed reference without copying, so later changes the caller makes to that Vector
	// are read by this adapter.
	vector = _vector;
    }

    public AutoData getData(int position) {
	return vector.elementAt(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	View row = convertView;
	if (row == null) {
	    row = ((Activity) context).getLayoutInflater().inflate(
		    R.layout.main_row, parent, false);
	}
	TextView name = (TextView) row.findViewById(R.id.text_main_name);
	TextView content = (TextView) row.findViewById(R.id.text_main_content);
	ImageView call = (ImageView) row.findViewById(R.id.img_main_call);
	ImageView sms = (ImageView) row.findViewById(R.id.img_main_sms);
	ImageView unknown = (ImageView) row.findViewById(R.id.img_main_unknown);
	AutoData dat = vector.elementAt(position);
	name.setText(dat.getName());
	content.setText(dat.getContent());
	// Each flag shows its on icon only when it equals 1; any other value shows the off icon.
	call.setImageResource((dat.getReplyCall() == 1) ? R.drawable.call_on
		: R.drawable.call_off);
	sms.setImageResource((dat.getReplySms() == 1) ? R.drawable.sms_on
		: R.drawable.sms_off);
	unknown.setImageResource((dat.getReplyUnknown() == 1) ? R.drawable.unknown_on
		: R.drawable.unknown_off);
	// The tag is replaced on every bind, so a recycled row always carries its current position.
	row.setTag(new SimpleTag(position));
	return row;
    }

    public int getCount() {
	return vector.size();
    }
}
