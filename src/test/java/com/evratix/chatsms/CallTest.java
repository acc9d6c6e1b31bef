/*
 * Robolectric tests of the prank call flow, from CallSettings through CallService to the
 * CallActivity screen. Each test reaches CallSettings through Driver.chooseNewContact with style
 * 5, which first creates the contact Alice. It then picks a theme, ringtone, voice or delay and
 * taps Start. The test intercepts the service intent that Start sends and either feeds it to
 * CallService or reopens it directly as CallActivity, so the call screen gets the same extras. The
 * @Before hook installs a media info provider and a create listener that apply to every test. The
 * players list is shared state, and the tests read its last entry as the newest MediaPlayer the
 * app created.
 */
package com.evratix.chatsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {

	/**
	 * The same content uri serves as both the picked ringtone and the ringtone extra. The tests
	 * only compare it, and the media info provider answers for any source.
	 */
	private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/12");

	/**
	 * Holds every MediaPlayer the app creates, in creation order, filled by the create listener.
	 * The last entry is the newest player.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** The host's parts: a ringer that is on, and media that plays for a minute. */
	@Before
	public void mediaPlays() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Sets the ring stream to 5 with no flags, so the ringer is not silent when the call
		// screen starts its ringtone.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Every data source reports a 60000 ms duration and no preparation delay. This lets
		// players prepare at once and play long enough for the 4200 ms position checks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The listener runs for each new MediaPlayer. This is how tests reach players that
		// CallActivity creates internally.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Taps Start and returns the service intent it started, or null if there is none. Reading the
	 * next started service also takes it off the shadow's queue, so each call sees only the newest
	 * start.
	 */
	private static Intent startCall(CallSettings settings) {
		settings.findViewById(R.id.startCallbutton).performClick();
		return shadowOf(settings.getApplication()).getNextStartedService();
	}

	/**
	 * Sends a single ACTION_DOWN at the origin with no ACTION_UP. The answer and reject controls
	 * are driven by touch, so performClick would not reach them.
	 */
	private static void touch(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The call screen as CallService starts it for a call set up with the theme and the built-in voice. */
	private static CallActivity ring(int theme) {
		// Style 5 leads from the contacts list to CallSettings, with Alice selected.
		CallSettings settings = Driver.chooseNewContact(5, CallSettings.class);
		settings.findViewById(R.id.browse_theme_button).performClick();
		// The theme id names a button inside the theme dialog that the browse button just opened.
		ShadowDialog.getLatestDialog().findViewById(theme).performClick();
		settings.findViewById(R.id.browse_voice_button).performClick();
		ListView voices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.voices_list);
		// Row 0 is the one built-in voice in the list.
		voices.performItemClick(null, 0, 0);
		// The ringtone is added to the intercepted intent here because this path never opens the
		// ringtone picker.
		return callScreen(settings, startCall(settings).putExtra("SelectedRingtone", RINGTONE));
	}

	/** The call screen opened with the extras that CallSettings sent. */
	private static CallActivity callScreen(CallSettings settings, Intent call) {
		// Copies the service intent and retargets the copy at CallActivity, so the screen sees
		// exactly the extras CallSettings put. setup runs create, start and resume.
		return Robolectric.buildActivity(CallActivity.class, new Intent(call).setClass(settings, CallActivity.class)).setup().get();
	}

	@Test
	public void startSendsTheChoicesToCallServiceAndGoesHome() {
		CallSettings settings = Driver.chooseNewContact(5, CallSettings.class);
		settings.findViewById(R.id.browse_theme_button).performClick();
		AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
		themes.findViewById(R.id.coming_call_lg_g2).performClick();
		// Choosing a theme closes its dialog.
		assertFalse(themes.isShowing());

		settings.findViewById(R.id.browse_ringtone_button).performClick();
		// The ringtone button starts the system ringtone picker for a result. Returning RESULT_OK
		// with EXTRA_RINGTONE_PICKED_URI completes the choice.
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, RINGTONE));

		settings.findViewById(R.id.browse_voice_button).performClick();
		ListView voices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.voices_list);
		// Exactly one built-in voice is listed.
		assertEquals(1, voices.getCount());
		voices.performItemClick(null, 0, 0);
		((Spinner) settings.findViewById(R.id.delaySpinner)).setSelection(1);

		Intent call = startCall(settings);
		assertEquals(CallService.class.getName(), call.getComponent().getClassName());
		assertEquals(RINGTONE, call.getParcelableExtra("SelectedRingtone"));
		// The built-in voice at row 0 is sent as an android.resource uri that points into the raw
		// resources.
		assertEquals(Uri.parse("android.resource://com.evratix.chatsms/raw/sound_0"), call.getParcelableExtra("SelectedVoice"));
		assertEquals(R.id.coming_call_lg_g2, call.getIntExtra("SelectedLayoutID", 0));
		// Spinner position 1 becomes a Delay extra of 60000 ms.
		assertEquals(60000, call.getIntExtra("Delay", 0));
		// Start also finishes the settings screen and sends the user to the home screen.
		assertTrue(settings.isFinishing());
		assertTrue(shadowOf(settings).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aBrowsedOrRecordedVoiceIsSent() {
		CallSettings settings = Driver.chooseNewContact(5, CallSettings.class);
		// Paired by index with buttons: pass 0 browses for a file with GET_CONTENT, and pass 1
		// records with the sound recorder action.
		String[] actions = { Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.RECORD_SOUND_ACTION };
		int[] buttons = { R.id.audio_browse_button, R.id.record_button };
		for (int i = 0; i < 2; i++) {
			settings.findViewById(R.id.browse_voice_button).performClick();
			AlertDialog voices = (AlertDialog) ShadowDialog.getLatestDialog();
			voices.findViewById(buttons[i]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(actions[i], pick.intent.getAction());
			// Each pass uses a different uri, so pass 1 proves that the newer voice replaced the
			// earlier one.
			Uri voice = Uri.parse("content://media/external/audio/media/" + i);
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(voice));
			// Receiving a voice result closes the voices dialog.
			assertFalse(voices.isShowing());
			assertEquals(voice, startCall(settings).getParcelableExtra("SelectedVoice"));
		}
	}

	@Test
	public void aVoiceThatArrivesAfterTheScreenWasRecreatedIsSent() {
		// Uses its own controller on the CallSettings intent so that the activity can be
		// recreated, as on a configuration change.
		ActivityController<CallSettings> screen = Robolectric.buildActivity(CallSettings.class,
				Driver.chooseNewContact(5, CallSettings.class).getIntent()).setup();
		screen.get().findViewById(R.id.browse_voice_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.audio_browse_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The result arrives only after recreation. The new instance must therefore accept a
		// request that the old instance started.
		screen.recreate();

		Uri voice = Uri.parse("content://media/external/audio/media/3");
		shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(voice));
		assertEquals(voice, startCall(screen.get()).getParcelableExtra("SelectedVoice"));
	}

	@Test
	public void callServiceWaitsThenStartsTheCallScreenWithTheSameExtras() {
		CallSettings settings = Driver.chooseNewContact(5, CallSettings.class);
		Intent call = startCall(settings).putExtra("SelectedRingtone", RINGTONE);
		// Runs onCreate and then onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(CallService.class, call).create().startCommand(0, 1);
		// The service sends the user home straight away, before the delay runs.
		assertTrue(shadowOf(settings.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// No delay was chosen on the settings screen, and 30 s of looper time is enough for the
		// call screen to start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Intent screen = shadowOf(settings.getApplication()).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
		// The activity is started from a service, so it needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(RINGTONE, screen.getParcelableExtra("SelectedRingtone"));
		// When no theme was chosen, the layout id is coming_call_gs5.
		assertEquals(R.id.coming_call_gs5, screen.getIntExtra("SelectedLayoutID", 0));
		// When no voice was chosen, no SelectedVoice extra is present.
		assertNull(screen.getParcelableExtra("SelectedVoice"));
	}

	@Test
	public void eachThemeShowsTheCallerInItsOwnLayout() {
		CallSettings settings = Driver.chooseNewContact(5, CallSettings.class);
		settings.findViewById(R.id.browse_theme_button).performClick();
		// The theme buttons are the siblings of the gs5 button, so iterating over their parent
		// visits every theme.
		ViewGroup themes = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.coming_call_gs5).getParent());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < themes.getChildCount(); i++) {
			Button theme = (Button) themes.getChildAt(i);
			theme.performClick();
			CallActivity screen = callScreen(settings, startCall(settings));
			// The first child of the inflated layout is a TextView that carries the theme's button
			// label. This identifies which layout was shown.
			ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(theme.getText(), ((TextView) layout.getChildAt(0)).getText());
			assertEquals("Alice", ((TextView) screen.findViewById(R.id.nameTV)).getText().toString());
			assertEquals("5550101", ((TextView) screen.findViewById(R.id.numberTV)).getText().toString());
			shown.add(theme.getText().toString());
		}
		// Nine distinct labels show that the nine theme buttons each produced their own layout.
		assertEquals(9, new HashSet<String>(shown).size());
	}

	@Test
	public void answeringStopsTheRingtoneSwapsTheViewsAndPlaysTheVoice() {
		CallActivity screen = ring(R.id.coming_call_lg_g2);
		assertTrue(screen.defaultRingtone.isPlaying());
		// findFirst searches the content view depth first for the first Chronometer.
		Chronometer timer = (Chronometer) findFirst(screen.findViewById(android.R.id.content), Chronometer.class);
		// Five seconds pass before answering, so the 00:00 reading below shows that the timer
		// starts at the answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		touch(screen.findViewById(R.id.answer_call));
		assertEquals("00:00", timer.getText().toString());
		assertFalse(screen.defaultRingtone.isPlaying());
		assertEquals(View.GONE, screen.findViewById(R.id.answer_call).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.reject_call).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.end_call).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speaker_button).getVisibility());
		assertEquals(View.VISIBLE, timer.getVisibility());
		// The newest player is the voice that answering started.
		MediaPlayer voice = players.get(players.size() - 1);
		assertTrue(voice.isPlaying());

		// 4200 ms of looper time reads as 00:04 on the timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
		assertEquals("00:04", timer.getText().toString());
		// Tapping speaker creates another player that continues from the voice's position, 4200
		// ms.
		screen.findViewById(R.id.speaker_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer speaker = players.get(players.size() - 1);
		assertTrue(speaker != voice && speaker.isPlaying());
		assertEquals(4200, speaker.getCurrentPosition());

		// Ending the call finishes the screen and goes home.
		screen.findViewById(R.id.end_call).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void rejectingClosesTheCallAndBackDoesNot() {
		CallActivity screen = ring(R.id.coming_call_sony);
		// Back is ignored while the phone rings.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		// Rejecting stops the ringtone and finishes the screen.
		touch(screen.findViewById(R.id.reject_call));
		assertFalse(screen.defaultRingtone.isPlaying());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Depth-first search that returns the first view of the given type, including the root itself.
	 * Returns null when no view matches.
	 */
	private static View findFirst(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findFirst(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
