/*
 * Lists the saved autoreply profiles from the database and, when one is tapped, binds SMSService,
 * starts ShowActivity and posts an ongoing notification. The service reports events through the
 * handler; messages whose _id is SMS_SERVICE are routed by _type to SMS or missed-call handling.
 * Each of those checks the contact rule, checks the stored log so an event is answered once,
 * records it, and texts the profile's content. selectedPos is the shared state: it is set on tap
 * and read by the connection callback, the notification and every reply path. When ShowActivity
 * returns, the service is unbound, the loaded call log is cleared and notifications are cancelled;
 * add and edit results are saved and the list is rebuilt through initDB.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Contacts;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.tellavel.tools.autoreplysms.adapter.MainButtonsAdapter;
import com.tellavel.tools.autoreplysms.adapter.MainListAdapter;
import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;
import com.tellavel.tools.autoreplysms.data.AutoData;
import com.tellavel.tools.autoreplysms.data.CallData;
import com.tellavel.tools.autoreplysms.data.SMSData;

import java.util.Vector;

public class AutoreplySMS extends ListActivity
{
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; SMS_SERVICE is
	 * instead the "_id" value the handler acts on.
	 */
	public static final int PHONEBOOK_ACTIVITY = 1011;
	public static final int ADD_ACTIVITY = 1012;
	public static final int SHOW_ACTIVITY = 1015;
	public static final int SMS_SERVICE = 2011;
	// ////////////////////////////////////////////
	private static final int CONTEXT_EDIT = 50;
	private static final int CONTEXT_VIEW = 51;
	private static final int CONTEXT_DELETE = 52;
	private static final int CONTEXT_CANCEL = 53;
	// ////////////////////////////////////////////
	private int selectedPos;
	private GridView gridButtons;
	private ImageButton btnAdd;
	private ImageButton btnExit;
	private ImageButton btnLog;
	/**
	 * Non-null only while bound; onListItemClick binds only when this is null, and the
	 * ShowActivity result unbinds and resets it.
	 */
	private SMSService serviceBinder;
	/**
	 * Replaced with a new instance by every initDB call; each use opens it and closes it in a
	 * finally around one operation.
	 */
	private MyDBAdapter dba;
	private AdView ad;

	// ////////////////////////////////////////////
	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			serviceBinder = ((SMSService.MyBinder) service).getService();
			serviceBinder.startListening(handler,
					((MainListAdapter) getListAdapter()).getData(selectedPos));
			setNotification();
		}

		public void onServiceDisconnected(ComponentName className)
		{
			serviceBinder = null;
			Log.i("AA", "Service disconnected");
			if (dba.clearPhoneCallLog())
			{
				Log.i("AA", "phone log is clearead");
			}
		}
	};

	// ////////////////////////////////////////////
	private final Handler handler = new Handler()
	{
		@Override
		public synchronized void handleMessage(final Message msg)
		{
			Log.i("AA", "Main Handler received");
			Bundle data = msg.getData();
			if (data != null)
			{
				Log.i("AA", "Going to get id");
				int id = data.getInt("_id");
				Log.i("AA", String.format("ID is %d", id));
				switch (id)
				{
					case SMS_SERVICE:
						smsService(data);
						break;
					default:
				}
			}
		}
	};

	// /////////////////////////////////////////////
	private void showUnknownToast()
	{
		Toast.makeText(this,
				"NO SMS! Reply to unknown disabled!",
				Toast.LENGTH_SHORT).show();
	}

	// /////////////////////////////////////////////
	private boolean isPassReplyUnknownCheck(String name)
	{
		AutoData d = ((MainListAdapter) this.getListAdapter())
				.getData(selectedPos);

		Log.i("AA", "CACHED_NAME: " + name);
		boolean success = false;

		// replyUnknown is 1, pass unknown contact
		if (d.getReplyUnknown() == 1)
		{
			success = true;
		} else
		{
			// query the contact list with the name given
			Cursor persons = getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					null,
					"name=?",
					new String[] { String.valueOf(name) },
					null);

			if (persons.getCount() > 0)
				success = true;
			persons.close();
		}

		return success;
	}

	// /////////////////////////////////////////////
	private boolean isPassReplyUnknownCheck(int personId)
	{
		AutoData d = ((MainListAdapter) this.getListAdapter())
				.getData(selectedPos);
		Log.i("AA", "PERSON_ID: " + Integer.toString(personId));
		boolean success = false;

		// replyUnknown is 1, pass unknown contact
		if (d.getReplyUnknown() == 1)
		{
			success = true;
		} else
		{
			// query the contact list with PERSON_ID given
			Cursor persons = getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					null,
					"person=" + Integer.toString(personId),
					null,
					null);

			if (persons.getCount() > 0)
				success = true;
			persons.close();
		}

		return success;
	}

	// ////////////////////////////////////////////
	private synchronized void smsService(Bundle data)
	{
		int type = data.getInt("_type");
		switch (type)
		{
			// SMS received
			case SMSService.TYPE_SMS:
				handleSms(data);
				break;
			// phone call
			case SMSService.TYPE_CALL:
				handleCall(data);
				break;
		}
	}

	// ////////////////////////////////////////////
	private synchronized void handleSms(Bundle data)
	{
		String address = data.getString("address");
		if (address.length() > 0)
		{
			// check the contact list
			if (isPassReplyUnknownCheck(data.getInt("person_id")) == true)
			{
				int count = 0;
				try
				{
					dba.open();
					// check on SMS log
					Log.i("AA", "Going to count call log.");
					count = dba.getCountEntrySmsLog(data.getInt("sms_id"),
							data.getLong("date"), data.getString("address"),
							data.getString("body"));
					Log.i("AA", "Any data in the history result: "
							+ Integer.toString(count));
				} finally
				{
					dba.close();
				}

				if (count == 0)
				{
					if (updateSmsLog(data))
					{
						Log.i("AA", "Update SMS Log: OK");
					}
					Log.i("AA", "Sending SMS!");
					sendSMS(address,
							((MainListAdapter) this.getListAdapter())
									.getData(selectedPos).getContent());
				} else
					Log.i("AA", "SMS has been sent before.");
			} else
			{
				showUnknownToast();
			}
		} else
			Log.i("AA", "Not sending SMS.");
	}

	// ////////////////////////////////////////////
	private synchronized boolean updateSmsLog(Bundle data)
	{
		long res;
		try
		{
			dba.open();
			SMSData d = new SMSData(data.getInt("sms_id"),
					data.getString("address"),
					data.getLong("date"),
					data.getInt("thread_id"),
					data.getInt("person_id"),
					data.getString("body"),
					data.getString("activity"));
			res = dba.insertEntrySmsLog(d);
		} finally
		{
			dba.close();
		}
		return res > 0;
	}

	// ////////////////////////////////////////////
	private synchronized void handleCall(Bundle data)
	{
		String address = "";
		if (data.getInt("type") == CallLog.Calls.MISSED_TYPE)
		{
			int count = 0;
			// check on call log
			try
			{
				dba.open();
				Log.i("AA", "Going to count call log.");
				count = dba.getCountEntryCallLog(data.getInt("call_id"),
						data.getLong("date"),
						data.getString("number"));
				Log.i("AA", "Any data in the history result: "
						+ Integer.toString(count));
			} finally
			{
				dba.close();
			}

			// get the cached name
			if (isPassReplyUnknownCheck(data.getString("cached_name")) == true)
			{
				if (count == 0)
				{
					Log.i("AA", "Going to update the call log.");
					if (updateCallLog(data))
					{
						Log.i("AA", "Update Call Log: OK");
						address = data.getString("number");
					}
				}
				if (address.length() > 0)
				{
					Log.i("AA", "Sending SMS!");
					sendSMS(
							address,
							((MainListAdapter) this.getListAdapter())
									.getData(selectedPos).getContent());
				} else
				{
					Log.i("AA", "Not sending SMS, it was done already");
				}

			} else
			{
				showUnknownToast();
			}
		} else
		{
			Toast.makeText(this,
					"NO SMS! It is not a missed call.",
					Toast.LENGTH_SHORT).show();
		}

	}

	// ////////////////////////////////////////////
	private synchronized boolean updateCallLog(Bundle data)
	{
		long res;
		try
		{
			dba.open();
			res = dba.insertEntryCallLog(new CallData(
					data.getInt("call_id"),
					data.getString("number"),
					data.getLong("date"),
					data.getInt("type"),
					data.getString("cached_name"),
					data.getString("cached_num_label"),
					data.getInt("cached_num_type"),
					data.getString("activity")));
		} finally
		{
			dba.close();
		}
		return res > 0;
	}

	// ////////////////////////////////////////////
	@SuppressWarnings("unused")
	private boolean hasFocus()
	{
		return hasWindowFocus();
	}

	// ////////////////////////////////////////////
	private void setNotification()
	{
		StringBuffer text = new StringBuffer();
		int rCall = ((MainListAdapter) this.getListAdapter())
				.getData(selectedPos).getReplyCall();
		int rSms = ((MainListAdapter) this.getListAdapter())
				.getData(selectedPos).getReplySms();

		text.append("Missed call:");
		if (rCall == 1)
			text.append("ON");
		else
			text.append("OFF");
		text.append(", SMS:");
		if (rSms == 1)
			text.append("ON");
		else
			text.append("OFF");

		PendingIntent pIntent = PendingIntent.getActivity(this, 0,
				this.getIntent(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Notification notifyDetails = new Notification(R.drawable.icon,
				"Autoreply SMS", System.currentTimeMillis());
		notifyDetails.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		notifyDetails.setLatestEventInfo(this, "Autoreply SMS",
				text.toString(), pIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notifyDetails);

	}

	// ////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// init looks up views, so the layout must be set first.
		setContentView(R.layout.main);
		init();
	}

	// ////////////////////////////////////////////
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("AA", "AA is destroyed.");
	}

	// ////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case PHONEBOOK_ACTIVITY:
				if (resultCode == Activity.RESULT_OK)
				{
					String selected = data.getStringExtra("ITEM");
					Log.i("AA", "Selected PERSON_ID: " + selected);
				}
				break;

			case ADD_ACTIVITY:
				onActivityResult_AddActivity(resultCode, data);
				break;

			case SHOW_ACTIVITY:
				onActivityResult_ShowActivity(resultCode, data);
				break;
		}
	}

	// ////////////////////////////////////////////
	private void onActivityResult_ShowActivity(int resultCode, Intent data)
	{
		// stop the service
		if (serviceBinder != null)
		{
			unbindService(mConnection);
			serviceBinder = null;
		}

		// notification
		Toast.makeText(
				this,
				((MainListAdapter) this.getListAdapter()).getData(selectedPos)
						.getName() + " is turned off.",
				Toast.LENGTH_SHORT).show();
		// clear the notification
		Log.i("AA", "Clear the notification!");
		try
		{
			dba.open();
			if (dba.clearPhoneCallLog())
				Log.i("AA", "Loaded phone log is deleted!");
			else
				Log.i("AA", "No loaded phone log deleted.");
		} finally
		{
			dba.close();
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	// ////////////////////////////////////////////
	private void onActivityResult_AddActivity(int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			String name = data.getStringExtra(AddActivity.ADD_NAME);
			String content = data.getStringExtra(AddActivity.ADD_CONTENT);
			int replySms = data.getIntExtra(AddActivity.ADD_REPLY_SMS, 0);
			int replyCall = data.getIntExtra(AddActivity.ADD_REPLY_CALL, 0);
			int replyUnknown = data.getIntExtra(AddActivity.ADD_REPLY_UNKNOWN, 0);
			int replyPrompt = data.getIntExtra(AddActivity.ADD_REPLY_PROMPT, 0);
			String icon = data.getStringExtra(AddActivity.ADD_ICON);
			int _id = data.getIntExtra(AddActivity.ADD_ID, -1);
			int black = data.getIntExtra(AddActivity.ADD_BLACKLIST, 0);
			int white = data.getIntExtra(AddActivity.ADD_WHITELIST, 0);
			try
			{
				dba.open();
				boolean isEdit = data.getBooleanExtra(AddActivity.ADD_IS_EDIT, false);
				// update existing entry
				if (isEdit)
				{
					AutoData auto = new AutoData(_id, name,
							content, replySms, replyCall, replyUnknown, replyPrompt, icon, black, white);
					if (dba.updateEntry(auto) < 1)
					{
						Toast t = Toast.makeText(this, getString(R.string.edit_nok),
								Toast.LENGTH_LONG);
						t.show();
					} else
					{
						Toast t = Toast.makeText(this, getString(R.string.edit_ok),
								Toast.LENGTH_LONG);
						t.show();
						// refresh the list
						MainListAdapter adp = (MainListAdapter) this.getListAdapter();
						adp.init(this.initDB());
						this.setListAdapter(adp);
					}
				} // new item
				else
				{
					AutoData auto = new AutoData(AutoData.AUTO_INVALID_ID, name,
							content, replySms, replyCall, replyUnknown, replyPrompt, icon, black, white);
					if (dba.insertEntry(auto) > 0)
					{
						Toast.makeText(this,
								getString(R.string.add_ok),
								Toast.LENGTH_LONG).show();
						// refresh the list
						MainListAdapter adp = (MainListAdapter) this
								.getListAdapter();
						adp.init(this.initDB());
						this.setListAdapter(adp);
					} else
					{
						Toast.makeText(this,
								getString(R.string.add_nok),
								Toast.LENGTH_LONG).show();
					}
				}
			} finally
			{
				dba.close();
			}
		}
	}

	// ////////////////////////////////////////////
	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo)
	{
		populateMenu(menu);
	}

	// ////////////////////////////////////////////
	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		// Unhandled item ids fall through to the default menu handling.
		return applyMenuChoice(item) || super.onContextItemSelected(item);
	}

	// ////////////////////////////////////////////
	private boolean applyMenuChoice(final MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId())
		{
			case CONTEXT_EDIT:
				contextEdit(info);
				return true;

			case CONTEXT_VIEW:
				return true;

			case CONTEXT_DELETE:
				contextDelete(info);
				return true;

			case CONTEXT_CANCEL:
				return true;

		}
		return false;
	}

	// ////////////////////////////////////////////
	private void contextEdit(AdapterView.AdapterContextMenuInfo info)
	{
		MainListAdapter adp = (MainListAdapter) this.getListAdapter();
		AutoData data = adp.getData(info.position);
		try
		{
			dba.open();
			if (data == null)
			{
				Toast toast = Toast.makeText(this, "Failed to read database.",
						Toast.LENGTH_SHORT);
				toast.show();
			} else
			{
				Intent intent = new Intent(this, AddActivity.class);
				intent.putExtra("_id", data.getId());
				startActivityForResult(intent, ADD_ACTIVITY);
			}
		} finally
		{
			dba.close();
		}
	}

	// ////////////////////////////////////////////
	private void contextDelete(AdapterView.AdapterContextMenuInfo info)
	{
		MainListAdapter adp = (MainListAdapter) this.getListAdapter();
		AutoData data = adp.getData(info.position);
		try
		{
			dba.open();
			String text = "Failed to delete the activity.";
			if (dba.removeEntryById(data.getId()))
			{
				text = "'" + data.getName() + "' is deleted.";
				// refresh the adapter
				adp.init(this.initDB());
				this.setListAdapter(adp);
			}

			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
		} finally
		{
			dba.close();
		}
	}

	// ////////////////////////////////////////////
	private void populateMenu(ContextMenu menu)
	{
		menu.add(0, CONTEXT_EDIT, 0, "Edit/View");
		menu.add(0, CONTEXT_DELETE, 0, "Delete");
		menu.add(0, CONTEXT_CANCEL, 0, "Do nothing");
	}

	// ////////////////////////////////////////////
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
		selectedPos = position;
		// bind to the service
		if (serviceBinder == null)
		{
			// regenerate call log if it is required
			if (((MainListAdapter) this.getListAdapter()).getData(position).getReplyCall() == 1)
			{
				try
				{
					dba.open();
					if (dba.clearPhoneCallLog())
						Log.i("AA", "Previous call log is cleared.");
					else
						Log.i("AA", "No previous call log.");

					int newEntry = dba.loadPhoneCallLog();
					if (newEntry > 0)
					{
						Log.i("AA", String.format("Phone log is loaded: %d.",
								newEntry));
					} else
						Log.i("AA", "No phone log is loaded.");
				} finally
				{
					dba.close();
				}

			}
			Log.i("AA", "Bind the service.");
			Intent bindIntent = new Intent(this, SMSService.class);
			bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
			Intent showIntent = new Intent(this, ShowActivity.class);
			AutoData data = ((MainListAdapter) this.getListAdapter())
					.getData(selectedPos);
			showIntent.putExtra("name", data.getName());
			showIntent.putExtra("content", data.getContent());
			showIntent.putExtra("replycall", data.getReplyCall());
			showIntent.putExtra("replysms", data.getReplySms());
			showIntent.putExtra("replyunknown", data.getReplyUnknown());

			startActivityForResult(showIntent, SHOW_ACTIVITY);
		} else
		{
			Log.i("AA", "Service is already running.");
			Log.i("Test", String.format("test: %d", serviceBinder.getTest()));
		}
	}

	// ////////////////////////////////////////////
	private Vector<AutoData> initDB()
	{
		Vector<AutoData> res = new Vector<AutoData>();
		Cursor cur;
		dba = new MyDBAdapter(this);
		try
		{
			dba.open();
			cur = dba.getAllEntries();
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				do
				{
					AutoData d = new AutoData(
							cur.getInt(0),
							cur.getString(1),
							cur.getString(2),
							cur.getInt(3),
							cur.getInt(4),
							cur.getInt(5),
							cur.getInt(6),
							cur.getString(7),
							cur.getInt(8),
							cur.getInt(9));
					Log.i("AA", "Name: " + d.getName());
					res.addElement(d);
				} while (cur.moveToNext());
			}
			cur.close();
		} finally
		{
			dba.close();
		}

		return res;
	}

	// ////////////////////////////////////////////
	private void init()
	{
		// AD
		ad = (AdView) this.findViewById(R.id.ad);
		ad.setVisibility(View.VISIBLE);
		// populate the listview
		MainListAdapter adp = new MainListAdapter(this,
				android.R.layout.simple_list_item_1);
		adp.init(this.initDB());
		this.setListAdapter(adp);
		registerForContextMenu(getListView());

		// listener
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		selectedPos = -1;

		// buttons
		gridButtons = (GridView) findViewById(R.id.grid_main_buttons);
		MainButtonsAdapter mainButtons = new MainButtonsAdapter(this,
				android.R.layout.simple_list_item_1);
		this.gridButtons.setAdapter(mainButtons);

		// The three buttons come from MainButtonsAdapter and each click goes to its matching
		// onClick_ handler.
		btnAdd = mainButtons.getBtnAdd();
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick_btnAdd(v);
			}
		});
		btnExit = mainButtons.getBtnExit();
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick_btnExit(v);
			}
		});
		btnLog = mainButtons.getBtnLog();
		btnLog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick_btnLog(v);
			}
		});

		// Starting with no binder makes the first list tap bind the service.
		this.serviceBinder = null;
	}

	// ////////////////////////////////////////////
	private void onClick_btnLog(View v)
	{
		Intent intent = new Intent(this, LogActivity.class);
		startActivity(intent);
	}

	// ////////////////////////////////////////////
	private void onClick_btnAdd(View v)
	{
		Intent intent = new Intent(this, AddActivity.class);
		intent.putExtra("_id", -1);
		startActivityForResult(intent, ADD_ACTIVITY);
	}

	// ////////////////////////////////////////////
	private void onClick_btnExit(View v)
	{
		finish();
	}

	// //////////////////////////////////////////////
	private void sendSMS(String phoneNumber, String message)
	{
		Log.i("AA",
				String.format("number: %s, message: %s", phoneNumber, message));
		Toast.makeText(this,
				"Autoreply reply SMS to " + phoneNumber, Toast.LENGTH_LONG)
				.show();
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, null, null);
	}
}
