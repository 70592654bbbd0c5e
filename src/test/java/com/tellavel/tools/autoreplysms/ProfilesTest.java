/*
 * Drives the profile screens under Robolectric: the main list, the add and edit form, the contact
 * filter form and the phone-book picker. Robolectric records the activities that a screen starts
 * for a result instead of running them. open builds the next requested activity from its intent,
 * and returnTo hands the finished activity's result code and intent back. A test can therefore
 * walk the same chain of requests and results that a device would. Toasts, adapter counts and
 * direct MyDBAdapter reads then check what each step stored.
 */
package com.tellavel.tools.autoreplysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavel.tools.autoreplysms.adapter.MainListAdapter;
import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;
import com.tellavel.tools.autoreplysms.data.AutoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneDataProvider;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	/**
	 * A fresh install lists Driving first, so position 0 of the main list is that profile.
	 */
	private static final int DRIVING = 0;

	private Application app;
	private AutoreplySMS main;

	@Before
	public void setUp() {
		// PhoneDataProvider is registered before the activity is built, so any contacts query made
		// from then on reaches its in-memory tables.
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneDataProvider.class, "contacts");
		main = Robolectric.buildActivity(AutoreplySMS.class).setup().get();
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted work such as a menu click or a
		// content observer callback has happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The grid's adapter is asked for a fresh view of that position, which is then clicked; this
	 * relies on each view carrying its own click listener, not on the grid having laid out its
	 * children.
	 */
	static void press(Activity activity, int grid, int position) {
		((GridView) activity.findViewById(grid)).getAdapter().getView(position, null, null).performClick();
	}

	private MainListAdapter profiles() {
		// Fetched on each call rather than kept, so a test sees whichever adapter the activity
		// holds at that moment.
		return (MainListAdapter) main.getListAdapter();
	}

	/** Starts what the activity asked for, as the phone would, and returns it with its request. */
	private static <T extends Activity> T open(Activity from, Class<T> type, Intent[] request) {
		// getNextStartedActivityForResult consumes the intent it returns, so a second call on the
		// same activity yields the next request; request[0] passes the intent out so that returnTo
		// can answer that same request.
		request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
		// Fails at once if the activity asked for a different class than the test expects.
		assertEquals(type.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, request[0]).setup().get();
	}

	/** Hands the result that the finished activity set back to the one that started it. */
	private static void returnTo(Activity to, Intent request, Activity from) {
		ShadowActivity done = shadowOf(from);
		// The started activity must already have called finish; a result is handed back only after
		// that.
		assertTrue(from.isFinishing());
		// The result code and intent are delivered to the starting activity's onActivityResult
		// under the original request intent, which carries the request code the starter used.
		shadowOf(to).receiveResult(request, done.getResultCode(), done.getResultIntent());
	}

	/** Long press on a profile, then the context menu's item with this title. */
	private void longPress(int position, String choice) {
		ListView list = main.getListView();
		// position is a child index of the ListView, so it must be a row that is currently laid
		// out; the long-press menu then appears as an alert dialog.
		list.showContextMenuForChild(list.getChildAt(position));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Every item whose title equals choice is clicked, and idle then runs the queued menu
		// selection so that its effects can be asserted.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(choice))
				shadowOf(menu).clickOnItem(i);
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Puts a contact with its numbers into the stand-in's phone book; returns its id. */
	static long addContact(String name, String... numbers) {
		Application app = RuntimeEnvironment.getApplication();
		ContentValues person = new ContentValues();
		person.put("name", name);
		long id = Long.parseLong(app.getContentResolver()
				.insert(Contacts.People.CONTENT_URI, person).getLastPathSegment());
		// Each number becomes its own row in phones, linked to the person id, so a contact with
		// two numbers gets two rows.
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put("person", id);
			phone.put("name", name);
			phone.put("number", number);
			// The key holds the digits in reverse order, for example 5550101 becomes 1010555.
			phone.put("number_key", new StringBuilder(number).reverse().toString());
			phone.put("type", 2);
			app.getContentResolver().insert(Contacts.Phones.CONTENT_URI, phone);
		}
		return id;
	}

	@Test
	public void addSavesTheFormAndCancelSavesNothing() {
		Intent[] request = new Intent[1];
		// Button 0 of the main grid opens the add form for a result.
		press(main, R.id.grid_main_buttons, 0);
		AddActivity add = open(main, AddActivity.class, request);
		((EditText) add.findViewById(R.id.edit_add_name)).setText("Cinema");
		((EditText) add.findViewById(R.id.edit_add_content)).setText("In a movie.");
		// The content label counts the characters typed: "In a movie." has 2 + 1 + 1 + 1 + 6 = 11.
		assertEquals("Auto reply SMS (11):", text(add, R.id.text_add_content));
		((CheckBox) add.findViewById(R.id.cb_add_reply_call)).setChecked(true);
		// Button 0 of the add grid saves the form, which must finish before returnTo hands its
		// result to the main activity.
		press(add, R.id.grid_add_buttons, 0);
		returnTo(main, request[0], add);

		assertEquals("Added.", ShadowToast.getTextOfLatestToast());
		// The new profile is appended at position 2, after the two default ones.
		assertEquals(3, profiles().getCount());
		AutoData cinema = profiles().getData(2);
		assertEquals("Cinema", cinema.getName());
		assertEquals("In a movie.", cinema.getContent());
		// The ticked call box is stored as replyCall 1 and the unticked SMS box as replySms 0.
		assertEquals(1, cinema.getReplyCall());
		assertEquals(0, cinema.getReplySms());

		press(main, R.id.grid_main_buttons, 0);
		add = open(main, AddActivity.class, request);
		((EditText) add.findViewById(R.id.edit_add_name)).setText("Gym");
		// Button 1 of the add grid cancels, so the name typed is dropped and the count stays at 3.
		press(add, R.id.grid_add_buttons, 1);
		returnTo(main, request[0], add);
		assertEquals(3, profiles().getCount());
	}

	@Test
	public void editOpensTheFormFilledInAndDoneUpdatesTheProfile() {
		// Edit/View opens the same AddActivity, filled in from the chosen profile.
		longPress(DRIVING, "Edit/View");
		Intent[] request = new Intent[1];
		AddActivity edit = open(main, AddActivity.class, request);
		assertEquals("Driving", text(edit, R.id.edit_add_name));
		assertEquals(profiles().getData(DRIVING).getContent(), text(edit, R.id.edit_add_content));
		// Driving answers SMS only, so only the SMS box is ticked.
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_add_reply_sms)).isChecked());
		assertFalse(((CheckBox) edit.findViewById(R.id.cb_add_reply_call)).isChecked());

		((EditText) edit.findViewById(R.id.edit_add_name)).setText("Cycling");
		press(edit, R.id.grid_add_buttons, 0);
		returnTo(main, request[0], edit);
		assertEquals("Updated.", ShadowToast.getTextOfLatestToast());
		// An edit updates the row in place: the count stays 2 and the new name sits at the old
		// position.
		assertEquals(2, profiles().getCount());
		assertEquals("Cycling", profiles().getData(DRIVING).getName());
	}

	@Test
	public void deleteRemovesTheProfile() {
		// Position 1 is Meeting; the toast quotes the deleted name, and Driving is left alone at
		// position 0.
		longPress(1, "Delete");
		assertEquals("'Meeting' is deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, profiles().getCount());
		assertEquals("Driving", profiles().getData(0).getName());
	}

	@Test
	public void aFailedAddOrEditSaysSo() {
		Intent noName = new Intent(); // the name column may not be empty
		// Calling onActivityResult directly skips the form, so the test chooses exactly which
		// extras arrive.
		main.onActivityResult(AutoreplySMS.ADD_ACTIVITY, Activity.RESULT_OK, noName);
		assertEquals("Failed to add.", ShadowToast.getTextOfLatestToast());
		// With ISEDIT set, the activity updates the row whose _ID is 99, which the test expects to
		// match no profile.
		Intent gone = new Intent().putExtra("ISEDIT", true).putExtra("_ID", 99).putExtra("NAME", "X");
		main.onActivityResult(AutoreplySMS.ADD_ACTIVITY, Activity.RESULT_OK, gone);
		assertEquals("Failed to update.", ShadowToast.getTextOfLatestToast());
		// Neither failed call adds or removes a profile.
		assertEquals(2, profiles().getCount());
	}

	@Test
	public void theContactFilterStoresPickedContactsAndItsListIsSavedWithTheProfile() {
		// Ann has two numbers, so the filter table is expected to hold two rows for her.
		long ann = addContact("Ann", "5550101", "5550102");
		Intent[] request = new Intent[1];
		longPress(DRIVING, "Edit/View");
		AddActivity edit = open(main, AddActivity.class, request);
		// request is reused for the nested call, so the edit form's request is kept before it is
		// overwritten.
		Intent editRequest = request[0];
		// The configure button on the form opens the contact filter form for a result.
		edit.findViewById(R.id.btn_adv_configure).performClick();
		AdvAddActivity filter = open(edit, AdvAddActivity.class, request);
		Intent filterRequest = request[0];

		View contacts = filter.findViewById(R.id.btn_adv_edit_contacts);
		// The contact button, the list-mode spinner and the list stay hidden until the filter box
		// is ticked.
		assertEquals(View.GONE, contacts.getVisibility());
		((CheckBox) filter.findViewById(R.id.cb_adv_contact_filter)).setChecked(true);
		assertEquals(View.VISIBLE, contacts.getVisibility());
		assertEquals(View.VISIBLE, filter.findViewById(R.id.spin_adv_list).getVisibility());
		assertEquals(View.VISIBLE, filter.getListView().getVisibility());

		contacts.performClick();
		Intent pick = shadowOf(filter).getNextStartedActivityForResult().intent;
		// The contact button starts an ACTION_PICK, which the test answers with Ann's people URI,
		// as a contacts app would.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(filter).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, Long.toString(ann))));
		// The filter list shows Ann once, while the database read below is expected to find one
		// row per number.
		assertEquals(1, filter.getListAdapter().getCount());
		MyDBAdapter dba = new MyDBAdapter(app);
		// A separate MyDBAdapter reads the app's database directly, and finally closes it even
		// when an assertion fails.
		try {
			dba.open();
			assertEquals(2, dba.getAllEntriesFilter(false, 1).getCount());
		} finally {
			dba.close();
		}

		((Spinner) filter.findViewById(R.id.spin_adv_list)).setSelection(1);
		// Button 0 of the filter grid accepts the form and sets its result.
		press(filter, R.id.grid_adv_buttons, 0);
		assertEquals(1, shadowOf(filter).getResultIntent().getIntExtra("blacklist", -1));
		assertEquals(0, shadowOf(filter).getResultIntent().getIntExtra("whitelist", -1));
		// The results travel back in order: first from the filter form to the edit form under
		// filterRequest, then from the edit form to main under editRequest.
		returnTo(edit, filterRequest, filter);
		press(edit, R.id.grid_add_buttons, 0);
		returnTo(main, editRequest, edit);

		// Reopening the filter form for profile id 1 must show the stored state: one contact, the
		// box ticked and spinner position 1 still selected.
		Intent reopen = new Intent(app, AdvAddActivity.class).putExtra("_id", 1);
		AdvAddActivity again = Robolectric.buildActivity(AdvAddActivity.class, reopen).setup().get();
		assertEquals("1 contact(s)", text(again, R.id.text_adv_contacts));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_adv_contact_filter)).isChecked());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spin_adv_list)).getSelectedItemPosition());
	}

	@Test
	public void theFilterOfANewProfileListsAPickedContact() {
		// The same pick is made for a profile that has not been saved yet; the list still shows
		// the contact, and a toast names it.
		long ann = addContact("Ann", "5550101");
		Intent[] request = new Intent[1];
		press(main, R.id.grid_main_buttons, 0);
		AddActivity add = open(main, AddActivity.class, request);
		add.findViewById(R.id.btn_adv_configure).performClick();
		AdvAddActivity filter = open(add, AdvAddActivity.class, request);
		((CheckBox) filter.findViewById(R.id.cb_adv_contact_filter)).setChecked(true);
		filter.findViewById(R.id.btn_adv_edit_contacts).performClick();
		Intent pick = shadowOf(filter).getNextStartedActivityForResult().intent;
		shadowOf(filter).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, Long.toString(ann))));
		assertEquals(1, filter.getListAdapter().getCount());
		assertEquals("'Ann' is inserted to the list.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProfileThatCannotBeReadStillGivesTheFormsResult() {
		// No profile has _id 99 here, so loading fails and a toast reports it.
		Intent gone = new Intent(app, AddActivity.class).putExtra("_id", 99);
		AddActivity edit = Robolectric.buildActivity(AddActivity.class, gone).setup().get();
		assertEquals("Failed to read database.", ShadowToast.getTextOfLatestToast());
		press(edit, R.id.grid_add_buttons, 0);
		// Even after that failure, the form must set RESULT_OK; BLACK must be present as 0,
		// because -1 would mean the extra is absent.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(0, shadowOf(edit).getResultIntent().getIntExtra("BLACK", -1));
	}

	@Test
	public void aLoadedProfileKeepsItsNumberHints() {
		MyDBAdapter dba = new MyDBAdapter(app);
		try {
			dba.open();
			// The id passed in is -1; insertEntry returns the new row id, which getEntry takes as
			// an int, and the number hint must survive the round trip.
			long id = dba.insertEntry(new AutoData(-1, "Night", "Asleep.", 1, 1, 0, 0, "", 0, 0, 1));
			assertEquals(1, dba.getEntry((int) id).getAnyNumHint());
		} finally {
			dba.close();
		}
	}

	@Test
	public void theBackKeyReturnsTheListModeAndAnUncheckedFilterReturnsNone() {
		// The same intent serves both builds, and each build is a new activity instance.
		Intent open = new Intent(app, AdvAddActivity.class).putExtra("_id", 1);
		AdvAddActivity filter = Robolectric.buildActivity(AdvAddActivity.class, open).setup().get();
		// The back key finishes the form with RESULT_OK rather than cancelling it, and an unticked
		// filter reports 0 for both modes.
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertEquals(0, shadowOf(filter).getResultIntent().getIntExtra("blacklist", -1));
		assertEquals(0, shadowOf(filter).getResultIntent().getIntExtra("whitelist", -1));

		filter = Robolectric.buildActivity(AdvAddActivity.class, open).setup().get();
		((CheckBox) filter.findViewById(R.id.cb_adv_contact_filter)).setChecked(true);
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(filter).getResultIntent().getIntExtra("whitelist", -1));
		assertEquals(0, shadowOf(filter).getResultIntent().getIntExtra("blacklist", -1));
	}

	@Test
	public void thePhoneBookReturnsTheTickedContactIds() {
		// The contacts are added in the order Zed, Ann, Bob, but the picker lists them by name
		// from A to Z.
		long zed = addContact("Zed", "5550103");
		long ann = addContact("Ann", "5550101");
		addContact("Bob", "5550102");
		PhonebookActivity book = Robolectric.buildActivity(PhonebookActivity.class).setup().get();
		ListView list = book.getListView();
		assertEquals("Ann", list.getAdapter().getItem(0));
		assertEquals("Bob", list.getAdapter().getItem(1));
		assertEquals("Zed", list.getAdapter().getItem(2));
		// Rows 0 and 2 are ticked, which are Ann and Zed.
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		// Button 0 returns the ticked ids in list order, joined by commas and ending in a
		// semicolon: with Zed stored as 1 and Ann as 2, that is "2,1;".
		press(book, R.id.grid_pb_buttons, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Intent picked = shadowOf(book).getResultIntent();
		assertEquals(ann + "," + zed + ";", picked.getStringExtra("ITEM"));

		// The main activity takes the picker's result and logs the ids under tag AA, so the test
		// scans ShadowLog for that exact line.
		main.onActivityResult(AutoreplySMS.PHONEBOOK_ACTIVITY, Activity.RESULT_OK, picked);
		boolean taken = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AA"))
			taken |= item.msg.equals("Selected PERSON_ID: " + ann + "," + zed + ";");
		assertTrue(taken);

		book = Robolectric.buildActivity(PhonebookActivity.class).setup().get();
		// Button 1 of the picker cancels with RESULT_CANCELED.
		press(book, R.id.grid_pb_buttons, 1);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(book).getResultCode());
	}
}
