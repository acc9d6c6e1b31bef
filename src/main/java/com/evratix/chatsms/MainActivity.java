/*
 * Home screen of the prank app. It first sets up the shared ImageLoader, whose default listener
 * circle-crops loaded images. It then shows a grid of chat styles: tapping one stores its position
 * in the static selectedChatApp, which later screens read, and opens ContactsActivity. Tapping the
 * user photo starts an image picker; the chosen file path is stored under the "UserPhoto"
 * preference and shown. The same preference is read on each create to restore the photo, with a
 * blank drawable as fallback.
 */
package com.evratix.chatsms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.helper.AdsUtils;
import com.helper.AppsAdapter;
import com.helper.FileUtils;
import com.helper.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MainActivity extends Activity {

	/**
	 * Grid position of the chosen style. ConversationActivity handles 0 to 3 as chat layouts, and
	 * ConversationSettings treats 4 as SMS.
	 */
	public static int selectedChatApp;

	GridView gridView;

	public static ImageView userPhoto;

	private static final int REQUEST_CHOOSER = 1234;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run before any displayImage call, here or in the screens started from this one.
		initializeImageLoader();

		userPhoto = (ImageView) findViewById(R.id.userPhoto);

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new AppsAdapter(this));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored before the next screen starts, so later screens see the new choice.
				selectedChatApp = position;
				
				startActivity(new Intent(MainActivity.this, ContactsActivity.class));
				
				
				//Show interstitial ad for the apps at positions 4 and 5
				if (position == 4 || position == 5){
					AdsUtils.showInterstitialAd(MainActivity.this);
				}
			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// With no saved photo, the blank drawable is shown instead.
		if (prefs.contains("UserPhoto")){
			String path = prefs.getString("UserPhoto", "");

			ImageLoader.getInstance().displayImage("file://" + path, userPhoto, new ImageSize(75, 75));
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_blank, userPhoto, new ImageSize(75, 75));
		}

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		AdsUtils.ShowBanner(this, adLayout);
	}

	/**
	 * Handles clicks by view id; only the user photo does anything.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.userPhoto:
			Utils.startPickImageIntent(this, REQUEST_CHOOSER);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CHOOSER:
			  if (resultCode == RESULT_OK) {
				  
				  Uri uri = data.getData();
				
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				  SharedPreferences.Editor edit = prefs.edit();
				  // Saves the file-system path that FileUtils resolves from the picked URI, then
				  // reads it back for display.
				  edit.putString("UserPhoto", FileUtils.getPath(this, uri));
				  edit.commit();
				  
				  String path = prefs.getString("UserPhoto", "");
				  ImageLoader.getInstance().displayImage("file://" + path, userPhoto, new ImageSize(75, 75));
			  }
			break;
		}
	}

	void initializeImageLoader(){
     	//Configure ImageLoader
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 4);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.memoryCache(new FIFOLimitedMemoryCache(memClass / 2))
				.build();
		ImageLoader.getInstance().init(config);
		
		//Set custom listener
		ImageLoader.getInstance().setDefaultLoadingListener(new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView)view;
				
				// Views with the photoIV id keep the uncropped image.
				if (view.getId() == R.id.photoIV){
					return;
				}

				// Replaces the shown image with a 100 by 100 circular crop of the loaded bitmap.
				iv.setImageBitmap(Utils.getCircleCroppedBitmap(loadedImage, 100, 100));
				
				//Drop the uncropped image from the memory cache
				ImageLoader.getInstance().getMemoryCache().remove(imageUri);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
}
