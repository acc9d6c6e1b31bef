/*
 * Styles the base chat bubbles like WhatsApp. User messages get a green bubble with the read
 * indicator, and contact messages a white bubble without it. Every row shows its message time in
 * the device's time format. No photo is involved, so Utils.selectedContact is not read.
 */
package com.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.chatsms.R;

import java.text.DateFormat;

public class WhatsappMessageAdapter extends MessageAdapter {

	final int width_perchar = 15;

	public WhatsappMessageAdapter(Context context) {
		super(context);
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
		
		TextView timeText = (TextView) view.findViewById(R.id.msgTime);
		ImageView bg = (ImageView) view.findViewById(R.id.msgBackground);
		if(message.isUser) {
			// The indicator's visibility is set in both branches because a recycled row may come
			// from the other side.
			view.findViewById(R.id.msgReadIndicator).setVisibility(View.VISIBLE);			
			bg.setBackgroundResource(R.drawable.chat_green_ballon_whatsapp);
		}
		else {
			view.findViewById(R.id.msgReadIndicator).setVisibility(View.GONE);			
			bg.setBackgroundResource(R.drawable.chat_white_ballon_whatsapp);
		}
		
		// getTimeFormat follows the device's 12- or 24-hour setting. message.time must be non-null
		// when the message is added.
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        timeText.setText(timeFormat.format(message.time));
		
		return view;
	}

}
