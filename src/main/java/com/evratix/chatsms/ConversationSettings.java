/*
 * Lets the user edit the script for Utils.selectedContact, pick the reply delay and start the
 * prank. The list view's ArrayAdapter wraps the contact's own conversation list, so each add or
 * long-press delete changes that list, saves it with Utils.updateContact, and then notifies the
 * adapter. Start opens ConversationActivity, or for style 4 writes the script as SMS via fakeSMS.
 * From KitKat on, fakeSMS first asks to become the default SMS app. onActivityResult then writes
 * the messages and asks to restore the earlier default saved in defaultSmsApp.
 */
package com.evratix.chatsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import com.helper.Utils;

import java.io.IOException;

public class ConversationSettings extends Activity {

	Spinner delaySpinner;
	Button startConversationButton;

	ImageView addPrankMsg;

	EditText msgEditText;
	ListView conversationListView;

	/**
	 * Request code that lets onActivityResult recognise the answer to the default-SMS-app request.
	 */
	private static final int REQUEST_CHANGE_DEFAULT = 1997;

	/**
	 * Delay in milliseconds, used both as Thread.sleep time and as an offset added to
	 * currentTimeMillis. It is static so ConversationActivity can read it directly; it is set on
	 * create and on every spinner selection.
	 */
	public static int selectedDelay;

	/**
	 * Package of the default SMS app before the switch, used to switch back after writing. It
	 * stays empty below KitKat.
	 */
	private String defaultSmsApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_conversation);

		delaySpinner = (Spinner) findViewById(R.id.delaySpinner);
		startConversationButton = (Button) findViewById(R.id.startConversationButton);
		addPrankMsg = (ImageView) findViewById(R.id.addPrankMsg);
		msgEditText = (EditText) findViewById(R.id.msgEditText);

		conversationListView = (ListView) findViewById(R.id.conversationListView);
		// The adapter shows the same list object that the add and delete handlers change, so only
		// a notify call is needed to refresh it.
		conversationListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, Utils.selectedContact.conversation));

		conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, final View view, int position, long id) {

				showPopupMenu(view, position);

				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		
		addPrankMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (msgEditText.getText().length() > 0){
					Utils.selectedContact.conversation.add(msgEditText.getText().toString());
					try {
						// A failed save is ignored; the message stays in the in-memory list and on
						// screen.
						Utils.updateContact(ConversationSettings.this, Utils.selectedContact);
					} catch (IOException e) {
					}
					msgEditText.setText("");
					((ArrayAdapter)conversationListView.getAdapter()).notifyDataSetChanged();
					((ArrayAdapter)conversationListView.getAdapter()).notifyDataSetInvalidated();
				}else{
					Toast.makeText(ConversationSettings.this, R.string.add_message_error, Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		startConversationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Style 4 writes the script as SMS; an empty script gets the same toast as a chat.
				if (MainActivity.selectedChatApp == 4 && Utils.selectedContact.conversation.size() > 0){
					fakeSMS();
				}else if (Utils.selectedContact.conversation.size() > 0) {
					startActivity(new Intent(ConversationSettings.this, ConversationActivity.class));
				} else {
					Toast.makeText(ConversationSettings.this, R.string.add_atleast_one_message, Toast.LENGTH_SHORT).show();
				}
			}
		});

		delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				selectedDelay = Utils.parseSelectedDelay(delaySpinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Reads the spinner once up front, so selectedDelay holds a value even if the selection
		// listener has not yet fired when Start is pressed.
		selectedDelay = Utils.parseSelectedDelay(delaySpinner);
	}

	/**
	 * pos is captured at long-press time. Any item chosen in the menu removes that script line,
	 * and the list is then saved.
	 */
	private void showPopupMenu(View view, final int pos) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.prank_message_menu,
				popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.selectedContact.conversation.remove(pos);
				((ArrayAdapter) conversationListView.getAdapter())
				.notifyDataSetChanged();
				
				try {
					Utils.updateContact(ConversationSettings.this, Utils.selectedContact);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return false;
			}
		});
		popup.show();
	}
	
	/**
	 * Sends the user to the home screen by launching the HOME category activity in a new task.
	 */
	void minimizeApp() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	void fakeSMS() {

		defaultSmsApp = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				
			//Change default app

        	defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
        	
            Intent intent =
                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    getPackageName());
            startActivityForResult(intent, REQUEST_CHANGE_DEFAULT);
		} else {

			//Write directly
			long time = System.currentTimeMillis() + selectedDelay;
			
			for (String msg : Utils.selectedContact.conversation){
				Utils.writeSms(getApplicationContext(), msg, Utils.selectedContact.phone, time);
				time += selectedDelay;
			}
			minimizeApp();
			finish();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CHANGE_DEFAULT:
			if (resultCode == RESULT_OK) {
				
				String myPackageName = getPackageName();
				
				// Even after RESULT_OK, messages are written only if this app really is the
				// default now; otherwise nothing happens.
				if (Telephony.Sms.getDefaultSmsPackage(this).equals(myPackageName)) {
					
					long time = System.currentTimeMillis() + selectedDelay;
					
					for (String msg : Utils.selectedContact.conversation){
						Utils.writeSms(getApplicationContext(), msg, Utils.selectedContact.phone, time);
						time += selectedDelay;
					}
					
					Toast.makeText(this, R.string.fake_sms_written, Toast.LENGTH_SHORT).show();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						//Reset previous app
			            Intent intent =
			                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			            // Asks the system to make the saved earlier app the default SMS app again.
			            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
			                    defaultSmsApp);
			            startActivity(intent);
					}
				}

			} else {
				// Any result other than RESULT_OK means the switch was refused, so a dialog
				// explains why nothing was written.
				showDefaultDialog();
			}
			break;
		}
	}

	void showDefaultDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.msg_not_faked));
		builder.setMessage(getString(R.string.default_app_error));
		builder.setNeutralButton(getString(R.string.ok_button), null);
		builder.show();
	}
	
}
