/*
 * Feeds an adapter view six fixed items, each a new ImageView whose background drawable is picked
 * by position.
 */
package com.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evratix.chatsms.R;

public class AppsAdapter extends BaseAdapter {
	
	private final Context context;
	
	public AppsAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// This count must match the switch in getView. Positions 0 to 5 each get a drawable, and
		// any other position would return an ImageView with no background.
		return 6;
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
		
		// convertView is ignored, so every call builds a new ImageView.
		ImageView img = new ImageView(context);		
		
		switch (position) {
		case 0:
			img.setBackgroundResource(R.drawable.whatsapp_button);
			break;
		case 1:
			img.setBackgroundResource(R.drawable.viber_button);
			break;
		case 2:
			img.setBackgroundResource(R.drawable.messenger_button);
			break;
		case 3:
			img.setBackgroundResource(R.drawable.skype_button);
			break;
		case 4:
			img.setBackgroundResource(R.drawable.message_button);
			break;
		case 5:
			img.setBackgroundResource(R.drawable.quick_call_button);
			break;
		}
		
		return img;
	}

}
