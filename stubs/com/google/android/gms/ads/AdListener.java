// Stand-in for Google's ad listener: with no ad network, no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
