/*
 * Robolectric tests that open MainActivity through Driver.openApp, act on it and check the
 * chat-style grid, the user photo and the started activity. The helpers shown and centre read
 * pixels from the photo in MainActivity's static userPhoto view. The pick helper clicks that view,
 * then answers the request it started with a chosen uri. Native graphics mode gives real pixel
 * values to compare. Because the photo appears only after a delay, every pixel check waits through
 * Driver.waitUntil.
 */
package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * A ClassCastException here means the view holds some drawable other than a BitmapDrawable.
	 */
	private static Bitmap shown() {
		return ((BitmapDrawable) MainActivity.userPhoto.getDrawable()).getBitmap();
	}

	/**
	 * Samples the middle pixel, for example (50, 50) on a 100-pixel-wide photo.
	 */
	private static int centre() {
		return shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2);
	}

	/** Taps the user's photo and answers the image picker with the uri. */
	private static Intent pick(MainActivity main, Uri picked) {
		main.findViewById(R.id.userPhoto).performClick();
		// The click must have started an activity for result, or there is no request to read here.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// Delivers RESULT_OK with the uri as the result's data, as an image picker would.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		return request;
	}

	private static Bitmap red() {
		// The image is solid red, so any sampled pixel of the shown photo reads Color.RED.
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		return red;
	}

	@Test
	public void opensWithSixStylesAndTheBlankPhotoCropped() {
		MainActivity main = Driver.openApp();
		GridView grid = main.gridView;
		assertEquals(6, grid.getAdapter().getCount());
		int[] buttons = { R.drawable.whatsapp_button, R.drawable.viber_button, R.drawable.messenger_button,
				R.drawable.skype_button, R.drawable.message_button, R.drawable.quick_call_button };
		for (int i = 0; i < 6; i++) {
			assertEquals(buttons[i], shadowOf(grid.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		// The centre holds the blank colour while the corner at (1, 1) is transparent, so the
		// blank photo is cropped rather than filling its square.
		Driver.waitUntil(() -> shown().getWidth() == 100);
		assertEquals(0xFFB0BEC5, centre());
		assertEquals(Color.TRANSPARENT, shown().getPixel(1, 1));
	}

	@Test
	public void aPickedPhotoIsStoredShownAndKept() throws Exception {
		MainActivity main = Driver.openApp();
		File photo = new File(main.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			red().compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Intent request = pick(main, Uri.fromFile(photo));
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		assertEquals(photo.getPath(), PreferenceManager.getDefaultSharedPreferences(main).getString("UserPhoto", null));
		Driver.waitUntil(() -> centre() == Color.RED);

		// Opening the app again must load the stored path, so the red photo shows again without a
		// new pick.
		Driver.openApp();
		Driver.waitUntil(() -> centre() == Color.RED);
	}

	@Test
	public void tappingAStyleOpensItsContacts() {
		MainActivity main = Driver.openApp();
		// Position 3 is the fourth style, the one drawn with skype_button.
		main.gridView.performItemClick(null, 3, 0);
		assertEquals(3, MainActivity.selectedChatApp);
		assertNotNull(Driver.follow(main, ContactsActivity.class));
	}

	@Test
	public void aPhotoPickedFromTheMediaStoreIsStoredByItsFilePathAndShown() throws Exception {
		MainActivity main = Driver.openApp();
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DISPLAY_NAME, "me.png");
		image.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		String file;
		// The DATA column gives the file behind the new row; a red PNG is written there so the uri
		// resolves to real content.
		try (Cursor row = main.getContentResolver().query(picked, null, null, null, null)) {
			row.moveToFirst();
			file = row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		}
		new File(file).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			red().compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		pick(main, picked);
		// The preference holds the file path, not the content uri that was picked.
		assertEquals(file, PreferenceManager.getDefaultSharedPreferences(main).getString("UserPhoto", null));
		Driver.waitUntil(() -> centre() == Color.RED);
	}
}
