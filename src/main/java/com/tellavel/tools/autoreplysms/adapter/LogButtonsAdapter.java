/*
 * Supplies a two-row list of buttons, Clear and Back, both created once in the constructor and
 * returned again on each getView call; the getters expose those same instances.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

public class LogButtonsAdapter extends ArrayAdapter {
    private static final int COUNT = 2;

    private Context context;
    private Button btnDelAll;
    private Button btnExit;

    public LogButtonsAdapter(Context _context, int textViewResourceId) {
        super(_context, textViewResourceId);

        context = _context;

        btnDelAll = new Button(context);
        btnDelAll.setText("Clear");
        btnExit = new Button(context);
        btnExit.setText("Back");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 gives Clear; every other position, which with a count of two means 1, gives
        // Back.
        return position == 0 ? btnDelAll : btnExit;
    }

    public int getCount() {
        return COUNT;
    }

    public Button getBtnDelAll() {
        return btnDelAll;
    }

    public Button getBtnExit() {
        return btnExit;
    }

}
