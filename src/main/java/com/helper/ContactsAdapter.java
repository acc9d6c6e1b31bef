/*
 * Shows saved contacts as list rows with an avatar, a name and a phone number. The adapter works
 * on the list it was given and changes it in place through addContact and removeContactAt, which
 * then refresh attached views. getContactAt returns the entry at a position, because getItem
 * returns only the position.
 */
package com.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.chatsms.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
	/**
	 * One saved contact. photoPath holds an image file path, or an empty string when the contact was
	 * saved with no image.
	 */
	public static class ContactInfo {
		public String photoPath;
		public String name, phone;
		public List<String> conversation;
	}
	
	/**
	 * The caller's list is held by reference, so the caller's own changes appear here after the
	 * next refresh.
	 */
	List<ContactInfo> contacts;
	private Context context;
	
	public ContactsAdapter(Context context, List<ContactInfo> contacts) {
		this.context = context;
		this.contacts = contacts;
	}
	
	public void addContact(ContactInfo contactInfo) {
		contacts.add(contactInfo);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	public void removeContactAt(int pos) {
		contacts.remove(pos);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	public ContactInfo getContactAt(int pos) {
		return contacts.get(pos);
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the contact; use getContactAt for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_layout, null);	
		}
		
		ImageView img = (ImageView) convertView.findViewById(R.id.avatarImg);
		TextView nameText = (TextView) convertView.findViewById(R.id.contactName);
		TextView phoneText = (TextView) convertView.findViewById(R.id.contactPhone);
		
		ContactInfo contact = contacts.get(position);
		
		// A path of three characters or fewer, including the empty string stored for a contact
		// without an image, falls back to the blank avatar loaded at 70 by 70.
		if(contact.photoPath.length()>3) {
			ImageLoader.getInstance().displayImage("file://" + contact.photoPath, img);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_blank, img, new ImageSize(70,70));
		}
		
		nameText.setText(contact.name);
		phoneText.setText(contact.phone);
		
		return convertView;
	}

}
