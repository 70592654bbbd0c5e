/*
 * Checks what happens once a profile is switched on: replies to new SMS and new missed calls, the
 * reply log, the status screen and the notification, and the switch-off. setUp registers
 * PhoneDataProvider for sms, call_log and contacts. It also hands the binder of a real SMSService
 * to any bindService for that component, so the main activity's binding reaches that instance.
 * Each insert into the provider notifies its URI, and idle then lets the app's observers run
 * before a test reads the SMS manager. takeSent reads and clears the last sent message, so each
 * check sees only what the step before it sent.
 */
package com.tellavel.tools.autoreplysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;
import com.tellavel.tools.autoreplysms.data.CallData;
import com.tellavel.tools.autoreplysms.data.SMSData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneDataProvider;

@RunWith(RobolectricTestRunner.class)
public class ResponderTest {
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final int DRIVING = 0; // answers SMS only
	private static final int MEETING = 1; // answers SMS and missed calls

	private Application app;
	private AutoreplySMS main;
	/**
	 * The status-screen intent that switching on started, kept so that a test can build
	 * ShowActivity from it and return its result.
	 */
	private Intent show;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String authority : new String[] { "sms", "call_log", "contacts" })
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
		SMSService service = Robolectric.setupService(SMSService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SMSService.class), service.onBind(null));
		main = Robolectric.buildActivity(AutoreplySMS.class).setup().get();
		takeSent(); // the SMS manager outlives a test
	}

	private void switchOn(int position) {
		// A tap on a list row switches that profile on; after idle, the activity has started the
		// status screen for a result.
		main.getListView().performItemClick(null, position, position);
		ProfilesTest.idle();
		show = shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/**
	 * The tests pass person 0 for a sender who is not in the contacts.
	 */
	private Uri receiveSms(String address, long person, String body) {
		ContentValues v = new ContentValues();
		v.put("thread_id", 1);
		v.put("address", address);
		v.put("person", person);
		v.put("date", System.currentTimeMillis());
		v.put("body", body);
		Uri uri = app.getContentResolver().insert(INBOX, v);
		ProfilesTest.idle();
		return uri;
	}

	/**
	 * The dates let tests tell calls apart; calls made before a profile is switched on get a
	 * smaller date.
	 */
	private void call(String number, String name, int type, long date) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("date", date);
		v.put("type", type);
		v.put("name", name);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
		ProfilesTest.idle();
	}

	private void noticeAgain(Uri uri) {
		// This sends a change notice without a new row, to prove that the same message or call is
		// not answered twice.
		app.getContentResolver().notifyChange(uri, null);
		ProfilesTest.idle();
	}

	private static TextSmsParams takeSent() {
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		return sent;
	}

	private String content(int position) {
		return ((com.tellavel.tools.autoreplysms.adapter.MainListAdapter) main.getListAdapter())
				.getData(position).getContent();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private int count(boolean sms) {
		// Counts the rows of the app's own SMS or call reply log through a fresh open and close.
		MyDBAdapter dba = new MyDBAdapter(app);
		try {
			dba.open();
			return (sms ? dba.getAllEntriesSmsLog() : dba.getAllEntriesCallLog()).getCount();
		} finally {
			dba.close();
		}
	}

	@Test
	public void tappingAProfileBindsTheServiceShowsItAndPostsTheNotification() {
		switchOn(DRIVING);
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		ShowActivity status = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
		assertEquals("Driving", ((TextView) status.findViewById(R.id.text_show_activity)).getText().toString());
		assertEquals(content(DRIVING), ((TextView) status.findViewById(R.id.text_show_content)).getText().toString());
		TextView call = (TextView) status.findViewById(R.id.text_show_call);
		TextView sms = (TextView) status.findViewById(R.id.text_show_sms);
		assertEquals("No", call.getText().toString());
		assertEquals("Yes", sms.getText().toString());
		// The Yes and No lines must differ in colour as well as in text.
		assertTrue(call.getCurrentTextColor() != sms.getCurrentTextColor());

		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Missed call:OFF, SMS:ON", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// An ongoing notification stays while the profile is on and cannot be swiped away.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void anSmsFromAContactIsAnsweredOnceAndLogged() {
		long person = ProfilesTest.addContact("Ann", "5550101");
		switchOn(DRIVING);
		Uri sms = receiveSms("5550101", person, "Where's the car?");

		TextSmsParams sent = takeSent();
		// The reply goes to the sender's number with the profile's content.
		assertEquals("5550101", sent.getDestinationAddress());
		assertEquals(content(DRIVING), sent.getText());
		// A second notice on the inbox sends nothing, because that message has already been
		// answered.
		noticeAgain(INBOX);
		assertNull(takeSent());

		MyDBAdapter dba = new MyDBAdapter(app);
		try {
			dba.open();
			Cursor log = dba.getAllEntriesSmsLog();
			assertEquals(1, log.getCount());
			log.moveToFirst();
			// The log row ties the reply to the inbox message by the id from its insert URI, and
			// it records the profile's name.
			assertEquals(Long.parseLong(sms.getLastPathSegment()), log.getLong(log.getColumnIndex("sms_id")));
			assertEquals("Driving", log.getString(log.getColumnIndex("activity")));
		} finally {
			dba.close();
		}
	}

	@Test
	public void anUnknownSenderIsNotAnsweredWhenReplyToUnknownIsOff() {
		switchOn(DRIVING);
		// 5550199 belongs to no contact, so with reply to unknown off nothing is sent or logged.
		receiveSms("5550199", 0, "Hi");
		assertNull(takeSent());
		assertEquals("NO SMS! Reply to unknown disabled!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(true));
	}

	@Test
	public void aNewMissedCallIsAnsweredOnceAndLogged() {
		ProfilesTest.addContact("Bob", "5550202");
		call("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 1000);
		switchOn(MEETING);
		// the call that was in the phone's log before the switch is not answered
		noticeAgain(CallLog.Calls.CONTENT_URI);
		assertNull(takeSent());

		// A missed call dated 2000, after the switch, is answered once, and the repeat notice
		// sends nothing.
		call("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 2000);
		TextSmsParams sent = takeSent();
		assertEquals("5550202", sent.getDestinationAddress());
		assertEquals(content(MEETING), sent.getText());
		noticeAgain(CallLog.Calls.CONTENT_URI);
		assertNull(takeSent());

		// An incoming call was answered, so it is not missed and gets no reply.
		call("5550202", "Bob", CallLog.Calls.INCOMING_TYPE, 3000);
		assertNull(takeSent());
		assertEquals("NO SMS! It is not a missed call.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProfileThatAnswersOnlySmsDoesNotAnswerCalls() {
		ProfilesTest.addContact("Bob", "5550202");
		switchOn(DRIVING);
		// Driving has call replies off, so even a new missed call from a contact gets no SMS.
		call("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 2000);
		assertNull(takeSent());
	}

	@Test
	public void leavingTheStatusScreenSwitchesOffAndKeepsTheAnsweredLog() {
		ProfilesTest.addContact("Bob", "5550202");
		call("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 1000);
		switchOn(MEETING);
		call("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 2000);
		assertEquals(2, count(false)); // the loaded copy and the answered call

		ShowActivity status = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
		// The exit button finishes the status screen; the test then delivers RESULT_CANCELED with
		// no data to main.
		status.findViewById(R.id.btn_show_exit).performClick();
		assertTrue(status.isFinishing());
		shadowOf(main).receiveResult(show, Activity.RESULT_CANCELED, null);

		// Switching off unbinds the one service connection, removes the notification and leaves
		// one call log row.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals("Meeting is turned off.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(1, count(false));
	}

	@Test
	public void theLogListsRepliesNewestFirstAndClearsOnYesOnly() {
		MyDBAdapter dba = new MyDBAdapter(app);
		try {
			dba.open();
			// Two SMS replies and one call reply, dated 1000, 2000 and 1500.
			dba.insertEntrySmsLog(new SMSData(1, "5550001", 1000, 1, 0, "old", "Driving"));
			dba.insertEntrySmsLog(new SMSData(2, "5550002", 2000, 1, 0, "new", "Driving"));
			dba.insertEntryCallLog(new CallData(3, "5550003", 1500, CallLog.Calls.MISSED_TYPE, "", "", 0, "Meeting"));
		} finally {
			dba.close();
		}
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		ListAdapter rows = log.getListAdapter();
		assertEquals(3, rows.getCount());
		// SMS rows come first, newest first, and the call row follows them, even though its date
		// of 1500 lies between the two SMS dates.
		assertEquals("5550002", number(rows, 0, log));
		assertEquals("5550001", number(rows, 1, log));
		assertEquals("5550003", number(rows, 2, log));

		ProfilesTest.press(log, R.id.grid_log_buttons, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear the log?", shadowOf(ask).getMessage().toString());
		// Button 0 asks before clearing, and the negative button leaves all three rows.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ProfilesTest.idle();
		assertEquals(3, log.getListAdapter().getCount());

		ProfilesTest.press(log, R.id.grid_log_buttons, 0);
		// The positive button empties the list and both log tables.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ProfilesTest.idle();
		assertEquals(0, log.getListAdapter().getCount());
		assertEquals(0, count(true) + count(false));

		// Button 1 closes the log screen.
		ProfilesTest.press(log, R.id.grid_log_buttons, 1);
		assertTrue(log.isFinishing());
	}

	private static String number(ListAdapter rows, int position, LogActivity log) {
		// Renders one row through the adapter and reads its number field.
		return ((TextView) rows.getView(position, null, log.getListView())
				.findViewById(R.id.text_log_number)).getText().toString();
	}

	@Test
	public void callStatesReachTheListenerWhileAProfileIsOn() {
		switchOn(DRIVING);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing state set on the phone reaches the listener registered while Driving is on,
		// which logs RINGING under tag AA.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550303");
		ProfilesTest.idle();
		boolean ringing = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AA"))
			ringing |= item.msg.equals("RINGING");
		assertTrue(ringing);
	}
}
