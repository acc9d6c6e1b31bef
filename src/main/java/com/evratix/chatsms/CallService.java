package com.evratix.chatsms;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Waits for the chosen delay, starts CallActivity with the same extras, then stops itself.
 */
public class CallService extends Service 
{
	IBinder mBinder;      // interface for clients that bind
    int mStartMode = 	START_STICKY;       // indicates how to behave if the service is killed
    boolean mAllowRebind = false; // indicates whether onRebind should be used

    @Override
    public void onCreate() 
    {
    	
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
    	// The delay is in milliseconds and defaults to 3000 when the extra is absent.
    	int delay = intent.getIntExtra("Delay", 3000);
    	Uri selectedRingtone = intent.getParcelableExtra("SelectedRingtone");
    	Uri selectedVoice = intent.getParcelableExtra("SelectedVoice");
    	int selectedLayoutID = intent.getIntExtra("SelectedLayoutID", 0);
    	int selectedRawID = intent.getIntExtra("SelectedRawID", 0);
    	
    	
    	// The call is posted to the main thread for after the delay, so this method returns at once.
    	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			Intent callIntent = new Intent(CallService.this, CallActivity.class);
    			// Required because the activity is started from a service rather than from an activity.
    			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			callIntent.putExtra("SelectedRingtone", selectedRingtone);
    			callIntent.putExtra("SelectedVoice", selectedVoice);
    			callIntent.putExtra("SelectedLayoutID", selectedLayoutID);
    			callIntent.putExtra("SelectedRawID", selectedRawID);

    			startActivity(callIntent);
    			stopForeground(true);

    			stopSelf();
    		}
    	}, delay);
        
        return mStartMode;
    }
 
    @Override
    public IBinder onBind(Intent intent) 
    {
         return mBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) 
    {
         return mAllowRebind;
    }
    @Override
    public void onRebind(Intent intent) 
    { 
         
    }
    @Override
    public void onDestroy() 
    { 
     
    }
}
