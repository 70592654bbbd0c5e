/*
 * Supplies a list with a single row whose view is always one Back/OK button, built once in the
 * constructor and handed out again on every getView call.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

public class AdvButtonsAdapter extends ArrayAdapter {
    private Context context;
    private Button btnBack;

    public AdvButtonsAdapter(Context _context, int textViewResourceId) {
        super(_context, textViewResourceId);

        context = _context;
        btnBack = new Button(context);
        btnBack.setText("Back/OK");
    }

    /**
     * Ignores both position and convertView and returns the same button each time.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return btnBack;
    }

    public int getCount() {
        return 1;
    }

    public Button getBtnBack() {
        return btnBack;
    }

}
