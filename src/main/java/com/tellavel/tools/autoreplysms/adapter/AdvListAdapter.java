/*
 * Backs a list of ContactFilter entries held in its own Vector and shows each entry's name in an
 * inflated adv_row layout. Callers fill and edit the vector through addData, getData, removeData
 * and removeAllData, while getCount and getView read it.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavel.tools.autoreplysms.R;
import com.tellavel.tools.autoreplysms.data.ContactFilter;

import java.util.Vector;

public class AdvListAdapter extends ArrayAdapter {
    private Context context;
    private Vector<ContactFilter> vector;

    public AdvListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        vector = new Vector<ContactFilter>();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates only when no recycled row is given; the context must be an Activity or the cast
        // fails.
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.adv_row, parent, false);
        }
        ContactFilter contact = vector.elementAt(position);
        TextView name = (TextView) row.findViewById(R.id.text_adv_row_name);
        name.setText(contact.getName());

        return row;
    }

    public int getCount() {
        return vector.size();
    }

    public void addData(ContactFilter data) {
        vector.add(data);
    }

    public ContactFilter getData(int position) {
        return vector.elementAt(position);
    }

    /**
     * Later entries shift down one position, and no change notification is sent from here.
     */
    public void removeData(int position) {
        vector.removeElementAt(position);
    }

    public void removeAllData() {
        vector.removeAllElements();
    }
}
