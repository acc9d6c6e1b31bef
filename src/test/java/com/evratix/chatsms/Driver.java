package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would: from the launcher, screen by screen.
 */
final class Driver {

	static MainActivity openApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the screen that the last tap started. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps a style on the main screen. */
	static ContactsActivity openStyle(int style) {
		MainActivity main = openApp();
		main.gridView.performItemClick(null, style, 0);
		return follow(main, ContactsActivity.class);
	}

	/** Fills the create dialog and taps OK. */
	static void createContact(ContactsActivity contacts, String name, String phone) {
		AlertDialog dialog = openCreateDialog(contacts);
		((EditText) dialog.findViewById(R.id.contactNameEditText)).setText(name);
		((EditText) dialog.findViewById(R.id.phoneEditText)).setText(phone);
		dialog.findViewById(R.id.okButton).performClick();
	}

	static AlertDialog openCreateDialog(ContactsActivity contacts) {
		contacts.findViewById(R.id.create_button).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A style's contacts screen with one contact, and the screen that tapping it opens. */
	static <T extends Activity> T chooseNewContact(int style, Class<T> type) {
		ContactsActivity contacts = openStyle(style);
		createContact(contacts, "Alice", "5550101");
		contacts.contactsListView.performItemClick(null, 0, 0);
		return follow(contacts, type);
	}

	/** Runs the main thread's queue until done holds, while loaders and timers work. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
