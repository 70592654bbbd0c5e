/*
 * Wraps one SQLite database with four tables: reply profiles in mainTable, copies of the phone's
 * SMS inbox and call log, and per-contact filter rows. Callers construct the adapter with a
 * Context, call open() to put the writable database into the db field, run queries and edits, then
 * call close(). Every method except the constructor and open() dereferences db, so open() must
 * come first. The nested helper builds the tables and seeds two default profiles when the database
 * is first created, and drops and rebuilds everything on a version change. The load methods read
 * the platform SMS and call-log providers and copy each row through the insert methods.
 */
package com.tellavel.tools.autoreplysms.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.tellavel.tools.autoreplysms.data.AutoData;
import com.tellavel.tools.autoreplysms.data.CallData;
import com.tellavel.tools.autoreplysms.data.ContactFilter;
import com.tellavel.tools.autoreplysms.data.SMSData;

import java.util.Date;
import java.util.Vector;

public class MyDBAdapter {

	// common columns
	public static final String KEY_ID = "_id";
	/**
	 * Position of the name column in the main table's projections, where _id is 0.
	 */
	public static final int NAME_COLUMN = 1;
	
	// MAIN TABLE
	// columns
	public static final String KEY_NAME = "name";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_REPLYSMS = "replysms";
	public static final String KEY_REPLYCALL = "replycall";
	public static final String KEY_REPLYUNKNOWN = "replyunknown";
	public static final String KEY_REPLYPROMPT = "replyprompt";
	public static final String KEY_ICON = "icon";
	public static final String KEY_BLACKLIST = "blacklist";
	public static final String KEY_WHITELIST = "whitelist";
	public static final String KEY_NUMHINTS = "numhints"; 
	
	// SMS_LOG table
	// columns
	public static final String SMS_ID = "sms_id";
	public static final String SMS_ADDRESS = "address";
	public static final String SMS_DATE = "date";
	public static final String SMS_THREAD_ID = "thread_id"; 
	public static final String SMS_PERSON_ID = "person_id";
	public static final String SMS_BODY = "body";
	public static final String SMS_ACTIVITY = "activity";
	
	// CALL_LOG table
	// columns
	public static final String CALL_ID = "call_id";
	public static final String CALL_NUMBER = "number";
	public static final String CALL_DATE = "date";
	public static final String CALL_TYPE = "type";
	public static final String CALL_CACHED_NAME = "cached_name";
	public static final String CALL_CACHED_NUMBER_LABEL = "cached_num_label";
	public static final String CALL_CACHED_NUMBER_TYPE = "cached_num_type";
	public static final String CALL_ACTIVITY = "activity";
	
	// table names
	private static final String TABLE_SMS_LOG = "smsLogTable";
	private static final String TABLE_CALL_LOG = "callLogTable";
	private static final String TABLE_CONTACT_FILTER = "filterTable";
	private static final String DATABASE_TABLE = "mainTable";
	private static final String DATABASE_CREATE = 
	"create table mainTable (_id integer primary key autoincrement, name text not null, content text default null, replysms integer not null, replycall integer not null, replyunknown integer not null, replyprompt integer not null, icon text default null, blacklist integer not null, whitelist integer not null, numhints integer not null);";
	/**
	 * The column order of this statement fixes the positional indexes 0 to 7 that getEntrySmsLog
	 * reads, because that query selects every column.
	 */
	private static final String DATABASE_CREATE_SMS = 
	"create table smsLogTable (_id integer primary key autoincrement, sms_id integer not null, address text default null, date long not null, thread_id integer not null, person_id integer not null, body text default null, activity text default null);";
	private static final String DATABASE_CREATE_CALL = 
	"create table callLogTable (_id integer primary key autoincrement, call_id integer not null, number text default null, date long not null, type integer not null, cached_name text not null, cached_num_label text not null, cached_num_type integer not null,activity text default null);";
	private static final String DATABASE_CREATE_FILTER = 
	"create table filterTable (_id integer primary key autoincrement, act_id integer not null, per_id integer not null, name text default null, number text default null, num_key text default null, type integer not null, state integer not null);"; 
	private static final String DATABASE_NAME = "myDatabase.db";
	/**
	 * Raising this number makes the helper run onUpgrade, which drops all four tables and loses
	 * the stored data.
	 */
	private static final int DATABASE_VERSION = 1;
	
	// filter table columns
	public static final String FILTER_ACTIVITY_ID = "act_id";
	public static final String FILTER_PERSON_ID = "per_id";
	public static final String FILTER_NAME = "name";
	public static final String FILTER_NUMBER = "number";
	public static final String FILTER_NUM_KEY = "num_key";
	public static final String FILTER_TYPE = "type";
	public static final String FILTER_STATE = "state";
	
	
	/**
	 * Used both to build the helper and to reach the content resolver in the load methods.
	 */
	private final Context context; 
	private myDbHelper dbHelper;
	/**
	 * Null until open() runs.
	 */
	private SQLiteDatabase db;
	
	public MyDBAdapter(Context _context) 
	{
		context = _context;
		// Creating the helper does not open or create the database file; that happens in open().
		dbHelper = new myDbHelper(context, DATABASE_NAME, 
								null, DATABASE_VERSION);
	}
	
	public MyDBAdapter open() throws SQLException 
	{
		// On a new install this call triggers myDbHelper.onCreate, so the tables and default
		// profiles exist before open() returns. It returns this so construction and opening can be
		// chained.
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() 
	{
		// Closes the database obtained in open(); later calls on this adapter need another open().
		db.close();
	}
	
	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value)
	{
		// Example: It's becomes It''s, so the quote stays inside the literal instead of ending it.
		// Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	// --------------------- methods for sms log -------------------------------------------------------
	public boolean clearPhoneSmsLog()
	{
		// Deletes only SMS rows whose activity column holds exactly the literal in the condition,
		// and returns true when at least one row was removed.
		return db.delete(TABLE_SMS_LOG, SMS_ACTIVITY + "='***'", null) > 0;
	}
	// --------------------- methods for call log -------------------------------------------------------
	public boolean clearPhoneCallLog()
	{
		return db.delete(TABLE_CALL_LOG, CALL_ACTIVITY + "='***'", null) > 0;
	}
	/**
	 * Removes the filter rows of one activity whose state equals ContactFilter.STATE_CANCELED and
	 * returns how many were deleted. For activity_id 5 the condition reads act_id=5 AND state=
	 * followed by that constant.
	 */
	public long clearCanceledFilter(int activity_id) 
	{
		return db.delete(TABLE_CONTACT_FILTER, 
					String.format("%s=%d AND %s=%d", 
							FILTER_ACTIVITY_ID, activity_id,
							FILTER_STATE, ContactFilter.STATE_CANCELED), null);
	}
	/**
	 * Copies every message from the phone's SMS inbox provider into smsLogTable and returns how
	 * many inserts succeeded. Column indexes are looked up once from the provider cursor. Each row
	 * then becomes an SMSData marked SMSData.INVALID_ACTIVITY and goes through insertEntrySmsLog.
	 * A null cursor or an empty inbox returns 0.
	 */
	public int loadPhoneSmsLog()
	{
		int entriesAdded = 0;
    	
		Uri uriSms = Uri.parse("content://sms/inbox");

		// obtain reference to the provider and makes query (uri, projection, selection, selectionArgs, sortOrder)
		Cursor cursor = context.getContentResolver().query(uriSms, null, null, null, null);
		
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					// moveToFirst is needed before the do-while because the body reads the current
					// row before advancing.
					cursor.moveToFirst();
					int sms_id_col = cursor.getColumnIndex("_id");
					int thread_id_col = cursor.getColumnIndex("thread_id");
					int addr_col = cursor.getColumnIndex("address");
					int person_col= cursor.getColumnIndex("person");
					int date_col=cursor.getColumnIndex("date");
					int body_col=cursor.getColumnIndex("body");
					do {
						SMSData smsData=new SMSData(
								cursor.getInt(sms_id_col),
								cursor.getString(addr_col),
								cursor.getLong(date_col),
								cursor.getInt(thread_id_col),
								cursor.getInt(person_col),
								cursor.getString(body_col), SMSData.INVALID_ACTIVITY);
	    				
						// db.insert returns -1 when the row is rejected, so only positive row ids
						// add to the count.
						if (insertEntrySmsLog(smsData) > 0)
							entriesAdded++;
	    		    	
					} while (cursor.moveToNext());
				}
			}
	    	finally {
	    		// The finally block closes the provider cursor even if reading a row throws.
	    		cursor.close();
	    	}
		}
    		
    	return entriesAdded;		
	}
	/**
	 * Same flow as loadPhoneSmsLog but for the call log provider. Rows are read oldest first
	 * because the sort is by date ascending, and each is logged and stored as CallData marked
	 * CallData.INVALID_ACTIVITY through insertEntryCallLog.
	 */
	public int loadPhoneCallLog()
	{
		int entriesAdded = 0;
    	
		// get data from the phone call log
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, 
													null,
													null, 
													null, 
													CallLog.Calls.DATE);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					int date_col = cursor.getColumnIndex(CallLog.Calls.DATE);
					int type_col = cursor.getColumnIndex(CallLog.Calls.TYPE);
					int number_col = cursor.getColumnIndex(CallLog.Calls.NUMBER);
					int id_col = cursor.getColumnIndex(CallLog.Calls._ID);
					// additional attributes
					int name_col = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
					int number_label_col = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
					int number_type_col = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
					do {
	    				// Logs every field under the tag AA, including number and cached name,
	    				// before the row is stored.
	    				Log.i("AA", String.format("Date: %s, type: %d, number: %s,id: %d, name: %s, label: %s, num: %d", 
	    						new Date(cursor.getLong(date_col)).toString(),
	    						cursor.getInt(type_col),
	    						cursor.getString(number_col),
	    						cursor.getInt(id_col),
	    						cursor.getString(name_col),
	    						cursor.getString(number_label_col),
	    						cursor.getInt(number_type_col)));
	    				
	    				CallData callData=new CallData(
	    						cursor.getInt(id_col),
	    						cursor.getString(number_col),
	    						cursor.getLong(date_col),
	    						cursor.getInt(type_col),
	    						cursor.getString(name_col),
	    						cursor.getString(number_label_col),
	    						cursor.getInt(number_type_col), CallData.INVALID_ACTIVITY);
	    				
	    				if (insertEntryCallLog(callData) > 0)
	    					entriesAdded++;
	    		    	
					} while (cursor.moveToNext());
				}
			}
	    	finally {
	    		cursor.close();
	    	}
		}

    	return entriesAdded;
	}
	/**
	 * Counts stored SMS rows that match all four values, with the text values escaped and quoted
	 * in the condition. A result of 0 means no row has that id, date, address and body together.
	 */
	public int getCountEntrySmsLog(int sms_id, long smsDate, String address, String body)
	{
		Cursor mCursor = db.query(TABLE_SMS_LOG, null, 
				SMS_ID+ "=" + Integer.toString(sms_id) + 
				" AND " + SMS_DATE + "=" + Long.toString(smsDate) +
				" AND " + SMS_ADDRESS + "='" + escapeSql(address) +
				"' AND " + SMS_BODY + "='" + escapeSql(body) + "'",
				null, null, null, null);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}
	/**
	 * Same kind of count for the call log, matching on call id, date and number only.
	 */
	public int getCountEntryCallLog(int call_id, long date, String number)
	{
		Log.i("AA", String.format("Call id: %d, date: %d",call_id,date));
		Cursor mCursor = db.query(TABLE_CALL_LOG, 
				new String[] {KEY_ID, CALL_ID, CALL_NUMBER, CALL_DATE, CALL_TYPE, CALL_CACHED_NAME, CALL_CACHED_NUMBER_LABEL, CALL_CACHED_NUMBER_TYPE, CALL_ACTIVITY},
				CALL_ID + "=" + Integer.toString(call_id) + " AND " + 
				CALL_DATE + "=" + Long.toString(date) + " AND " + CALL_NUMBER + "='" + escapeSql(number)+"'",
				null, null, null, null);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}
	/**
	 * When the data carries SMSData.INVALID_ID, _id is left out so SQLite assigns the next
	 * autoincrement key. Otherwise the given id is stored, and a clash with an existing _id makes
	 * insert return -1. On success the method returns the new row id.
	 */
	public long insertEntrySmsLog(SMSData smsData) throws SQLException 
	{
		ContentValues initialValues = new ContentValues();
		
		if (smsData.getId() != SMSData.INVALID_ID)
			initialValues.put(KEY_ID, smsData.getId());
		
		initialValues.put(SMS_ID, smsData.getSmsId());
		initialValues.put(SMS_ADDRESS, smsData.getAddress());
		initialValues.put(SMS_DATE, smsData.getDate());
		initialValues.put(SMS_THREAD_ID, smsData.getThreadId());
		initialValues.put(SMS_PERSON_ID, smsData.getPersonId());
		initialValues.put(SMS_BODY, smsData.getBody());
		initialValues.put(SMS_ACTIVITY, smsData.getActivity());
		
		return db.insert(TABLE_SMS_LOG, null, initialValues);
	}
	/**
	 * Mirrors insertEntrySmsLog for callLogTable, with the same INVALID_ID rule for _id.
	 */
	public long insertEntryCallLog(CallData callData) throws SQLException 
	{
		ContentValues initialValues = new ContentValues();
		
		if (callData.getId() != CallData.INVALID_ID)
			initialValues.put(KEY_ID, callData.getId());
		
		initialValues.put(CALL_ID, callData.getCallId());
		initialValues.put(CALL_NUMBER, callData.getNumber());
		initialValues.put(CALL_DATE, callData.getDate());
		initialValues.put(CALL_TYPE, callData.getType());
		initialValues.put(CALL_CACHED_NAME, callData.getCachedName());
		initialValues.put(CALL_CACHED_NUMBER_LABEL, callData.getCachedNumLabel());
		initialValues.put(CALL_CACHED_NUMBER_TYPE, callData.getCachedNumType());
		initialValues.put(CALL_ACTIVITY, callData.getActivity());
		
		return db.insert(TABLE_CALL_LOG, null, initialValues);
	}
	
	// -------------------- filter entry ---------------------------------------------------------------
	public long[]	insertEntriesFilter(Vector<ContactFilter> filterVector) 
	{
		long resArray[] = new long[filterVector.size()]; 
		
		for (int i=0; i<filterVector.size(); i++)
		{
			ContactFilter filter = filterVector.elementAt(i);
			
			ContentValues initialValues = new ContentValues();
			
			if (filter.getId() != ContactFilter.INVALID_ID)
				initialValues.put(KEY_ID, filter.getId());
			
			initialValues.put(FILTER_ACTIVITY_ID, filter.getActivityId());
			initialValues.put(FILTER_PERSON_ID, filter.getPersonId());
			initialValues.put(FILTER_NAME, filter.getName());
			initialValues.put(FILTER_NUMBER, filter.getNumber());
			initialValues.put(FILTER_NUM_KEY, filter.getNumberKey());
			initialValues.put(FILTER_TYPE, filter.getPhoneType());
			initialValues.put(FILTER_STATE, filter.getState());
			
			resArray[i] = db.insert(TABLE_CONTACT_FILTER, null, initialValues);
		}
		
		return resArray;
	}
	
	
	// ---------------------- other ----------------------------------------------------------------------------
	// insert a new entry into the database
	public long insertEntry(AutoData data)
	{
		// Writes every profile field, setting _id only when the data has an id other than
		// AutoData.AUTO_INVALID_ID. myDbHelper.insert and updateEntry use the same column set, so
		// a new column must be added in all three places.
		ContentValues initialValues = new ContentValues();
		
		if (data.getId() != AutoData.AUTO_INVALID_ID)
			initialValues.put(KEY_ID, data.getId());
		initialValues.put(KEY_NAME, data.getName());
		initialValues.put(KEY_CONTENT, data.getContent());
		initialValues.put(KEY_REPLYSMS, data.getReplySms());
		initialValues.put(KEY_REPLYCALL, data.getReplyCall());
		initialValues.put(KEY_REPLYUNKNOWN, data.getReplyUnknown());
		initialValues.put(KEY_REPLYPROMPT, data.getReplyPrompt());
		initialValues.put(KEY_ICON, data.getIcon());
		initialValues.put(KEY_BLACKLIST, data.getAnyBlack());
		initialValues.put(KEY_WHITELIST, data.getAnyWhite());
		initialValues.put(KEY_NUMHINTS, data.getAnyNumHint());
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	// delete a particular entry
	public boolean removeEntryByName(String _name) 
	{
		// Deletes every profile with this exact name, not just one, and returns true if any row
		// was removed. The name is escaped so a quote in it does not break the condition.
		return db.delete(DATABASE_TABLE, 
						KEY_NAME + "='" + escapeSql(_name) + "'", 
						null) > 0;
	}
	
	// delete all entries from sms log table
	public void removeAllEntriesSmsLog() {
		db.delete(TABLE_SMS_LOG, null, null);
	}
	// delete all entries from call log table
	public void removeAllEntriesCallLog() {
		db.delete(TABLE_CALL_LOG, null, null);
	}
	// delete a particular entry from sms log table
	public boolean removeEntryByIdSmsLog(int _id)
	{
		// Returns true only if a row with that _id existed.
		return db.delete(TABLE_SMS_LOG, 
				KEY_ID + "=" + Integer.toString(_id), 
				null) > 0;
	}
	// delete a particular entry from call log table
	public boolean removeEntryByIdCallLog(int _id)
	{
		return db.delete(TABLE_CALL_LOG, 
				KEY_ID + "=" + Integer.toString(_id), 
				null) > 0;
	}
	// delete a particular entry
	public boolean removeEntryById(int _id) 
	{
		return db.delete(DATABASE_TABLE, 
				KEY_ID + "=" + Integer.toString(_id), 
				null) > 0;
	}
	
	// return all entries from sms log table
	public Cursor getAllEntriesSmsLog() {
       	// A null projection returns all eight columns in table order.
       	return db.query(TABLE_SMS_LOG, null, 
    			null, null, null, null, null);
	}
	/**
	 * orderBy is used as the ORDER BY text unchanged, for example "date DESC"; null adds no ORDER
	 * BY clause.
	 */
	public Cursor getAllEntriesSmsLog(String orderBy) {
       	return db.query(TABLE_SMS_LOG, null, 
    			null, null, null, null, orderBy);
	}
	
	// return all entries from call log table
	public Cursor getAllEntriesCallLog() {
		return db.query(TABLE_CALL_LOG, 
				new String[] {KEY_ID, CALL_ID, CALL_NUMBER, CALL_DATE, CALL_TYPE, CALL_CACHED_NAME, CALL_CACHED_NUMBER_LABEL, CALL_CACHED_NUMBER_TYPE, CALL_ACTIVITY},
				null, null, null, null, null);
	}
	public Cursor getAllEntriesCallLog(String orderBy) {
		return db.query(TABLE_CALL_LOG, 
				new String[] {KEY_ID, CALL_ID, CALL_NUMBER, CALL_DATE, CALL_TYPE, CALL_CACHED_NAME, CALL_CACHED_NUMBER_LABEL, CALL_CACHED_NUMBER_TYPE, CALL_ACTIVITY},
				null, null, null, null, orderBy);
	}
	/**
	 * Returns filter rows sorted by name. An activity_id of -1 selects rows of every activity; any
	 * other value selects only that activity. With groupByPerson true the query groups by per_id,
	 * giving one row per person id.
	 */
	public Cursor getAllEntriesFilter(boolean groupByPerson, int activity_id) 
	{
		String selection;
		
		if (activity_id != -1)
			selection = String.format("%s = %d", FILTER_ACTIVITY_ID, activity_id);
		else
			selection = null;
		
		return db.query(TABLE_CONTACT_FILTER,
				null, selection, null, 
				groupByPerson ? FILTER_PERSON_ID : null, 
				null, FILTER_NAME);
	}
	
	/**
	 * Returns the eleven profile columns in the same order that getEntry reads them.
	 */
	public Cursor getAllEntries() 
	{
		return db.query(DATABASE_TABLE, 
				new String[] {KEY_ID, KEY_NAME, KEY_CONTENT, KEY_REPLYSMS, KEY_REPLYCALL, KEY_REPLYUNKNOWN,
								KEY_REPLYPROMPT, KEY_ICON, KEY_BLACKLIST, KEY_WHITELIST, KEY_NUMHINTS},
				null, null, null, null, null );
	}
	
	// get a specific entry
	public SMSData getEntrySmsLog(int _id)
	{
		// Reads columns by position, which works because the null projection returns them in
		// create-table order: 0 _id, 1 sms_id, 2 address, 3 date, 4 thread_id, 5 person_id, 6
		// body, 7 activity. Returns null when no row has that _id.
		Cursor cur = db.query(TABLE_SMS_LOG, null, 
				KEY_ID + "=" + Integer.toString(_id), null, null, null, null);
		
		SMSData smsData=null;
		if(cur.getCount()<1){
			cur.close();
			return null;
		}else{
			cur.moveToFirst();
			
			smsData =new SMSData(cur.getInt(0), cur.getInt(1),cur.getString(2),cur.getLong(3),cur.getInt(4),cur.getInt(5),cur.getString(6),cur.getString(7));
			cur.close();
		}
		
		return  smsData;
	}
	public CallData getEntryCallLog(int _id)
	{
		Cursor cur = db.query(TABLE_CALL_LOG, 
				new String[] {KEY_ID, CALL_ID, CALL_NUMBER, CALL_DATE, CALL_TYPE, CALL_CACHED_NAME, CALL_CACHED_NUMBER_LABEL, CALL_CACHED_NUMBER_TYPE, CALL_ACTIVITY},
				KEY_ID + "=" + Integer.toString(_id), null, null, null, null);	
		CallData data=null;
		// Returns null when no row has that _id.
		if(cur.getCount()<1){
			cur.close();
			return null;
		}else{
			cur.moveToFirst();
			
			// Each column is looked up by name, so this read does not depend on the projection's
			// order.
			data=	new CallData(cur.getInt(cur.getColumnIndex(KEY_ID)),cur.getInt(cur.getColumnIndex(CALL_ID)),cur.getString(cur.getColumnIndex(CALL_NUMBER)),cur.getLong(cur.getColumnIndex(CALL_DATE)),
					cur.getInt(cur.getColumnIndex(CALL_TYPE)),cur.getString(cur.getColumnIndex(CALL_CACHED_NAME)),cur.getString(cur.getColumnIndex(CALL_CACHED_NUMBER_LABEL)),
					cur.getInt(cur.getColumnIndex(CALL_CACHED_NUMBER_TYPE)),cur.getString(cur.getColumnIndex(CALL_ACTIVITY)));
			cur.close();
		}
		
		return  data;
	}
	public Cursor	getEntriesFilterByNumKey(String numKey) 
	{
		// Returns an open cursor over the filter rows whose num_key equals numKey, or null when
		// none match. The caller must close a non-null cursor.
		Cursor cur = db.query(TABLE_CONTACT_FILTER, null, 
				String.format("%s = '%s'", FILTER_NUM_KEY, escapeSql(numKey)),
				null, null, null, null);
		
		if (cur.getCount() == 0) {
			cur.close();
			return null;
		}
		return cur;
	}
	
	public AutoData getEntry(int _id)
	{
		Cursor cur = db.query(DATABASE_TABLE, 
				new String[] {KEY_ID, KEY_NAME, KEY_CONTENT, KEY_REPLYSMS, KEY_REPLYCALL, KEY_REPLYUNKNOWN,
								KEY_REPLYPROMPT, KEY_ICON, KEY_BLACKLIST, KEY_WHITELIST, KEY_NUMHINTS},
				KEY_ID + "=" + Integer.toString(_id), null, null, null, null);	
		
		// Returns null when no profile has that _id.
		if(cur.getCount() == 0)
		{
			cur.close();
			return null;
		}
		else
		{
			cur.moveToFirst();
			
		}
		
		// Indexes follow the projection above, from 0 for _id to 10 for numhints.
		AutoData data=new AutoData(cur.getInt(0),  cur.getString(1),cur.getString(2),cur.getInt(3),cur.getInt(4),cur.getInt(5),
				cur.getInt(6),cur.getString(7),cur.getInt(8),cur.getInt(9),cur.getInt(10));
		cur.close();
		
		return  data;
	}
	
	// update an entry
	public int updateEntry(AutoData _data) 
	{
		
		// Overwrites all ten data columns of the profile whose _id matches the data's id and
		// returns the number of rows changed, which is 0 when no such id exists. _id is not among
		// the new values, so it never changes.
		String where = KEY_ID + " = " + _data.getId();
		ContentValues newData=new ContentValues();
		newData.put(KEY_NAME, _data.getName());
		newData.put(KEY_CONTENT, _data.getContent());
		newData.put(KEY_REPLYSMS, _data.getReplySms());
		newData.put(KEY_REPLYCALL, _data.getReplyCall());
		newData.put(KEY_REPLYUNKNOWN, _data.getReplyUnknown());
		newData.put(KEY_REPLYPROMPT, _data.getReplyPrompt());
		newData.put(KEY_ICON, _data.getIcon());
		newData.put(KEY_BLACKLIST, _data.getAnyBlack());
		newData.put(KEY_WHITELIST, _data.getAnyWhite());
		newData.put(KEY_NUMHINTS, _data.getAnyNumHint());
		
		return db.update(DATABASE_TABLE, newData, where, null);
	}
	
	/**
	 * SQLiteOpenHelper subclass that owns schema creation and version changes. It is static, so it
	 * keeps no reference to an adapter and reaches the table names through the outer class's
	 * static constants.
	 */
	private  static class myDbHelper extends SQLiteOpenHelper 
	{
		public myDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) 
		{
			super(context, name, factory, version);	
		}
	
		// creates a new database
		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Runs when the database file is new. The tables are created before initDatabase
			// because the seed rows go into mainTable.
			_db.execSQL(DATABASE_CREATE);
			// call log table
			_db.execSQL(DATABASE_CREATE_CALL);
			_db.execSQL(DATABASE_CREATE_SMS);
			_db.execSQL(DATABASE_CREATE_FILTER);
			
			initDatabase(_db);
		}
		
		public void initDatabase(SQLiteDatabase _db) {
			// Seeds two profiles with AUTO_INVALID_ID so SQLite assigns their ids. Besides name
			// and text, the two rows differ only in the second numeric argument, 0 for Driving and
			// 1 for Meeting.
			insert(_db, new AutoData(AutoData.AUTO_INVALID_ID,"Driving", "I'm driving right now. I will reply your SMS once I'm available. [generated by Android Autoreply SMS]",1,0,0,0,"",0,0));
			insert(_db, new AutoData(AutoData.AUTO_INVALID_ID,"Meeting", "I'm in a metting. I will revert back to you once I'm available. [generated by Android Autoreply SMS]",1,1,0,0,"",0,0));			
		}
		
		/**
		 * Repeats the outer insertEntry but writes through the database passed in, because during
		 * onCreate the adapter's db field is not yet set.
		 */
		public long insert(SQLiteDatabase _db, AutoData data) {
			ContentValues initialValues = new ContentValues();
			
			if (data.getId() != AutoData.AUTO_INVALID_ID)
				initialValues.put(KEY_ID, data.getId());
			initialValues.put(KEY_NAME, data.getName());
			initialValues.put(KEY_CONTENT, data.getContent());
			initialValues.put(KEY_REPLYSMS, data.getReplySms());
			initialValues.put(KEY_REPLYCALL, data.getReplyCall());
			initialValues.put(KEY_REPLYUNKNOWN, data.getReplyUnknown());
			initialValues.put(KEY_REPLYPROMPT, data.getReplyPrompt());
			initialValues.put(KEY_ICON, data.getIcon());
			initialValues.put(KEY_BLACKLIST, data.getAnyBlack());
			initialValues.put(KEY_WHITELIST, data.getAnyWhite());
			initialValues.put(KEY_NUMHINTS, data.getAnyNumHint());
			return _db.insert(DATABASE_TABLE, null, initialValues);
		}

		// updates a database in case newer version should be used
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			// Logs, then drops all four tables and calls onCreate, so every stored profile, log
			// copy and filter is replaced by the two seed profiles.
			Log.w("TaskDBAdapter", "Upgrading from version " + 
					_oldVersion + " to " +
					_newVersion + ", which will destroy all old data");
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_LOG);
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_LOG);
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_FILTER);
			onCreate(_db);
		}
	}
}
