// Stand-in for Google's ad banner view: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * Nothing is asked for, so the listener never hears of a loaded ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
