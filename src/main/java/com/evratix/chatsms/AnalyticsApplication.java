/*
 * Builds one Google Analytics tracker when the application starts and publishes it through a
 * static field.
 */
package com.evratix.chatsms;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Creates the tracker that every screen reports to.
 */
public class AnalyticsApplication extends Application {

	public static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// The tracking id comes from a string resource, and the tracker field stays null until
		// this line runs.
		tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.google_analytics));
	}
}
