/*
 * Immutable entry linking a phone contact (person id, name, number, number key and phone type) to
 * an activity id, along with an int state whose constants 0 to 2 name initialized, finalized and
 * canceled.
 */
package com.tellavel.tools.autoreplysms.data;

public class ContactFilter {

	private int id;
	private int activityId;
	private int personId;
	private String name;
	private String number;
	private String number_key;
	private int phoneType;
	
	private int state;
	
	public static final int INVALID_ID = -1;
	
	public static final int STATE_INITIALIZED = 0;
	public static final int STATE_FINALIZED = 1;
	public static final int STATE_CANCELED = 2;
	
	
	/**
	 * There are no setters, so changing any value, including state, means building a new instance,
	 * and values are stored unchecked.
	 */
	public ContactFilter(int _id, int _activityId, int _personId, String _name, String _number, String _number_key, int _phoneType, int _state){
		id = _id;
		activityId = _activityId;
		personId = _personId;
		name = _name;
		number = _number;
		number_key = _number_key;
		phoneType = _phoneType;
		state = _state;
	}
	
	/**
	 * The constructors chain downward: leaving out the id gives INVALID_ID (-1), and also leaving
	 * out the state gives STATE_INITIALIZED (0).
	 */
	public ContactFilter(int _activityId, int _personId, String _name, String _number, String _number_key, int _phoneType, int _state){
		this(INVALID_ID, _activityId, _personId, _name, _number, _number_key, _phoneType, _state);
	}
	
	public ContactFilter(int _activityId, int _personId, String _name, String _number, String _number_key, int _phoneType){
		this(INVALID_ID, _activityId, _personId, _name, _number, _number_key, _phoneType, STATE_INITIALIZED);
	}
	
	public int getId(){
		return id;
	}
	
	public int getPersonId(){
		return personId;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNumber(){
		return number;
	}
	
	public String getNumberKey(){
		return number_key;
	}
	
	public int getPhoneType(){
		return phoneType;
	}
	
	public int getActivityId(){
		return activityId;
	}
	
	public int getState(){
		return state;
	}
	
}
