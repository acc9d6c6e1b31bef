package com.evratix.chatsms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.helper.AdsUtils;
import com.helper.MessageAdapter;
import com.helper.MessengerMessageAdapter;
import com.helper.SkypeMessageAdapter;
import com.helper.Utils;
import com.helper.ViberMessageAdapter;
import com.helper.WhatsappMessageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Calendar;

public class ConversationActivity extends Activity {

	EditText msgEditText;
	ImageView sendMsgButton;
	ListView msgsListView;

	ImageView contactPhoto;
	TextView contactName;
	TextView contactPhone;

	/**
	 * Position in the script of the last line shown. It starts at 0 because onCreate displays
	 * entry 0, and it changes only inside the runOnUiThread block.
	 */
	volatile int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initalizeContentView();

		msgEditText = (EditText) findViewById(R.id.msgEditText);

		sendMsgButton = (ImageView) findViewById(R.id.sendMsgButton);

		msgsListView = (ListView) findViewById(R.id.msgsListView);

		contactPhoto = (ImageView) findViewById(R.id.contactPhoto);

		contactName = (TextView) findViewById(R.id.contactName);
		contactPhone = (TextView) findViewById(R.id.contactPhone);

		sendMsgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty input adds nothing and schedules no reply.
				if (msgEditText.getText().toString().length() > 0) {

					addMessage(true, msgEditText.getText().toString());
					msgEditText.setText("");

					// Reply with the next scripted message after the selected delay
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								// If the thread is interrupted, the sleep ends early and the reply
								// is still posted.
								Thread.sleep(ConversationSettings.selectedDelay);
							} catch (InterruptedException e) {
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									index++;

									if (index < Utils.selectedContact.conversation.size()) {
										addMessage(false,
												Utils.selectedContact.conversation.get(index));
									}
								}
							});

						}
					});
					t.start();
				}
			}
		});

		initalizeAdapter();

		contactName.setText(Utils.selectedContact.name);

		// The chosen layout may lack the photo or phone views, and findViewById then returns null,
		// so each use is guarded. An empty photoPath falls back to the blank drawable.
		if (Utils.selectedContact.photoPath.isEmpty() && contactPhoto != null) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_blank, contactPhoto, new ImageSize(75, 75));
		} else if (contactPhoto != null){
			ImageLoader.getInstance().displayImage("file://" + Utils.selectedContact.photoPath, contactPhoto, new ImageSize(75, 75));
		}

		if (contactPhone != null){
			contactPhone.setText(Utils.selectedContact.phone);
		}

		// Assumes the script has at least one line; ConversationSettings opens this screen only
		// when it does.
		addMessage(false, Utils.selectedContact.conversation.get(index));
	}

	void initalizeContentView() {
		// Only styles 0 and 2 also show an interstitial ad. The screen-view hit after the switch
		// is sent whatever the value.
		switch (MainActivity.selectedChatApp) {
		case 0:
			setContentView(R.layout.activity_whatsapp);
			AnalyticsApplication.tracker
					.setScreenName("Fake Chat Screen (Whatsapp)");
			
			AdsUtils.showInterstitialAd(this);
			break;

		case 1:
			setContentView(R.layout.activity_viber);
			AnalyticsApplication.tracker
					.setScreenName("Fake Chat Screen (Viber)");
			break;

		case 2:
			setContentView(R.layout.activity_messenger);
			AnalyticsApplication.tracker
					.setScreenName("Fake Chat Screen (Messenger)");
			
			AdsUtils.showInterstitialAd(this);
			break;

		case 3:
			setContentView(R.layout.activity_skype);
			AnalyticsApplication.tracker
					.setScreenName("Fake Chat Screen (Skype)");
			break;

		}

		AnalyticsApplication.tracker.send(new HitBuilders.ScreenViewBuilder()
				.build());
	}

	void initalizeAdapter() {
		switch (MainActivity.selectedChatApp) {
		case 0:
			msgsListView.setAdapter(new WhatsappMessageAdapter(this));
			break;

		case 1:
			msgsListView.setAdapter(new ViberMessageAdapter(this));
			break;

		case 2:
			msgsListView.setAdapter(new MessengerMessageAdapter(this));
			break;

		case 3:
			msgsListView.setAdapter(new SkypeMessageAdapter(this));
			break;

		}
	}

	void addMessage(boolean isUser, String txt) {
		// The cast relies on initalizeAdapter having installed one of the MessageAdapter
		// subclasses.
		MessageAdapter adp = (MessageAdapter) msgsListView.getAdapter();

		MessageAdapter.Message m = new MessageAdapter.Message();
		m.isUser = isUser;
		m.message = txt;
		m.time = Calendar.getInstance().getTime();

		adp.addMessage(m);

		// Scrolls to the newest message, which is the last item after the add.
		msgsListView.setSelection(adp.getCount() - 1);
	}
}
