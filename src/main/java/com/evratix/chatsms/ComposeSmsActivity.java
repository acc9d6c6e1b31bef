/*
 * Activity declared with no behavior of its own.
 */
package com.evratix.chatsms;

import android.app.Activity;

public class ComposeSmsActivity extends Activity {
}
