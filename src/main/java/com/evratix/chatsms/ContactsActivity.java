/*
 * Lists saved prank contacts, which Utils.getContacts loads into a ContactsAdapter. Tapping a
 * contact stores it in Utils.selectedContact and opens ConversationSettings or CallSettings,
 * depending on MainActivity.selectedChatApp. A long press offers deletion from storage and the
 * list. The create dialog shares the fields nameEditText, phoneEditText, avatarImg and filePath
 * with onActivityResult. That way an image picked for the avatar, or a contact picked from the
 * system, is written back into the open dialog.
 */
package com.evratix.chatsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.HitBuilders;
import com.helper.AdsUtils;
import com.helper.ContactsAdapter;
import com.helper.FileUtils;
import com.helper.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.IOException;
import java.util.ArrayList;

public class ContactsActivity extends Activity {
	/**
	 * The request codes route results in onActivityResult: the image chooser sets the avatar, and
	 * the contact picker fills the name and phone.
	 */
	private static final int REQUEST_CHOOSER = 1234;
	private static final int REQUEST_CONTACT_PICK = 1239;
	ListView contactsListView;
	ImageView avatarImg;
	String filePath;

	private EditText nameEditText;
	private EditText phoneEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_or_choose_contact);
		
		Button createButton = (Button) findViewById(R.id.create_button);
		contactsListView = (ListView) findViewById(R.id.prank_contacts_list);
		// Keeps row clicks going to the list's item listeners even when a row holds focusable
		// views.
		contactsListView.setItemsCanFocus(false);

		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreateContactDialog();
			}
		});
		
		
		try {
			// On IOException the list starts empty, so new contacts can still be added to it.
			contactsListView.setAdapter(new ContactsAdapter(this, Utils.getContacts(this)));
			} catch (IOException ex) {
				contactsListView.setAdapter(new ContactsAdapter(this, new ArrayList<ContactsAdapter.ContactInfo>()));
			}
			
		contactsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				showPopupMenu(view, pos);
				// Returning true consumes the long press, so the tap listener does not fire as
				// well.
				return true;
		    }
		});
		
	    contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        	
        	ContactsAdapter adapter = ((ContactsAdapter)contactsListView.getAdapter());
        	// The static selectedContact is what CallActivity later reads for the name, phone and
        	// photo.
        	Utils.selectedContact = adapter.getContactAt(position);
        	// Values below 5 lead to chat conversation settings, and 5 or more lead to the fake
        	// call settings.
        	if (MainActivity.selectedChatApp < 5) {
        	
	        	Intent intent = new Intent(ContactsActivity.this, ConversationSettings.class);
	        	startActivity(intent);
        	} else {
        		startCallSettingsActivity();
        		
        	}
        }
	    });
	    
	    // No dialog is open yet, so there is no avatar view to load an image into.
	    avatarImg = null;
	    // An empty path means no avatar, and CallActivity skips the image when photoPath is empty.
	    filePath = "";
	    LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
        AdsUtils.ShowBanner(this, adLayout);
        
        AnalyticsApplication.tracker.setScreenName("Call Screen");
        AnalyticsApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
	}
	
	
	
	 void showCreateContactDialog() 
	 {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   
	  LayoutInflater inflater = getLayoutInflater();
	  View dialogView = inflater.inflate(R.layout.dialog_create_contact, null);
	  
	  Button okButton = (Button)dialogView.findViewById(R.id.okButton);
	  Button cancelButton = (Button)dialogView.findViewById(R.id.cancelButton);
	  Button browseButton = (Button)dialogView.findViewById(R.id.browseButton);
	  nameEditText = (EditText)dialogView.findViewById(R.id.contactNameEditText);
	  phoneEditText = (EditText)dialogView.findViewById(R.id.phoneEditText);
	  Button pickButton = (Button)dialogView.findViewById(R.id.contact_pick_button);
	  avatarImg = (ImageView)dialogView.findViewById(R.id.avatarImg);
	  // Reset for each dialog, so an image chosen in an earlier dialog is not reused.
	  filePath = "";
	
	  builder.setView(dialogView);
	  final AlertDialog alert = builder.show();

	  // enables OK only when both name and phone have more than one character
	  TextWatcher textWatcher = new TextWatcher(){

	         public void afterTextChanged(Editable s) {}

	         public void beforeTextChanged(CharSequence s, int start, 
	           int count, int after){}

	         public void onTextChanged(CharSequence s, int start, 
	           int before, int count){
	        	          
	         // One character is not enough: "A" keeps OK disabled, while "Al" in both fields
	         // enables it.
	         if ((nameEditText.getText().length() > 1) && (phoneEditText.getText().length() > 1)) 
	        	 okButton.setEnabled(true);
	         else okButton.setEnabled(false);
	        }
	       };
	       
	  nameEditText.addTextChangedListener(textWatcher);
	  phoneEditText.addTextChangedListener(textWatcher);
	  
	  cancelButton.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// Drops the reference to the closed dialog's image view.
  			avatarImg = null;
  			alert.dismiss();
  		}
  		});
	  
	  okButton.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
		  			ContactsAdapter.ContactInfo newContact = new ContactsAdapter.ContactInfo();
		  			
		  			// filePath is the image chosen with browse in this dialog, or empty if none was chosen.
		  			newContact.photoPath = filePath;
	     		    newContact.name = nameEditText.getText().toString();
	     		    newContact.phone = phoneEditText.getText().toString();
	     		    newContact.conversation = new ArrayList<String>();
	     		    
	     		    // Saved to storage first, then added to the adapter so the list shows it
	     		    // without reloading.
	     		    Utils.saveNewContact(ContactsActivity.this, newContact);
	     		    ContactsAdapter adapter = ((ContactsAdapter)contactsListView.getAdapter());
	     		    adapter.addContact(newContact);
	     		    
		  			avatarImg = null;
		  			alert.dismiss();
		  		}
		  });
	  
	  browseButton.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// The picked image returns to onActivityResult under REQUEST_CHOOSER.
  			Utils.startPickImageIntent(ContactsActivity.this, REQUEST_CHOOSER);
  		}
  	  });
	  
	  pickButton.setOnClickListener(new View.OnClickListener() {
	  		@Override
	  		public void onClick(View v) {
	  			// The picked contact returns through onActivityResult to contactPicked, which
	  			// fills this dialog's fields.
	  			Utils.pickContact(ContactsActivity.this, REQUEST_CONTACT_PICK);
	  		}
	  	  });
	  
	  AnalyticsApplication.tracker.setScreenName("Contacts choose screen");
      AnalyticsApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
	  
 }
	 
	 void startCallSettingsActivity() 
	 {
		 Intent intent = new Intent(this, CallSettings.class);
		 startActivity(intent);
	 }

	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		    switch (requestCode) {
		    
		        case REQUEST_CHOOSER:
		            if (resultCode == RESULT_OK) {
		                final Uri uri = data.getData();
		                // FileUtils turns the returned URI into a file path, which is stored for
		                // OK and previewed at 75 by 75.
		                filePath = FileUtils.getPath(this, uri);
		             
		                ImageLoader.getInstance().displayImage("file://" + filePath,avatarImg, new ImageSize(75,75));
		           }
		            break;
		        // This runs whatever the result code is; if cancelling leaves data null, the
		        // exception is caught inside contactPicked and the fields stay unchanged.
		        case REQUEST_CONTACT_PICK: contactPicked(data); break;
		    }
		}
	 
	private void showPopupMenu(View view, final int pos) {
	    PopupMenu popup = new PopupMenu(this, view);
	    popup.getMenuInflater().inflate(R.menu.prank_contact_menu, popup.getMenu());
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	       public boolean onMenuItemClick(MenuItem item) {
	    	
	    	 ContactsAdapter adapter = ((ContactsAdapter)contactsListView.getAdapter());
	    	 try {
	    	 // Storage is deleted first; if it throws IOException the row is not removed, so the
	    	 // list still matches storage.
	    	 Utils.deleteContact(ContactsActivity.this, adapter.getContactAt(pos));
	    	 adapter.removeContactAt(pos);
	    	 } catch (IOException ex) { }
	    	 
	         return false;
	       }
	    });
	    
	    popup.show();
	}
	
	 
	 private void contactPicked(Intent data) {
		    Cursor cursor = null;
		    try {
		    	
		    
			      Uri uri = data.getData();
			      // Only the first row is read, taking its phone number and display name columns.
			      cursor = getContentResolver().query(uri, null, null, null, null);
			      cursor.moveToFirst();
			      int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			      int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			
			      String phoneNo = cursor.getString(phoneIndex);
			      String name = cursor.getString(nameIndex);
			      // Setting the text fires the dialog's text watcher, so OK is enabled when both
			      // values have more than one character.
			      nameEditText.setText(name);
			      phoneEditText.setText(phoneNo);
		    } catch (Exception e) {
		      e.printStackTrace();
		    } finally {
		      // The cursor is closed on success and on any caught exception.
		      if (cursor != null) cursor.close();
		    }
		  }
	
}
