/*
 * Base adapter for one chat thread. It keeps messages in arrival order and inflates one of four
 * bubble layouts, chosen by the concrete subclass. getView places the user's bubbles on the right
 * and the other side's on the left, and sets each bubble's width and text. Subclasses call it
 * first and then style the background, photo and extras. addMessage appends a message and
 * refreshes the list.
 */
package com.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evratix.chatsms.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * One chat line. isUser marks the user's own messages, which are drawn on the right. time is
	 * formatted only by WhatsappMessageAdapter.
	 */
	public static class Message {
		public String message;
		public boolean isUser;
		public Date time;
	}
	
	Context context;
	
	List<Message> messageList;
	
	final int max_width;
	
	final int width_perchar = 15;


	public MessageAdapter(Context context) {
		super();
		this.context = context;
		this.messageList = new LinkedList<Message>();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width minus 150 pixels, read once here: a 1080-pixel-wide display gives 930. A
		// later rotation does not change it.
		max_width = wm.getDefaultDisplay().getWidth() - 150;	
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
		
		if(convertView==null) {
			// Only these four subclasses map to a layout, so this class has to be used through one
			// of them for the findViewById calls below to have a view.
			if(this instanceof WhatsappMessageAdapter)
				convertView = LayoutInflater.from(context).inflate(R.layout.message_whatsapp_layout, null);
			else if(this instanceof ViberMessageAdapter)
				convertView = LayoutInflater.from(context).inflate(R.layout.message_viber_layout, null);
			else if(this instanceof SkypeMessageAdapter)
				convertView = LayoutInflater.from(context).inflate(R.layout.message_skype_layout, null);
			else if(this instanceof MessengerMessageAdapter)
				convertView = LayoutInflater.from(context).inflate(R.layout.message_messenger_layout, null);
		}
		
		TextView text = (TextView) convertView.findViewById(R.id.msgText);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.messageContent);
		// The cast requires messageContent to sit inside a LinearLayout. Gravity and width are set
		// on every call because a recycled row may still hold the other side's settings.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		if(message.isUser)
			params.gravity = Gravity.RIGHT;
		else
			params.gravity = Gravity.LEFT;
		
		params.width = max_width;
		layout.setLayoutParams(params);
				
		text.setText(message.message);

		return convertView;
	}
	
	
	public void addMessage(Message message) {
		// Appending at the end keeps list position equal to arrival order.
		messageList.add(message);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
}
