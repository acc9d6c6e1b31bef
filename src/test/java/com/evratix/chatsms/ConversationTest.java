/*
 * Robolectric tests of the chat flow for styles 0 to 3. ConversationSettings adds each script line
 * to the selected contact and rewrites its file, where the lines follow the photo path, name and
 * phone. Its delay spinner sets the static ConversationSettings.selectedDelay. Start opens
 * ConversationActivity, which shows the first line from the contact and answers each user send
 * with the next script line after the delay. Utils.selectedContact and selectedDelay are static
 * state that screens share, so openChat writes selectedDelay after the settings screen has set its
 * own value. Helpers wait on the main looper, because list rows appear only after it runs.
 */
package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

	/**
	 * Types a line and taps add, without checking the result.
	 */
	private static void addLine(ConversationSettings settings, String line) {
		settings.msgEditText.setText(line);
		settings.addPrankMsg.performClick();
	}

	/**
	 * Asserts that the directory holds exactly one file, the chosen contact's, and returns its
	 * lines.
	 */
	private static List<String> savedFile(ConversationSettings settings) throws Exception {
		File[] files = settings.getFilesDir().listFiles();
		assertEquals(1, files.length);
		return Files.readAllLines(files[0].toPath());
	}

	/** A chat in the style, after the script's lines were added on the settings screen. */
	private static ConversationActivity openChat(int style, int delay, String... script) {
		ConversationSettings settings = Driver.chooseNewContact(style, ConversationSettings.class);
		for (String line : script) {
			addLine(settings, line);
		}
		// Written after the settings screen set its default, so Start uses this delay.
		ConversationSettings.selectedDelay = delay;
		settings.startConversationButton.performClick();
		return Driver.follow(settings, ConversationActivity.class);
	}

	private static void send(ConversationActivity chat, String text) {
		chat.msgEditText.setText(text);
		chat.sendMsgButton.performClick();
	}

	/**
	 * Runs the looper until the list has laid out a child at that position.
	 */
	private static View row(ListView list, int position) {
		Driver.waitUntil(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.msgText)).getText().toString();
	}

	/**
	 * The drawable resource that the row's bubble background came from, which tells the styles
	 * apart.
	 */
	private static int bubble(View row) {
		return shadowOf(row.findViewById(R.id.msgBackground).getBackground()).getCreatedFromResId();
	}

	@Test
	public void scriptLinesAreSavedAddedAndRemoved() throws Exception {
		ConversationSettings settings = Driver.chooseNewContact(0, ConversationSettings.class);
		addLine(settings, "Hi");
		addLine(settings, "Where are you?");
		// The script lines are saved after the photo path, name and phone.
		assertEquals(Arrays.asList("", "Alice", "5550101", "Hi", "Where are you?"), savedFile(settings));
		// Adding a line clears the input.
		assertEquals("", settings.msgEditText.getText().toString());
		assertEquals(2, settings.conversationListView.getAdapter().getCount());

		// An empty line shows an error toast, and the in-memory conversation keeps its 2 lines.
		addLine(settings, "");
		assertEquals(settings.getString(R.string.add_message_error), ShadowToast.getTextOfLatestToast());
		assertEquals(2, Utils.selectedContact.conversation.size());

		settings.conversationListView.getOnItemLongClickListener().onItemLongClick(settings.conversationListView,
				row(settings.conversationListView, 0), 0, 0);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The first menu item removes row 0, and the file is rewritten without Hi.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		assertEquals(Arrays.asList("", "Alice", "5550101", "Where are you?"), savedFile(settings));
	}

	@Test
	public void aScriptThatCannotBeRewrittenKeepsTheSavedFile() throws Exception {
		ConversationSettings settings = Driver.chooseNewContact(0, ConversationSettings.class);
		addLine(settings, "Hi");
		// A wrapper whose openFileOutput always throws, so every write through it fails.
		Context full = new ContextWrapper(settings) {
			@Override
			public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
				throw new FileNotFoundException("no space left");
			}
		};
		// This line changes the conversation in memory only.
		Utils.selectedContact.conversation.add("Where are you?");
		// updateContact must pass the IOException on and leave the file holding Hi alone.
		assertThrows(IOException.class, () -> Utils.updateContact(full, Utils.selectedContact));
		assertEquals(Arrays.asList("", "Alice", "5550101", "Hi"), savedFile(settings));
	}

	@Test
	public void theSpinnerSetsTheDelayInMilliseconds() {
		ConversationSettings settings = Driver.chooseNewContact(0, ConversationSettings.class);
		// The default delay is 30000 ms.
		assertEquals(30000, ConversationSettings.selectedDelay);
		settings.delaySpinner.setSelection(1);
		// Position 1 gives 60000 ms. waitUntil lets the selection listener run on the looper.
		Driver.waitUntil(() -> ConversationSettings.selectedDelay == 60000);
		settings.delaySpinner.setSelection(settings.delaySpinner.getCount() - 1);
		// The last position gives 3600000 ms, which is one hour.
		Driver.waitUntil(() -> ConversationSettings.selectedDelay == 3600000);
	}

	@Test
	public void startingAnEmptyScriptShowsAToast() {
		ConversationSettings settings = Driver.chooseNewContact(1, ConversationSettings.class);
		// Start with no lines shows a toast and opens no activity.
		settings.startConversationButton.performClick();
		assertEquals(settings.getString(R.string.add_atleast_one_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void theChatRepliesWithTheNextLineAfterTheDelay() throws Exception {
		// Style 0 with a 300 ms delay and a two-line script.
		ConversationActivity chat = openChat(0, 300, "Hi", "Who is this?");
		assertEquals("Alice", chat.contactName.getText().toString());
		// The chat opens showing the first line from the contact.
		assertEquals("Hi", text(row(chat.msgsListView, 0)));

		// An empty send is ignored, so only Hi and Hello count below.
		send(chat, "");
		long sent = System.currentTimeMillis();
		send(chat, "Hello");
		// Right after sending, the list holds Hi and Hello, and the reply has not arrived yet.
		assertEquals(2, chat.msgsListView.getAdapter().getCount());
		assertEquals("Hello", text(row(chat.msgsListView, 1)));
		// row waits for the reply, which took at least the 300 ms delay.
		assertEquals("Who is this?", text(row(chat.msgsListView, 2)));
		assertTrue(System.currentTimeMillis() - sent >= 300);

		// The script has run out. 600 ms covers two delays, and the list still holds only Hi,
		// Hello, Who is this? and Me.
		send(chat, "Me");
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, chat.msgsListView.getAdapter().getCount());
	}

	@Test
	public void eachStyleLaysOutItsRows() {
		// For each style 0 to 3: the contact's bubble drawable, then the user's.
		int[][] bubbles = { { R.drawable.chat_white_ballon_whatsapp, R.drawable.chat_green_ballon_whatsapp },
				{ R.drawable.chat_white_ballon_viber, R.drawable.chat_blue_ballon_viber },
				{ R.drawable.chat_grey_ballon_messenger, R.drawable.chat_blue_ballon_messenger },
				{ R.drawable.chat_grey_ballon_skype, R.drawable.blue_ballon_skype } };
		for (int style = 0; style < 4; style++) {
			// A delay of 0 keeps the loop fast. Only the layouts of the two rows are checked.
			ConversationActivity chat = openChat(style, 0, "Hi");
			send(chat, "Hello");
			View contact = row(chat.msgsListView, 0);
			View user = row(chat.msgsListView, 1);
			assertEquals(bubbles[style][0], bubble(contact));
			assertEquals(bubbles[style][1], bubble(user));
			// Contact rows sit on the left and user rows on the right.
			assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) contact.findViewById(R.id.messageContent).getLayoutParams()).gravity);
			assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) user.findViewById(R.id.messageContent).getLayoutParams()).gravity);

			if (style == 0) {
				// Style 0 shows a read indicator only on user rows, and shows a time of the form
				// digit colon two digits.
				assertEquals(View.GONE, contact.findViewById(R.id.msgReadIndicator).getVisibility());
				assertEquals(View.VISIBLE, user.findViewById(R.id.msgReadIndicator).getVisibility());
				assertTrue(((TextView) user.findViewById(R.id.msgTime)).getText().toString().matches(".*\\d:\\d\\d.*"));
			} else if (style == 1) {
				LinearLayout contactRow = (LinearLayout) contact.findViewById(R.id.msgLayoutContent);
				LinearLayout userRow = (LinearLayout) user.findViewById(R.id.msgLayoutContent);
				// Style 1 puts an image before the contact's text and after the user's text, and
				// shows the phone in the header.
				assertTrue(contactRow.getChildAt(0) instanceof ImageView);
				assertTrue(userRow.getChildAt(1) instanceof ImageView);
				assertEquals(Utils.selectedContact.phone, chat.contactPhone.getText().toString());
			} else {
				// Styles 2 and 3 show the contact photo only on contact rows.
				assertEquals(View.VISIBLE, contact.findViewById(R.id.contactPhoto).getVisibility());
				assertEquals(View.GONE, user.findViewById(R.id.contactPhoto).getVisibility());
			}
		}
	}
}
