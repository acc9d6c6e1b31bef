/*
 * Styles the base chat bubbles like Messenger: a blue bubble for the user's messages, and a grey
 * bubble with the contact photo beside it for the contact's. The photo URI is fixed at
 * construction from Utils.selectedContact, so that field must be set first, and a different
 * contact needs a new adapter.
 */
package com.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evratix.chatsms.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class MessengerMessageAdapter extends MessageAdapter {
	
	String photoUri;

	public MessengerMessageAdapter(Context context) {
		super(context);
		// selectedContact and its photoPath must be non-null here. An empty path selects the
		// bundled blank image.
		if(!Utils.selectedContact.photoPath.isEmpty()) {
			photoUri = "file://" + Utils.selectedContact.photoPath;
		} else {
			photoUri = "drawable://" + R.drawable.img_blank;
		}
	}
	
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = messageList.get(position);
		
		View view = super.getView(position, convertView, parent);
		
		ImageView bg = (ImageView) view.findViewById(R.id.msgBackground);
		ImageView contactPhoto = (ImageView) view.findViewById(R.id.contactPhoto);
		if(message.isUser) {
			bg.setBackgroundResource(R.drawable.chat_blue_ballon_messenger);		
			contactPhoto.setVisibility(View.GONE);
		}
		else {
			bg.setBackgroundResource(R.drawable.chat_grey_ballon_messenger);
			
			contactPhoto.setVisibility(View.VISIBLE);
		}
		// The photo is loaded for every row, including user rows, where it stays hidden.
		ImageLoader.getInstance().displayImage(photoUri, contactPhoto, new ImageSize(70, 70));
				
		return view;
	}

}
