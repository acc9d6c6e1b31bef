/*
 * Styles the base chat bubbles like Skype: the user's messages get a blue bubble and no photo, and
 * the contact's get a grey bubble with the contact photo shown. The photo URI is taken once from
 * Utils.selectedContact in the constructor, so selectedContact must be set before the adapter is
 * built.
 */
package com.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evratix.chatsms.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class SkypeMessageAdapter extends MessageAdapter {
	
	String photoUri;

	public SkypeMessageAdapter(Context context) {
		super(context);
		// An empty photoPath means the contact was saved without an image, so the blank drawable
		// is used. A null value here would throw.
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
			bg.setBackgroundResource(R.drawable.blue_ballon_skype);			
			contactPhoto.setVisibility(View.GONE);
		}
		else {
			bg.setBackgroundResource(R.drawable.chat_grey_ballon_skype);
			
			contactPhoto.setVisibility(View.VISIBLE);
			
		}
		// The load runs for user rows too, even though their photo view is gone.
		ImageLoader.getInstance().displayImage(photoUri, contactPhoto, new ImageSize(70, 70));
				
		return view;
	}

}
