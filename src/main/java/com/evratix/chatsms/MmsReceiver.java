package com.evratix.chatsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MmsReceiver Implements the minimal functionality required by a default SMS
 * application
 */
public class MmsReceiver extends BroadcastReceiver {
	/**
	 * Left empty: incoming MMS are dropped while this app holds the SMS role.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// do nothing
	}
}
