/*
 * Supplies a three-row list of image buttons for add, log and exit, each created once with its
 * drawable and returned again on every getView call; the getters expose the same instances shown
 * in the list.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.tellavel.tools.autoreplysms.R;

public class MainButtonsAdapter extends ArrayAdapter {
    private static final int COUNT = 3;

    private Context context;
    private ImageButton btnAdd;
    private ImageButton btnExit;
    private ImageButton btnLog;

    public MainButtonsAdapter(Context _context, int textViewResourceId) {
        super(_context, textViewResourceId);

        context = _context;
        btnAdd = new ImageButton(context);
        btnAdd.setImageResource(R.drawable.add_btn);
        btnExit = new ImageButton(context);
        btnExit.setImageResource(R.drawable.exit_btn);
        btnLog = new ImageButton(context);
        btnLog.setImageResource(R.drawable.log_btn);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Row order is add at 0, log at 1 and exit for any other position, which differs from the
        // field order; with COUNT of 3 that puts exit at 2.
        return position == 0 ? btnAdd : ((position == 1) ? btnLog : btnExit);
    }

    public int getCount() {
        return COUNT;
    }

    public ImageButton getBtnAdd() {
        return btnAdd;
    }

    public ImageButton getBtnExit() {
        return btnExit;
    }

    public ImageButton getBtnLog() {
        return btnLog;
    }

}
