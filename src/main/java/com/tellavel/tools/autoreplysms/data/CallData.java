/*
 * Immutable record of one call log entry: its own id, the call id, number, date, type, cached
 * name, cached number label and type, and an activity string.
 */
package com.tellavel.tools.autoreplysms.data;

public class CallData {
	
	private int id;
	private int call_id;
	private String number;
	private long date;
	private int type;
	private String cached_name;
	private String cached_num_label;
	private int cached_num_type;
	private String activity;
	
	public static final String INVALID_ACTIVITY = "***";
	public static final int INVALID_ID = -1;
	
	/**
	 * A null cached name or label becomes an empty string, so those two getters never return null,
	 * while number and activity are stored exactly as given.
	 */
	public CallData(int _id, int _call_id, String _number, long _date, int _type, String _cached_name, String _cached_num_label, int _cached_num_type, String _activity) {
		id = _id;
		call_id = _call_id;
		number = _number;
		date = _date;
		type = _type;
		cached_name = (_cached_name == null) ? "" : _cached_name;
		cached_num_label = (_cached_num_label == null) ? "" : _cached_num_label;
		cached_num_type = _cached_num_type;
		activity = _activity;
	}
	
	/**
	 * For a record with no own id yet: id becomes INVALID_ID (-1) and every other value passes
	 * through unchanged.
	 */
	public CallData(int _call_id, String _number, long _date, int _type, String _cached_name, String _cached_num_label, int _cached_num_type, String _activity) {
		this(INVALID_ID, _call_id, _number, _date, _type, _cached_name, _cached_num_label, _cached_num_type, _activity);
	}
	
	public int getId() {
		return id;
	}
	
	public int getCallId() {
		return call_id;
	}
	
	public String getNumber() {
		return number;
	}
	
	public long getDate() {
		return date;
	}
	
	public int getType() {
		return type;
	}
	
	public String getCachedName() {
		return cached_name;
	}
	
	public String getCachedNumLabel() {
		return cached_num_label;
	}
	
	public int getCachedNumType() {
		return cached_num_type;
	}
	
	public String getActivity() {
		return activity;
	}

}
