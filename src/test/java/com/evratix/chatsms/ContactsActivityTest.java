/*
 * Robolectric tests of the contacts screen that tapping a style on the main screen opens. They
 * cover creating a contact through the create dialog and the file it is saved to. They also cover
 * loading contacts back in a new instance, the dialog's field rules, phone-book and photo picks,
 * and deleting with the long-press menu. The tests read files straight from the app's files
 * directory to check the saved format: a photo path line, then the name, then the phone. The last
 * test checks which screen a chosen contact opens for styles 4 and 5.
 */
package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	/**
	 * Lists every entry in the app's files directory. Each Robolectric test starts with a fresh
	 * directory, so these entries are the contact files.
	 */
	private static File[] contactFiles(Activity activity) {
		return activity.getFilesDir().listFiles();
	}

	/**
	 * Runs the looper until the list has laid out at least row plus one children, then reads that
	 * row's name.
	 */
	private static String rowName(ContactsActivity contacts, int row) {
		Driver.waitUntil(() -> contacts.contactsListView.getChildCount() > row);
		return ((TextView) contacts.contactsListView.getChildAt(row).findViewById(R.id.contactName)).getText().toString();
	}

	@Test
	public void aCreatedContactIsSavedListedAndKept() throws Exception {
		ContactsActivity contacts = Driver.openStyle(0);
		Driver.createContact(contacts, "Alice", "5550101");

		File[] files = contactFiles(contacts);
		assertEquals(1, files.length);
		// The contact is saved as three lines: an empty photo path, the name and the phone.
		assertEquals(Arrays.asList("", "Alice", "5550101"), Files.readAllLines(files[0].toPath()));
		assertEquals("Alice", rowName(contacts, 0));

		// A new activity instance must load the contact from the file.
		ContactsActivity reopened = Driver.openStyle(0);
		assertEquals(1, reopened.contactsListView.getCount());
		assertEquals("Alice", rowName(reopened, 0));
	}

	@Test
	public void aContactFileThatCannotBeReadLeavesAListThatTakesNewContacts() {
		// A directory with a random name sits among the contact files, and it cannot be read as a
		// contact.
		File unreadable = new File(RuntimeEnvironment.getApplication().getFilesDir(), UUID.randomUUID().toString());
		assertTrue(unreadable.mkdirs());
		ContactsActivity contacts = Driver.openStyle(0);
		// The unreadable entry is left out, and the list starts empty but still accepts new
		// contacts.
		assertEquals(0, contacts.contactsListView.getAdapter().getCount());

		Driver.createContact(contacts, "Alice", "5550101");
		assertEquals("Alice", rowName(contacts, 0));
	}

	@Test
	public void okNeedsMoreThanOneCharacterInBothFields() {
		AlertDialog dialog = Driver.openCreateDialog(Driver.openStyle(0));
		EditText name = (EditText) dialog.findViewById(R.id.contactNameEditText);
		((EditText) dialog.findViewById(R.id.phoneEditText)).setText("5550101");
		// With the phone filled in, OK stays disabled at one name character and enables at two.
		name.setText("A");
		assertFalse(dialog.findViewById(R.id.okButton).isEnabled());
		name.setText("Al");
		assertTrue(dialog.findViewById(R.id.okButton).isEnabled());
	}

	@Test
	public void aPhoneBookPickFillsNameAndPhone() {
		ContactsActivity contacts = Driver.openStyle(0);
		AlertDialog dialog = Driver.openCreateDialog(contacts);
		// Phone row id 7. The shadow resolver returns the cursor below only for this uri.
		Uri row = Uri.withAppendedPath(Phone.CONTENT_URI, "7");
		List<String> columns = Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER);
		List<String> values = Arrays.asList("Bob Stone", "5550199");
		// Minimal cursor that is always on its first row. It looks up column indexes from the
		// columns list and returns values at the same index.
		shadowOf(contacts.getContentResolver()).setCursor(row, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return columns.indexOf(column);
			}

			@Override
			public String getString(int column) {
				return values.get(column);
			}

			@Override
			public void close() {
			}
		});

		dialog.findViewById(R.id.contact_pick_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
		// The pick button asks for a phone row with ACTION_PICK on the phone content uri.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(Phone.CONTENT_URI, pick.intent.getData());
		shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));

		assertEquals("Bob Stone", ((EditText) dialog.findViewById(R.id.contactNameEditText)).getText().toString());
		assertEquals("5550199", ((EditText) dialog.findViewById(R.id.phoneEditText)).getText().toString());
		// Both filled fields are longer than one character, so OK is enabled.
		assertTrue(dialog.findViewById(R.id.okButton).isEnabled());
	}

	@Test
	public void aBrowsedPhotoIsSavedWithTheContact() throws Exception {
		ContactsActivity contacts = Driver.openStyle(0);
		AlertDialog dialog = Driver.openCreateDialog(contacts);
		dialog.findViewById(R.id.browseButton).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
		// The browse button asks for any image type.
		assertEquals("image/*", pick.intent.getType());
		// The file is never created, and only its path ends up saved.
		File photo = new File(contacts.getCacheDir(), "alice.png");
		shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		((EditText) dialog.findViewById(R.id.contactNameEditText)).setText("Alice");
		((EditText) dialog.findViewById(R.id.phoneEditText)).setText("5550101");
		dialog.findViewById(R.id.okButton).performClick();
		// A second contact without a photo shows that the photo path does not carry over from the
		// first dialog.
		Driver.createContact(contacts, "Dad", "5550102");

		Map<String, String> photos = new HashMap<String, String>();
		for (File file : contactFiles(contacts)) {
			List<String> lines = Files.readAllLines(file.toPath());
			photos.put(lines.get(1), lines.get(0));
		}
		assertEquals(photo.getPath(), photos.get("Alice"));
		assertEquals("", photos.get("Dad"));
	}

	@Test
	public void theLongPressMenuDeletesTheContact() {
		ContactsActivity contacts = Driver.openStyle(0);
		Driver.createContact(contacts, "Alice", "5550101");
		Driver.createContact(contacts, "Bob", "5550199");
		// Waits until both rows are laid out before long-pressing row 0.
		rowName(contacts, 1);

		contacts.contactsListView.getOnItemLongClickListener()
				.onItemLongClick(contacts.contactsListView, contacts.contactsListView.getChildAt(0), 0, 0);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The first popup item deletes the pressed contact.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));

		assertEquals("Bob", rowName(contacts, 0));
		assertEquals(1, contacts.contactsListView.getAdapter().getCount());
		// Deleting also removes that contact's file.
		assertEquals(1, contactFiles(contacts).length);
	}

	@Test
	public void choosingAContactOpensTheNextScreenForTheStyle() {
		// Style 4 leads to ConversationSettings and stores the tapped contact in
		// Utils.selectedContact.
		ConversationSettings settings = Driver.chooseNewContact(4, ConversationSettings.class);
		assertEquals("Alice", Utils.selectedContact.name);
		assertEquals("5550101", Utils.selectedContact.phone);

		// Style 5 leads to CallSettings. follow has already asserted the class.
		assertTrue(Driver.chooseNewContact(5, CallSettings.class) instanceof CallSettings);
	}
}
