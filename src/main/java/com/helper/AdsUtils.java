/*
 * Loads AdMob ads through the Google Mobile Ads SDK, taking ad unit IDs from string resources. A
 * smart banner is added to a caller's layout once it loads. A single interstitial is kept in a
 * static field that every call shares.
 */
package com.helper;

import android.content.Context;
import android.widget.LinearLayout;

import com.evratix.chatsms.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtils {

	private static InterstitialAd mInterstitialAd = null;
	
	public static void ShowBanner(Context context, final LinearLayout bannerLayout) {
		// Create an ad.
		final AdView adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(context.getString(R.string.admob_banner_id));

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// The view joins bannerLayout only in onAdLoaded, so the layout stays unchanged until an
		// ad arrives.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerLayout.addView(adView);
			}
		});
	}
	
	public static void showInterstitialAd(Context context) {
		// An interstitial already loaded by an earlier call is shown at once. Otherwise a new one
		// replaces the field and shows itself when its load finishes, so a call either shows an ad
		// or starts loading one.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			mInterstitialAd = new InterstitialAd(context);
			mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			mInterstitialAd.setAdListener(new AdListener(){
				@Override
		        public void onAdLoaded() {
					mInterstitialAd.show();
		        }
			});
		}
	}
	
	
}
