/*
 * Styles the base chat bubbles like Viber, where both sides show a photo. User rows show the
 * user's own picture, copied from MainActivity.userPhoto. Contact rows show the contact photo,
 * whose URI is set from Utils.selectedContact in the constructor. Rows are recycled, so getView
 * reorders the photo and bubble inside msgLayoutContent on every call: the photo goes after a user
 * bubble and before a contact bubble.
 */
package com.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evratix.chatsms.MainActivity;
import com.evratix.chatsms.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ViberMessageAdapter extends MessageAdapter {
	
	String photoUri;

	public ViberMessageAdapter(Context context) {
		super(context);
		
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
		
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.msgLayoutContent);
		
		ImageView bg = (ImageView) view.findViewById(R.id.msgBackground);
		ImageView contactPhoto = (ImageView) view.findViewById(R.id.contactPhoto);
		if(message.isUser) {
			bg.setBackgroundResource(R.drawable.chat_blue_ballon_viber);
			
			// user messages keep the photo after the bubble
			View v = linear.getChildAt(0);
			// With the photo and bubble as the row's children, moving a leading photo to the end
			// gives bubble-then-photo. A row already in that order is left as it is.
			if(v instanceof ImageView) {
				linear.removeViewAt(0);
				linear.addView(v);				
			}
			linear.setGravity(Gravity.RIGHT);
			
			// MainActivity.userPhoto must currently hold a BitmapDrawable. A contact photo still
			// loading into this recycled row is cancelled first, so it cannot replace the user's.
			ImageLoader.getInstance().cancelDisplayTask(contactPhoto);
			contactPhoto.setImageBitmap(((BitmapDrawable)MainActivity.userPhoto.getDrawable()).getBitmap());		
		}
		else {
			bg.setBackgroundResource(R.drawable.chat_white_ballon_viber);
			
			// contact messages keep the photo before the bubble
			View v = linear.getChildAt(0);
			// A leading bubble is moved to the end so that the photo comes first. A row that
			// already starts with the photo is left alone.
			if(!(v instanceof ImageView)) {
				linear.removeViewAt(0);
				linear.addView(v);				
			}
			linear.setGravity(Gravity.LEFT);		
			
			// Contact rows load their photo by URI, while user rows cancel any pending load and
			// set a bitmap directly. This keeps a recycled row from ending up with the other
			// side's picture.
			ImageLoader.getInstance().displayImage(photoUri, contactPhoto, new ImageSize(70, 70));

		}		
				
		return view;
	}

}
