/*
 * Works like CallObserver but tags the message with SMSService.TYPE_SMS, so a handler receiving
 * both kinds can tell the source of a change by the TYPE key.
 */
package com.tellavel.tools.autoreplysms.others;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellavel.tools.autoreplysms.SMSService;

public class SMSObserver extends ContentObserver {

	private Handler handler;
	
	public SMSObserver(Handler _handler) {
		super(_handler);
		handler = _handler;
	}
	
	/**
	 * Returning false declares that this observer does not want to be notified of changes it
	 * caused itself.
	 */
	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}
	
	@Override
	public void onChange(boolean selfChange) {

		if (selfChange) 
			Log.i("AA", "SMSObserver on Change: true");
		else 
			Log.i("AA", "SMSObserver on Change: false");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		// type 0 marks an SMS change
		data.putInt("TYPE", SMSService.TYPE_SMS);
		msg.setData(data);
		
		handler.dispatchMessage(msg);
 
	}
}
