/*
 * Turns each content change it observes into a Message whose Bundle holds the key TYPE set to
 * SMSService.TYPE_CALL, and hands it to the Handler it was built with.
 */
package com.tellavel.tools.autoreplysms.others;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellavel.tools.autoreplysms.SMSService;

public class CallObserver extends ContentObserver {

	private Handler handler;
	
	public CallObserver(Handler _handler) {
		super(_handler);
		handler = _handler;
	}
	
	@Override
	public void onChange(boolean selfChange) {

		if (selfChange) Log.i("AA", "Call on Change: true");
		else Log.i("AA", "Call on Change: false");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		// type 1 marks a call log change
		data.putInt("TYPE", SMSService.TYPE_CALL);
		msg.setData(data);
		
		// dispatchMessage runs the handler's callback at once on the current thread instead of
		// queuing it; selfChange only changes the log line.
		handler.dispatchMessage(msg);
	}

}
