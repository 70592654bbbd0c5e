// Stand-in for the phone's own data, which a device's providers hold and Robolectric has none of:
// the SMS inbox (content://sms/inbox), the call log (content://call_log/calls) and the contacts
// (content://contacts/people and content://contacts/phones). One SQLite table a path, with the
// columns the app reads. Registered by the start command and tests for the authorities sms,
// call_log and contacts, not by the app's manifest.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;

public class PhoneDataProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table inbox (_id integer primary key autoincrement, thread_id integer, address text, person integer, date integer, body text)");
		db.execSQL("create table calls (_id integer primary key autoincrement, number text, date integer, type integer, name text, numberlabel text, numbertype integer)");
		db.execSQL("create table people (_id integer primary key autoincrement, name text)");
		db.execSQL("create table phones (_id integer primary key autoincrement, person integer, name text, number text, number_key text, type integer)");
		return true;
	}

	// The table is the first path segment: content://sms/inbox is the table inbox.
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	// A second path segment is a row id: content://contacts/people/3 is row 3 of people.
	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (isItem(uri)) {
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
			String[] args = selectionArgs == null ? new String[0] : selectionArgs;
			selectionArgs = Arrays.copyOf(args, args.length + 1);
			selectionArgs[args.length] = uri.getLastPathSegment();
		}
		// A phone's inbox lists the newest message first.
		if (sortOrder == null && table(uri).equals("inbox"))
			sortOrder = "date DESC";
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insertOrThrow(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		return (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table(uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not update the phone's data");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not delete the phone's data");
	}
}
