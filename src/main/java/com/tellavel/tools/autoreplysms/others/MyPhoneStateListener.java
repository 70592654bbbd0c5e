/*
 * Logs each call state change as IDLE, RINGING or OFFHOOK, followed by the incoming number, and
 * takes no other action.
 */
package com.tellavel.tools.autoreplysms.others;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {

	@Override
	public void onCallStateChanged (int state, String incomingNumber)
	{
	    switch (state)
	    {
	        case TelephonyManager.CALL_STATE_IDLE:
	            Log.i("AA", "IDLE");
	            break;

	        case TelephonyManager.CALL_STATE_RINGING:
	        	Log.i("AA", "RINGING");
	            break;

	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        	Log.i("AA", "OFFHOOK");
	            break;
	    }
	    
	    // Logged for every state, including any value outside the three cases, where this is the
	    // only line written.
	    Log.i("AA", "Incoming number: " + incomingNumber);
	}
}
