/*
 * Shows a simulated incoming call screen. It reads a ringtone URI, a voice URI and a layout id
 * from the launching intent, inflates the matching layout and fills the caller views from
 * Utils.selectedContact. It then plays the ringtone and prepares the voice on a shared
 * MediaPlayer. Touching answer stops the ringtone, starts the voice, flips the views tagged
 * "Changeable" and starts any chronometer. Reject stops all sound and finishes. onClick ends the
 * call or moves the same voice between the earpiece and loudspeaker streams.
 */
package com.evratix.chatsms;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.helper.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class CallActivity extends Activity implements View.OnTouchListener 
{
	private Uri selectedRingtone;
	private Uri selectedVoice;
	private MediaPlayer defaultVoice;
	Ringtone defaultRingtone;
	private int selectedLayoutID;
 
 public void onCreate(Bundle savedInstanceState) 
 {
  super.onCreate(savedInstanceState);
  
  Intent intent = getIntent();
  
  
  // These extras are the ones CallService copies over from CallSettings; a missing voice stays
  // null and disables every voice step below.
  selectedRingtone = intent.getParcelableExtra("SelectedRingtone");
  selectedVoice = intent.getParcelableExtra("SelectedVoice");
  selectedLayoutID = intent.getIntExtra("SelectedLayoutID", 0);
  
  // Must run before initializeContent and the findViewById calls, because every view comes from
  // the layout chosen here.
  setContentView();
  initializeContent();
  
  View answerButton = 	findViewById(R.id.answer_call);
  View rejectButton = 		findViewById(R.id.reject_call);
  answerButton.setOnTouchListener(this);
  rejectButton.setOnTouchListener(this);
  
  // The ringtone may be null, so it is played only when one was obtained; onTouch stops it on
  // answer or reject.
  defaultRingtone = RingtoneManager.getRingtone(this, selectedRingtone);
  if (defaultRingtone != null) {
      defaultRingtone.play();        
  }
  
  AnalyticsApplication.tracker.setScreenName("Call Screen");
  AnalyticsApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
  
  
  if (selectedVoice != null) {
      defaultVoice = new MediaPlayer();
      // The voice call stream plays through the earpiece like a real call, which is why speakerOn
      // starts false.
      defaultVoice.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
      speakerOn = false;
      try {
          defaultVoice.setDataSource(this,selectedVoice);
          // The voice is prepared now but only started when the call is answered, in onTouch.
          defaultVoice.prepare();
      } catch (IOException e) {
          e.printStackTrace();
          // A voice that cannot be prepared is dropped, so answering plays none.
          defaultVoice.release();
          defaultVoice = null;
      }
  }
 }
 
 boolean speakerOn;
 public void onClick(View v) 
 {
	  int currentPos;
	  switch (v.getId()) {
	   case R.id.end_call: 
		   if (defaultVoice != null) {
			   defaultVoice.stop();
			   defaultVoice.release();
		   }
	       // minimizeApp also calls finish and then brings the home screen to the front.
	       finish();
	       minimizeApp();
	   break;
	   
	   default:
			   // toggles speaker by recreating the player on the other stream at the same position
			   if (defaultVoice != null) {
				   // The position is kept so the rebuilt player resumes where the old one stopped;
				   // at 4200 ms the new player seeks to 4200 and continues.
				   currentPos = defaultVoice.getCurrentPosition();
				   
				   defaultVoice.release();
				   defaultVoice = new MediaPlayer();
				   speakerOn = !speakerOn;
				   // true selects the music stream, which plays through the loudspeaker; false
				   // returns to the earpiece voice call stream.
				   if (speakerOn == true)
					   defaultVoice.setAudioStreamType(AudioManager.STREAM_MUSIC);
				   else
					   defaultVoice.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				   
				   try {
				          defaultVoice.setDataSource(this,selectedVoice);
				          defaultVoice.prepare();
				          defaultVoice.seekTo(currentPos);
				          defaultVoice.start();
				      } catch (IOException e) {
				          e.printStackTrace();
				      }
			   }
	   break;   
	  }
 }
 
 void setContentView() 
 {
	 // CallSettings sends the view id of the chosen theme, and each case maps one such id to its
	 // layout.
	 switch (selectedLayoutID) {
	 case R.id.coming_call_lg_g2:	  this.setContentView(R.layout.incalllayout_lg_g2); break;
	 case R.id.coming_call_htc_one_x: this.setContentView(R.layout.incalllayout_htc_one_x); break;
	 case R.id.coming_call_htc_one:	  this.setContentView(R.layout.incalllayout_htcone); break;
	 case R.id.coming_call_gs5: 	  this.setContentView(R.layout.incalllayout_sumsung_gs5); break;
	 case R.id.coming_call_gs6: 	  this.setContentView(R.layout.incalllayout_sumsung_gs6); break;
	 case R.id.coming_call_sony: 	  this.setContentView(R.layout.incalllayout_sony); break;
	 case R.id.coming_call_note4: 	  this.setContentView(R.layout.incalllayout_sumsung_note4); break;
	 case R.id.coming_call_sony_l36h: this.setContentView(R.layout.incalllayout_sony_l36h); break;
	 case R.id.coming_call_gs4: 	  this.setContentView(R.layout.incalllayout_sumsung_gs4); break;
	 }
 }
 
 @Override
 public void onBackPressed() 
 {
     // Back is swallowed, so the screen can only be left through its call controls.
     return;
 }
 
 
 
 void minimizeApp() 
 {
	 Intent startMain = new Intent(Intent.ACTION_MAIN);
	 startMain.addCategory(Intent.CATEGORY_HOME);
	 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(startMain);
	 finish();
 }
 
 
	void initializeContent() 
	{
		ImageView imgIncomingCall = (ImageView) findViewById(R.id.photoIV);
		TextView txtCallerPhone = (TextView) findViewById(R.id.numberTV);
		TextView txtCallerName = (TextView) findViewById(R.id.nameTV);
		// An empty photoPath means the contact has no photo, and the layout's default image stays.
		if (Utils.selectedContact.photoPath.isEmpty() == false) {
			// The loader needs a file URI, so the stored path is prefixed with the file scheme.
			String uri = "file:///" + Utils.selectedContact.photoPath;
			ImageLoader.getInstance().displayImage(uri, imgIncomingCall);
		}
		
		txtCallerPhone.setText(Utils.selectedContact.phone);
		txtCallerName.setText(Utils.selectedContact.name);
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.reject_call:
				if (defaultRingtone != null) {
			        defaultRingtone.stop();
			    }
				if (defaultVoice != null) {
					defaultVoice.release();
				}
				finish();
			break;
			 
			case R.id.answer_call: 
				// android.R.id.content is the root of this activity's layout, so the walk reaches
				// every view in it.
				switchViews( findViewById(android.R.id.content));
			    if (defaultRingtone != null) {
			        defaultRingtone.stop();
			    }
			    if (defaultVoice != null) {
			        defaultVoice.start();
			    }
			    break;
		}
		
		v.setOnTouchListener(null);
		// Returning false leaves the event unconsumed.
		return false;
	}
	
	// toggles views tagged "Changeable" and starts any chronometer in the hierarchy
	void switchViews(View v) {
	    // Children are visited before their parent, so an entire subtree is switched in one call.
	    if (v instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup) v;
	        for (int i = 0; i < vg.getChildCount(); i++) {
	            View child = vg.getChildAt(i);
	            switchViews(child);
	        }
	    }

	    if (v.getTag() != null && v.getTag().toString().contains("Changeable")) {
	        // A visible view becomes gone, and a gone or invisible one becomes visible.
	        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	    }
	    if (v instanceof Chronometer) {
	    	((Chronometer) v).setBase(SystemClock.elapsedRealtime());
	    	((Chronometer) v).start();
	    	// Setting the base to now makes the timer count from zero at the moment of answering,
	    	// and the timer is shown whether or not it is tagged.
	    	v.setVisibility(View.VISIBLE);
	    }
	}

	@Override 
	protected void onDestroy() 
	{
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
		// On leaving, the audio mode is set back to normal and speakerphone is turned on.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true); 		
	    super.onDestroy(); 
	}

	

}
