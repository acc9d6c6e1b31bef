/*
 * Static helpers for the chat screens. Contacts are stored one private file each: saveNewContact
 * writes them, getContacts lists them, and deleteContact and updateContact find one by its first
 * three lines. Other helpers crop a bitmap to a circle, start other apps to pick images, audio,
 * recordings, ringtones or phone numbers (results return to onActivityResult under the given
 * request code), insert a message into the SMS inbox, and turn a spinner's delay text into
 * milliseconds. selectedContact is shared state that the message adapters read.
 */
package com.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.widget.Spinner;

import com.evratix.chatsms.R;
import com.helper.ContactsAdapter.ContactInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Utils {

	/**
	 * The contact for the current chat. The message adapters read its photoPath when they are
	 * constructed.
	 */
	public static ContactsAdapter.ContactInfo selectedContact = null;
	
	/**
	 * Each contact is stored in its own private file named by a random UUID. Line one is the image
	 * path (empty if null), line two the name, line three the phone, then one line per
	 * conversation entry. A value holding a newline would shift these lines on reload.
	 * IOExceptions are printed, and false is returned.
	 */
	public static boolean saveNewContact(Context context, ContactInfo info) {
		try {
			// Every call creates a new file, so saving the same contact twice leaves two files.
			FileOutputStream out = context.openFileOutput(UUID.randomUUID().toString(), Context.MODE_PRIVATE);
			// A null photoPath is written as an empty line, so it reads back as an empty string,
			// not null, which the adapters treat as having no image.
			if (info.photoPath!=null)
				out.write((info.photoPath + '\n').getBytes());
			else
				out.write('\n');
			out.write((info.name + '\n').getBytes());
			out.write((info.phone + '\n').getBytes());
			for(String str : info.conversation) {
				out.write((str + '\n').getBytes());
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Only files whose names parse as UUIDs are read. Lines one to three give photoPath, name and
	 * phone, and every further line is a conversation entry. A file shorter than three lines
	 * leaves the later fields null. The order follows listFiles, which is unsorted.
	 */
	public static List<ContactInfo> getContacts(Context context) throws IOException {
		File folder = context.getFilesDir();
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for(File f : folder.listFiles()) {
			try {
				UUID.fromString(f.getName());
			} catch(IllegalArgumentException exception) {
				//not a contact file. pass
				continue;
			}
			//is a contact's file
			BufferedReader buff = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			
			ContactInfo info = new ContactInfo();
			info.photoPath = buff.readLine();
			info.name = buff.readLine();
			info.phone = buff.readLine();
			List<String> conversation = new ArrayList<String>();
			String nextLine = buff.readLine();
			while(nextLine != null) {
				conversation.add(nextLine);
				nextLine = buff.readLine();
			}
			info.conversation = conversation;
	
			buff.close();
			
			contacts.add(info);
		}		
		return contacts;
	}

	/**
	 * Unlike getContacts, this scans every file in the directory, not only UUID-named ones. It
	 * deletes the first file whose first three lines equal info's photoPath, name and phone. If
	 * two stored contacts are identical, only one is removed, and nothing happens when none match.
	 */
	public static void deleteContact(Context context, ContactInfo info) throws IOException {
		File folder = context.getFilesDir();
		// One holder is reused for every file, because only its three fields are compared.
		ContactInfo stored = new ContactInfo();
		for(File f : folder.listFiles()) {
			BufferedReader buff = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			
			
			stored.photoPath = buff.readLine();
			stored.name = buff.readLine();
			stored.phone = buff.readLine();
			
			buff.close();
			boolean same = (stored.photoPath.compareTo(info.photoPath) == 0 && stored.name.compareTo(info.name) ==0 && stored.phone.compareTo(info.phone)==0);
			if(same) {
				f.delete();
				break;
			}
		}
	}
	
	/**
	 * Matches the same way as deleteContact, then saves info under a fresh UUID, so the file name
	 * changes on every update. The old file is deleted only once the new one is saved.
	 */
	public static void updateContact(Context context, ContactInfo info) throws IOException {
		File folder = context.getFilesDir();
		ContactInfo stored = new ContactInfo();
		for(File f : folder.listFiles()) {
			BufferedReader buff = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			
			
			stored.photoPath = buff.readLine();
			stored.name = buff.readLine();
			stored.phone = buff.readLine();
			
			buff.close();
			boolean same = (stored.photoPath.compareTo(info.photoPath) == 0 && stored.name.compareTo(info.name) ==0 && stored.phone.compareTo(info.phone)==0);
			if(same) {
				if (!saveNewContact(context, info)) //rewrite file
					throw new IOException("contact not saved");
				f.delete();
				break;
			}
		}
	}
	
	/**
	 * Draws a circle centred on the bitmap, with a radius of half its shorter side. SRC_IN then
	 * keeps only the source pixels inside the circle, and the result is scaled to width by height.
	 * For a 200 by 100 source, the circle has radius 50 around (100, 50), and everything outside
	 * it stays transparent. The input bitmap is left alone; only the intermediate copy is
	 * recycled.
	 */
	public static Bitmap getCircleCroppedBitmap(Bitmap bitmap, int width, int height) {		
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
				
		// The colour only supplies alpha for SRC_IN; its RGB values never reach the output.
		paint.setColor(0xff424242);
		if(bitmap.getHeight()>bitmap.getWidth())
		    canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
		else
			canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getHeight() / 2, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		// filter is false, so scaling uses nearest-neighbour sampling.
		Bitmap finalOut = Bitmap.createScaledBitmap(output, width, height, false);
		
		output.recycle();
		return finalOut;
	}
	
	/**
	 * The picked item comes back to the activity's onActivityResult under request_code, as it does
	 * for the other start helpers below.
	 */
	public static void startPickImageIntent(Activity activity, int request_code) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intent, request_code);
	}
	
	public static void startPickAudioIntent(Activity activity, int request_code) {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intent, request_code);
	}
	
	public static void startSoundRecorderIntent(Activity activity, int request_code) {
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		activity.startActivityForResult(intent, request_code);
	}
	
	public static void startPickRingtoneIntent(Activity activity, int request_code) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.select_ringtone_title));
		// The picker hides the silent entry and offers the default ringtone.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		activity.startActivityForResult(intent, request_code);
	}
	
	/**
	 * Inserts an inbox row with phoneNumber as the sender and the given date. The Telephony
	 * constant is used from KitKat on, and the literal inbox URI before that.
	 */
	public static void writeSms(Context context, String text, String phoneNumber, long date) {
		ContentValues values = new ContentValues();
		values.put("address", phoneNumber);
		values.put("date", date);
		values.put("body", text);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
		} else {
			context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		}
	}
	
	/**
	 * Expects the text to be a number, a space, then a unit word, and returns milliseconds. For
	 * example, "5 sec" gives 5000, "2 min" gives 120000 and "1 h" gives 3600000. A unit containing
	 * neither "min" nor "h" counts as seconds. Text with no space throws
	 * ArrayIndexOutOfBoundsException, a non-numeric first word throws NumberFormatException, and
	 * 597 hours or more overflows int.
	 */
	public static int parseSelectedDelay(Spinner spinner) {
		String[] array = spinner.getSelectedItem().toString().split(" ");
		int delay = Integer.parseInt(array[0]) * 1000; //convert in ms
		if(array[1].contains("min"))
			delay = delay * 60;
		else if(array[1].contains("h"))
			delay = delay * 60 * 60;
		
		return delay;
	}
	
	/**
	 * Picking from phone-number rows makes the result URI point at one number rather than a whole
	 * contact.
	 */
	public static void pickContact(Activity activity, int request_code) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		activity.startActivityForResult(contactPickerIntent, request_code);
	}
}
