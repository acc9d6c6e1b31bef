/*
 * Tests for style 4's Start, which writes the script into the SMS inbox instead of opening a chat.
 * Start first asks to become the default SMS app. When the result arrives, the code checks whether
 * this app now holds the role. Only then does it insert each line as an inbox message from the
 * contact, one delay apart, show a toast and ask to give the role back to the earlier app. A
 * cancelled request shows an error dialog, and an OK result without the role writes nothing.
 */
package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.Telephony;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeSmsTest {

	/**
	 * Another app holds the SMS role before Start, so the tests can check that the role is handed
	 * back to it.
	 */
	private static final String MESSAGING = "com.android.messaging";

	/** Style 4 with a two-line script: Start, and the request for the SMS role it makes. */
	private static ShadowActivity.IntentForResult start(ConversationSettings settings) {
		// Because this package is not the default, Start must ask for the role.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(MESSAGING);
		settings.msgEditText.setText("Hi");
		settings.addPrankMsg.performClick();
		settings.msgEditText.setText("Call me");
		settings.addPrankMsg.performClick();
		settings.startConversationButton.performClick();

		ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
		// The request uses ACTION_CHANGE_DEFAULT and names this app's own package.
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.intent.getAction());
		assertEquals(settings.getPackageName(), ask.intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		return ask;
	}

	/**
	 * Every insert that the shadow resolver recorded, in order.
	 */
	private static List<ShadowContentResolver.InsertStatement> inbox(Activity activity) {
		return shadowOf(activity.getContentResolver()).getInsertStatements();
	}

	@Test
	public void withTheRoleEachLineIsWrittenToTheInboxAndTheRoleGivenBack() {
		ConversationSettings settings = Driver.chooseNewContact(4, ConversationSettings.class);
		ShadowActivity.IntentForResult ask = start(settings);
		long before = System.currentTimeMillis();
		// The role is granted before the result arrives, because the app checks who holds the role
		// and not only the result code.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(settings.getPackageName());
		shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);

		List<ShadowContentResolver.InsertStatement> written = inbox(settings);
		assertEquals(2, written.size());
		ContentValues first = written.get(0).getContentValues();
		ContentValues second = written.get(1).getContentValues();
		assertEquals(Telephony.Sms.Inbox.CONTENT_URI, written.get(0).getUri());
		assertEquals("5550101", first.getAsString("address"));
		assertEquals("Hi", first.getAsString("body"));
		assertEquals("Call me", second.getAsString("body"));
		// The first message is dated at least one default delay of 30000 ms after Start.
		assertTrue(first.getAsLong("date") >= before + 30000);
		// Lines are spaced exactly one delay apart, which here is 30000 ms.
		assertEquals(30000, second.getAsLong("date") - first.getAsLong("date"));
		assertEquals(settings.getString(R.string.fake_sms_written), ShadowToast.getTextOfLatestToast());

		// The next activity asks to make the earlier app the default again.
		assertEquals(MESSAGING, shadowOf(settings).getNextStartedActivity().getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void withoutTheRoleNothingIsWritten() {
		ConversationSettings settings = Driver.chooseNewContact(4, ConversationSettings.class);
		ShadowActivity.IntentForResult ask = start(settings);
		// RESULT_OK while another app still holds the role writes nothing and shows no toast.
		shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(inbox(settings).isEmpty());
		assertNull(ShadowToast.getLatestToast());

		// A cancelled request writes nothing and shows a dialog with the default-app error
		// message.
		shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertTrue(inbox(settings).isEmpty());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.default_app_error),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
