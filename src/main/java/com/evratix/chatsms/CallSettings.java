/*
 * Collects the options for a fake call: a theme layout id, a ringtone, a voice and a delay. The
 * ringtone defaults to the device ringtone. The voice comes from a bundled raw sound, a picked
 * audio file or a recording. Pickers return through onActivityResult, keyed by request code. The
 * field dialog holds the last dialog shown so that a choice can close it. Start puts every choice
 * into a CallService intent, then finishes and sends the user to the home screen.
 */
package com.evratix.chatsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.helper.Utils;

import java.lang.reflect.Field;

public class CallSettings extends Activity 
{
	private AlertDialog dialog;
	private Spinner callDelaySpinner;
	private Uri selectedRingtone;
	private int selected_layout_ID;
	private Uri selectedVoice;
	/**
	 * The request codes only need to differ from one another so that onActivityResult can tell
	 * which picker answered.
	 */
	private final int REQUEST_RINGTONE = 1997;
	private final int REQUEST_AUDIO    = 3040;
	private final int REQUEST_RECORD   = 4030;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_settings);
		
		dialog = null;
		// A call started without choosing a theme uses this layout.
		selected_layout_ID = R.id.coming_call_gs5;
		// A null voice makes CallActivity create no voice player.
		selectedVoice = null;
		
		callDelaySpinner = (Spinner)findViewById(R.id.delaySpinner);
		// The ringtone defaults to the device's current default ringtone until another is picked.
		selectedRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);

	}
	
	
	/**
	 * This method only launches the home screen; onClick calls finish itself before it.
	 */
	void minimizeApp() 
    {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(startMain);
    }
	
	public void onClick(View v) 
	 {
	  switch (v.getId()) 
	  {  
	   case R.id.browse_theme_button: showThemesDialog(); break;
	   case R.id.browse_ringtone_button: Utils.startPickRingtoneIntent(this, REQUEST_RINGTONE); break;
	   case R.id.browse_voice_button: showVoiceDialog(); break;
	   case R.id.audio_browse_button: Utils.startPickAudioIntent(this, REQUEST_AUDIO); break;
	   case R.id.record_button: Utils.startSoundRecorderIntent(this, REQUEST_RECORD); break;
	   case R.id.startCallbutton: 
		   
		    Intent intent = new Intent(this, CallService.class); 
		    // The extra keys must match the names CallService reads; it falls back to 3000 ms when
		    // "Delay" is absent.
		    intent.putExtra("SelectedRingtone", selectedRingtone);
	        intent.putExtra("SelectedVoice", selectedVoice);
	        intent.putExtra("SelectedLayoutID", selected_layout_ID);
	        intent.putExtra("Delay", Utils.parseSelectedDelay(callDelaySpinner));
	        
	         
	        startService(intent);
		   
		   finish();
		   minimizeApp();
	   break;
	   default: 
		   	   // theme choices in the themes dialog use their view id as the layout id
		   	   selected_layout_ID = v.getId();
			    if (dialog != null) dialog.dismiss(); 
		   break;
	  }
	 }
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) 
	    {
	    	case REQUEST_RINGTONE: {
	    		// On cancel the previous ringtone is kept.
	    		if (resultCode == Activity.RESULT_OK) {
    	    		// The ringtone picker returns null here when silent is chosen.
    	    		selectedRingtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        		}
	    		
		    	break;
	    	}
	    	case REQUEST_AUDIO: {
		    	if (resultCode == Activity.RESULT_OK) {
		    		selectedVoice = data.getData();
		    		// dialog holds the last dialog shown, which here is the voice dialog. It
		    		// closes once a voice is chosen; a recreated screen has none.
		    		if (dialog != null) dialog.dismiss();
		    	}
		    	break;
	    		
	    	}
	    	case REQUEST_RECORD: {
		    	if (resultCode == Activity.RESULT_OK) {
		    		// A recording replaces the voice just as a picked audio file does.
		    		selectedVoice = data.getData();
		    		if (dialog != null) dialog.dismiss();
		    	}
		    	break;
	    	}
	    }
	}
	
 void showThemesDialog() 
 {
  final AlertDialog.Builder builder = new AlertDialog.Builder(this);
  View dialogView = getLayoutInflater().inflate(R.layout.dialog_choose_theme, null);
  
  builder.setView(dialogView);
  
  builder.setNeutralButton(getString(R.string.ok_button), null);
  // The shown dialog is stored so that picking a theme in onClick can dismiss it.
  dialog = builder.show();
 }
 
 void showVoiceDialog() 
 {
	  final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  View dialogView = getLayoutInflater().inflate(R.layout.dialog_voice_choices, null);
	  
	  ListView voicesListView = (ListView)dialogView.findViewById(R.id.voices_list);
	  builder.setView(dialogView);
	  
	  builder.setNeutralButton(getString(R.string.ok_button), null);
	  dialog = builder.show();
	  
	  voicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	            // list entries map to the raw resources, offset by one
	            Field[] fields=R.raw.class.getFields();
	            
	            selectedVoice = Uri.parse("android.resource://" + CallSettings.this.getPackageName() + "/raw/" + fields[position+1].getName());
	            Log.d("TAG", "onItemClick " + selectedVoice);
	            // The dialog closes once a voice is chosen.
	            dialog.dismiss();
	        }
	    });
 }
 

	
}
