/*
 * Shows the stored log in a list filled by LogListAdapter, with Delete-all and Exit buttons taken
 * from LogButtonsAdapter. Delete-all asks for confirmation, removes every entry from both the call
 * log and SMS log tables, then installs a new adapter so the list shows the emptied tables.
 */
package com.tellavel.tools.autoreplysms;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.tellavel.tools.autoreplysms.adapter.LogButtonsAdapter;
import com.tellavel.tools.autoreplysms.adapter.LogListAdapter;
import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;

public class LogActivity extends ListActivity
{
	private GridView gridButtons;
	private Button btnDelAll;
	private Button btnExit;

	// ////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.log);

		gridButtons = (GridView) this.findViewById(R.id.grid_log_buttons);
		LogButtonsAdapter logButtons = new LogButtonsAdapter(this,
				android.R.layout.simple_list_item_1);
		this.gridButtons.setAdapter(logButtons);

		btnDelAll = logButtons.getBtnDelAll();
		btnDelAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick_btnDelAll();
			}
		});
		btnExit = logButtons.getBtnExit();
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick_btnExit();
			}
		});

		LogListAdapter adp = new LogListAdapter(this,
				android.R.layout.simple_list_item_1);
		this.setListAdapter(adp);
	}

	// ////////////////////////////////////////////
	private void onClick_btnDelAll()
	{
		// The dialog cannot be cancelled with Back, so only Yes or Cancel closes it; only Yes
		// deletes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Clear the log?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public
									void onClick(DialogInterface dialog, int id) {
								deleteAllLogs();
								dialog.dismiss();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void
									onClick(DialogInterface dialog, int id)
									{
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// ////////////////////////////////////////////
	private void deleteAllLogs()
	{
		// Opens its own adapter and closes it in a finally, then replaces the list adapter instead
		// of refreshing the old one.
		MyDBAdapter dba = new MyDBAdapter(this);
		try
		{
			dba.open();
			dba.removeAllEntriesCallLog();
			dba.removeAllEntriesSmsLog();

		} finally
		{
			dba.close();
		}
		LogListAdapter adp = new LogListAdapter(this,
				android.R.layout.simple_list_item_1);
		this.setListAdapter(adp);
	}

	// ////////////////////////////////////////////
	private void onClick_btnExit()
	{
		this.finish();
	}
}
