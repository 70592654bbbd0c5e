/*
 * Bound service that watches the SMS and call-log providers and forwards details of one entry to a
 * handler supplied by the client. A client binds, gets the service through MyBinder, then calls
 * startListening with its handler and AutoData. That call registers SMSObserver and/or
 * CallObserver with servicehandler according to the reply flags, and it also starts a phone state
 * listener. servicehandler routes each notification by its "TYPE" value to getSMS or getCall,
 * which read the provider and dispatch a Bundle keyed "_id", "_type" and entry fields to the
 * client's handler. onDestroy clears active and unregisters the observers and the listener.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tellavel.tools.autoreplysms.data.AutoData;
import com.tellavel.tools.autoreplysms.others.CallObserver;
import com.tellavel.tools.autoreplysms.others.MyPhoneStateListener;
import com.tellavel.tools.autoreplysms.others.SMSObserver;

import java.util.Date;

public class SMSService extends Service{
	/**
	 * Returned from onBind; getService hands back this service instance.
	 */
	private final IBinder binder = new MyBinder();
	
	public class MyBinder extends Binder {
		SMSService getService() {
			return SMSService.this;
		}
	}
	
	private int test;
	private SMSObserver smsObserver;
	private CallObserver callObserver;
	private MyPhoneStateListener phoneListener;
	private AutoData data;
	private Handler mainHandler;
	/**
	 * Set in onCreate and cleared in onDestroy; servicehandler drops notifications while it is
	 * false.
	 */
	private boolean active;
	
	/**
	 * Values for the "TYPE" key read by servicehandler and for "_type" in the Bundles sent to
	 * mainHandler.
	 */
	public static final int TYPE_SMS = 0;
	public static final int TYPE_CALL = 1;
	
	// Handles observer notifications only while the service is active
	private final Handler servicehandler = new Handler() {
        // Reads an int "TYPE" from the message Bundle. A missing key reads as 0, which is
        // TYPE_SMS, and any value other than 0 or 1 matches no case and is ignored.
        public synchronized void handleMessage(Message msg) {
            // Process incoming messages here
        	Log.i("AA","Handler received");
        	if (active) {
        		Bundle b = msg.getData();
        		if (b != null) {
        			int stype = b.getInt("TYPE");
        			switch (stype) {
        			case TYPE_SMS:
        				getSMS();
        				break;
        			case TYPE_CALL:
        				getCall();
        				break;
        			}
        			
        		}
        	} else {
        		Log.i("AA","Service is not active");
        	}
        }
    };
	
    public synchronized void getCall() {
    	//----------------------CALL-----------------------
		Cursor c2 = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE);
		if (c2 != null) {
		try {
			int count = c2.getCount();
			if (count > 0 ) {
				c2.moveToFirst();
				int datestamp = c2.getColumnIndex(CallLog.Calls.DATE);
				int type = c2.getColumnIndex(CallLog.Calls.TYPE);
				int number = c2.getColumnIndex(CallLog.Calls.NUMBER);
				int cachedid = c2.getColumnIndex(CallLog.Calls._ID);
				int cachedname = c2.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int cachedlabel = c2.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				int cachedtype = c2.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				// Logs every call-log row before one is picked.
				do {
					Log.i("AA",String.format("Date: %s, type: %d, number: %s,id: %d, name: %s, label: %s, num: %d",
							new Date(c2.getLong(datestamp)).toString(), c2.getInt(type), c2.getString(number), c2.getInt(cachedid), c2.getString(cachedname),
							c2.getString(cachedlabel), c2.getInt(cachedtype)));
		    	} while (c2.moveToNext());
		    	
		    	// Moves to the newest row by date; its fields are what the client receives.
		    	c2.moveToLast();
		    	if (mainHandler != null) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("_id", AutoreplySMS.SMS_SERVICE);
					b.putInt("_type", TYPE_CALL);
					b.putString("number", c2.getString(number));
					b.putInt("type", c2.getInt(type));
					b.putInt("call_id", c2.getInt(cachedid));
					b.putString("cached_name", c2.getString(cachedname));
					b.putString("cached_num_label", c2.getString(cachedlabel));
					b.putInt("cached_num_type", c2.getInt(cachedtype));
					b.putLong("date", c2.getLong(datestamp));
					// data is set by startListening, which is also the only place observers are
					// registered, so it is present whenever a notification reaches here.
					b.putString("activity", data.getName());
					msg.setData(b);
					// dispatchMessage runs the client handler's handling directly on this thread
					// instead of queueing the message.
					mainHandler.dispatchMessage(msg);
				}
			}
		} finally {
			// The finally block closes the cursor even if logging or dispatch throws.
			c2.close();
		}
		}
    }
    
    public synchronized void getSMS() {
    	//-------------------------------SMS-------------------------------
		// Create Inbox box URI
	    Uri inboxURI = Uri.parse("content://sms/inbox");
	 
	    // Get Content Resolver object, which will deal with Content Provider
	    ContentResolver cr = getContentResolver();
	 
	    // Fetch Inbox SMS Message from Built-in Content Provider
	    Cursor c = cr.query(inboxURI, null, null, null, null);
	    if (c != null) {
	    try {
		    	int count = c.getCount();
		    	if (count > 0) {
		    		c.moveToFirst();
		    		int msg_id = c.getColumnIndex("_id");
		    		int sms_thread_id = c.getColumnIndex("thread_id");
		    		int sms_address = c.getColumnIndex("address");
		    		int sms_person_id = c.getColumnIndex("person");
		    		int sms_date = c.getColumnIndex("date");
		    		int sms_body = c.getColumnIndex("body");
		    		do {
		            	long messageId = c.getLong(msg_id);
		            	long threadId = c.getLong(sms_thread_id);
		            	// The address is read as a long only for the log line; the dispatched
		            	// address is read as a string further down.
		            	long address = c.getLong(sms_address);
		            	long contactId = c.getLong(sms_person_id);
		            	long timestamp = c.getLong(sms_date);
		           		String body = c.getString(c.getColumnIndex("body"));
		         
		           		Log.i("AA","messageId-" + Long.toString(messageId) + "(" + new Date(timestamp).toString() + "), ThreadId-" + Long.toString(threadId) + 
		           				"(" + Long.toString(contactId) + "-" + Long.toString(address) + ")Body: " + body);
		    		} while (c.moveToNext());

		    		// The entry sent is the first row in the provider's order.
		    		c.moveToFirst();
		        	long messageId = c.getLong(msg_id);
		        	Log.i("AA",String.format("col addres: %d",sms_address));
					String addr = c.getString(sms_address);
					String msgBody = c.getString(sms_body);
					if (mainHandler != null) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("_id", AutoreplySMS.SMS_SERVICE);
						b.putInt("_type", TYPE_SMS);
						// The long message id is narrowed to int for the Bundle.
						b.putInt("sms_id", (int) messageId);
						b.putString("address", addr);
						b.putString("body", msgBody);
						b.putString("activity", data.getName());
						b.putLong("date", c.getLong(sms_date));
						b.putInt("person_id", c.getInt(sms_person_id));
						b.putInt("thread_id", c.getInt(sms_thread_id));
						msg.setData(b);
						mainHandler.dispatchMessage(msg);
					}

		    	}
	    } finally {
	    	c.close();
	    }
	    }
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		active = true;
		Log.i("AA","SMSService is created.");
		test = 1;
		smsObserver = null;
		callObserver = null;
	}
	
	/**
	 * Must be called after binding; until then mainHandler and data are null and no observers
	 * exist. A flag value of exactly 1 enables each observer. Both observers register with
	 * descendant URIs included and share servicehandler.
	 */
	public void startListening(Handler mainHandler, AutoData data) {
		this.mainHandler = mainHandler;		
		this.data = data;
		ContentResolver contResolver = getContentResolver();
		if (data.getReplySms() == 1) {
			smsObserver = new SMSObserver(servicehandler);
			contResolver.registerContentObserver( Uri.parse("content://sms"), true, smsObserver);
		}
		
		if (data.getReplyCall() == 1) {
			callObserver= new CallObserver(servicehandler);
			contResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
		}
		
		phoneListener = new MyPhoneStateListener();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Returns 1 once onCreate has run.
	 */
	public int getTest() {
		return test;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("AA","SMSService is destroyed");
		// Cleared first so any notification still reaching servicehandler is ignored.
		active = false;
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);			
		}
		
		if (callObserver != null) {
			getContentResolver().unregisterContentObserver(callObserver);
		}
		
		// Calling listen with LISTEN_NONE stops call state callbacks to phoneListener.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
