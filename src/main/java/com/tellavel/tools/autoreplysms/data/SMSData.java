/*
 * Immutable record of one SMS: its own id, the message id, address, date, thread id, person id,
 * body and an activity string.
 */
package com.tellavel.tools.autoreplysms.data;

public class SMSData {

	
	private int id;
	private int smsId;
	private String address;
	long date;
	private int threadId;
	private int personId;
	private String body;
	private String activity;

	public static final int INVALID_ID = -1;
	
	public static final String INVALID_ACTIVITY = "***";

	
	/**
	 * A null address, body or activity becomes an empty string, so the string getters never return
	 * null.
	 */
	public SMSData(int _id, int _smsId, String _address, long _date, int _threadId, int _personId, String _body, String _activity) {

		id = _id;
		smsId = _smsId;
		address = (_address == null) ? "" : _address;
		date = _date;
		threadId = _threadId;
		personId = _personId;
		body = (_body == null) ? "" : _body;
		activity = (_activity == null) ? "" : _activity;
	}
	
	/**
	 * Without an own id, id becomes INVALID_ID (-1).
	 */
	public SMSData(int _smsId, String _address, long _date, int _threadId, int _personId, String _body, String _activity) {
		this(INVALID_ID, _smsId, _address, _date, _threadId, _personId, _body, _activity);
	}
	
	public int getId() {
		return id;
	}
	
	public int getSmsId() {
		return smsId;
	}
	
	public String getAddress() {
		return address;
	}
	
	public long getDate() {
		return date;
	}
	
	public int getThreadId() {
		return threadId;
	}
	
	public int getPersonId() {
		return personId;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getActivity() {
		return activity;
	}
	
}
