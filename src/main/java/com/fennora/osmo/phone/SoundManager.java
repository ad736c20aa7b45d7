/*
 * Controls audio for calls, ringtones and tones. Before it plays, it saves the device's speaker,
 * mode and mute settings, and later restores them. It picks a stream and audio mode and routes
 * sound to a Bluetooth SCO headset when one is available. The public play methods set ringtoneUri
 * or toneResId and incomingRing, then playRouted chooses playTone or the Bluetooth path. If SCO is
 * not up yet, that path records the pending playback and starts SCO, and the SCO_CONNECTED
 * broadcast later plays it. The constructor registers the broadcast receiver and shutdown must
 * unregister it; inCall, speakerOn, audioSettingsSaved and bluetoothScoStarted are shared by every
 * path.
 */
package com.fennora.osmo.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.ui.OsmoService;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundManager implements MediaPlayer.OnCompletionListener {
	private Context context = null;
	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	private Vibrator vibrator = null;
	private Handler handler = new Handler();
	/**
	 * Set when startBluetoothSco has asked for SCO. It is cleared by SCO_DISCONNECTED,
	 * stopBluetoothSco and setInGSMCall(true), and repaired when the audio manager reports SCO
	 * off.
	 */
	private AtomicBoolean bluetoothScoStarted = new AtomicBoolean(false);
	/**
	 * Null means no user choice; false makes startBluetoothSco refuse every automatic start until
	 * userRequestBluetoothOn runs or a call ends.
	 */
	private Boolean userBluetoothRequest = null;
	/**
	 * Passed to vibrate with repeat index 0: wait 0 ms, vibrate 500 ms, pause 1000 ms, and repeat
	 * until cancel.
	 */
	private static long[] vibratePattern = new long[] { 0, 500, 1000 };
	private boolean looping = false;
	private int toneResId = 0;
	private boolean speakerOn = false;
	private boolean streamMuted = false;
	/**
	 * Guards the saved* snapshot so that it is taken once and kept until a full restore clears
	 * this flag.
	 */
	private boolean audioSettingsSaved = false;
	private boolean savedSpeakerOn = false;
	private boolean savedMicMuted = false;
	private int savedAudioMode = AudioManager.MODE_INVALID;
	private boolean inCall = false;
	private boolean incomingRing = false;
	private Uri ringtoneUri;
	/**
	 * Set when playback waits for SCO to connect; SCO_CONNECTED replays the tone only while this
	 * is true.
	 */
	private boolean playing = false;

	// Register to receive messages.
	// We are registering an observer (eventReceiver) to receive Intents
	// with actions named SoundManager.ACTION.
	public static final String ACTION = "com.fennora.osmo.ACTION_SOUND_MANAGER";
	public static final String EXTRA_EVENT_TYPE = "sound_manager_event_type";

	// Receives the sound manager events.
	BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("[SoundManager]", "onEvent " + intent + " inCall " + inCall);
			// Intents with no event type get -1, match no case and are ignored.
			switch (intent.getIntExtra(EXTRA_EVENT_TYPE, -1)) {
			case Bluetooth.EventType.DEVICE_CONNECTED:
				Log.d("[SoundManager]", "onEvent DEVICE_CONNECTED");
				if (inCall) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The headset is checked again when the delayed task runs, so a device
							// that has gone in the meantime does not start SCO.
							if (isBluetoothHeadsetConnected()) {
								startBluetoothSco();
							}
						}
					}, 1000);
				}
				break;
			case Bluetooth.EventType.DEVICE_DISCONNECTED:
				Log.d("[SoundManager]", "onEvent DEVICE_DISCONNECTED");
				if (inCall) {
					if (audioManager.isBluetoothScoOn()) {
						stopBluetoothSco();
					}
				}
				break;
			case Bluetooth.EventType.SCO_CONNECTED:
				Log.d("[SoundManager]", "onEvent SCO_CONNECTED");

				// Every SCO connection switches to communication mode, but SCO audio is routed
				// only during a call or an incoming ring.
				setAudioMode(AudioManager.MODE_IN_COMMUNICATION);

				if (inCall || incomingRing) {
					audioManager.setBluetoothScoOn(true);
				}

				if (playing) {
					// Resumes playback that was deferred until SCO connected, with the looping
					// choice recorded when it was deferred.
					playRingtone(looping);
				}
				break;
			case Bluetooth.EventType.SCO_CONNECTING:
				Log.d("[SoundManager]", "onEvent SCO_CONNECTING ...");
				break;
			case Bluetooth.EventType.SCO_DISCONNECTED:
				Log.d("[SoundManager]", "onEvent SCO_DISCONNECTED");
				bluetoothScoStarted.set(false);
				// During a call the mode stays as it is, so only audio outside calls goes back to
				// normal mode.
				if (!inCall) {
					setAudioMode(AudioManager.MODE_NORMAL);
				}
				break;
			case Bluetooth.EventType.CALL_MOVED:
				Log.d("[SoundManager]", "onEvent CALL_MOVED");
				if (isBluetoothHeadsetConnected()) {
					startBluetoothSco();
				}
				break;
			}
		}
	};

	public SoundManager(Context c) {
		context = c;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// Register for sound manager events.
		Log.d("[SoundManager]", "Register for sound manager events.");
		// Stays registered until shutdown is called.
		LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, new IntentFilter(SoundManager.ACTION));
	}

	public void shutdown() {
		// Stop listen for sound manager event.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
		Log.d("[SoundManager]", "Unregistered from sound manager events.");
	}

	/**
	 * Setting the current value again does nothing. On entry it takes transient voice-call focus,
	 * switches to communication mode, unmutes the mic and starts SCO if a headset is present. On
	 * exit it stops SCO, restores settings, goes back to normal mode and releases focus.
	 */
	public synchronized void setInCall(boolean inCall) {
		if (this.inCall == inCall) {
			Log.d("[SoundManager]", "setInCall " + inCall + " is already set, ignored");
			return;
		}

		Log.d("[SoundManager]", "setInCall " + inCall);

		this.inCall = inCall;
		// Clearing the ring flag before restoreAudioSettings keeps that method from skipping the
		// restore as a ring stop.
		incomingRing = false;
		if (this.inCall) {
			audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
			setMicrophoneMute(false);

			if (isBluetoothHeadsetConnected()) {
				if (!audioManager.isBluetoothScoOn()) {
					startBluetoothSco();
				}
			}
		} else {
			stopBluetoothSco();

			// inCall is already false here, so a saved snapshot is restored in full rather than
			// kept in call mode.
			restoreAudioSettings();
			setAudioMode(AudioManager.MODE_NORMAL);

			audioManager.abandonAudioFocus(null);

			if (userBluetoothRequest != null) {
				Log.v("[SoundManager]", "End call. Reset manual change of bluetooth");
				userBluetoothRequest = null;
			}
		}
	}

	public synchronized void setSpeakerOn(boolean on) {
		Log.d("[SoundManager]", "setSpeakerOn " + on);
		speakerOn = on;
		setSpeakerphone(speakerOn);

		OsmoService.dh.setSpeakerphoneOn(context, speakerOn);

		// Turning the speaker off tries to move audio to Bluetooth; startBluetoothSco does nothing
		// without a headset or after the user turned Bluetooth off.
		if (speakerOn) {
			stopBluetoothSco();
		} else {
			startBluetoothSco();
		}
	}

	public boolean isSpeakerPhoneOn() {
		return audioManager.isSpeakerphoneOn();
	}

	public boolean isMicrophoneMuted() {
		return audioManager.isMicrophoneMute();
	}

	public synchronized void playRingToneUri(Uri uri) {
		Log.d("[SoundManager]", "Play ringing tone uri " + uri);
		ringtoneUri = uri;
		toneResId = 0;
		incomingRing = true;

		// In vibrate mode with no wired headset, settings are saved and music muted before an
		// endless vibration starts, which only stop() cancels.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && !isHeadphonesConnected()) {
			saveAudioSettings();
			muteMusicStream(true);
			vibrator.vibrate(vibratePattern, 0);
		}

		// With no URI, only the vibration (if any) happens.
		if (ringtoneUri != null)
			playRouted(false, 1);
	}

	public synchronized void playToneResId(int resId) {
		Log.d("[SoundManager]", "Play tone raw id " + resId);
		ringtoneUri = null;
		toneResId = resId;
		incomingRing = false;

		// Tones loop and use the voice-call stream, because in_call is passed as true.
		playRouted(true, 1);
	}

	private synchronized void playRouted(boolean in_call, int loop) {
		// Cleared so that only the deferred Bluetooth path below sets it again.
		playing = false;

		if (isBluetoothHeadsetConnected()) {
			playRoutedTone(loop);
		} else {
			playTone(in_call, loop);
		}
	}

	private synchronized void playRoutedTone(int loop) {
		// With SCO already on, playback starts at once. Otherwise the request is recorded and SCO
		// started. A one-shot sound (loop 0) leaves playing false, so nothing is replayed when SCO
		// connects.
		if (audioManager.isBluetoothScoOn()) {
			playRingtone(loop > 0);
		} else {
			looping = loop > 0;
			playing = loop > 0;
			startBluetoothSco();
		}
	}

	public synchronized void playSoundOnce(int resId) {
		Log.d("[SoundManager]", "Play tone raw id " + resId);
		ringtoneUri = null;
		toneResId = resId;
		incomingRing = false;

		// Plays once on the notification stream unless a call is active; startPlayback then adds
		// the completion listener that restores settings.
		playRouted(false, 0);
	}

	public synchronized void stop() {
		Log.d("[SoundManager]", "stop");
		// A stopped ring is over, so the settings that it saved are restored.
		incomingRing = false;
		restoreAudioSettings();
		// Clearing playing afterwards also drops any playback still waiting for SCO.
		vibrator.cancel();
		playing = false;
	}

	public synchronized void pause() {
		Log.d("[SoundManager]", "pause");
		// stop releases the player through restoreAudioSettings, so a later resume finds no player
		// and does nothing.
		stop();
	}

	public synchronized void resume() {
		Log.d("[SoundManager]", "resume");
		if (mediaPlayer != null) {
			mediaPlayer.start();
			playing = true;
		}
	}

	/**
	 * Registered only for non-looping playback in startPlayback.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d("[SoundManager]", "onCompletion");
		restoreAudioSettings();
		playing = false;
	}

	public void userRequestBluetoothOn() {
		userBluetoothRequest = true;
		startBluetoothSco();
	}

	public void userRequestBluetoothOff() {
		userBluetoothRequest = false;
		stopBluetoothSco();
	}

	public boolean isBluetoothServiceEnabled() {
		return OsmoService.getBluetoothService().isBluetoothEnabled();
	}

	public boolean isBluetoothHeadsetConnected() {
		boolean result = false;
		BluetoothService btservice = OsmoService.getBluetoothService();
		// All three must hold: Bluetooth enabled, SCO usable off-call, and a headset connected.
		result = btservice.isBluetoothEnabled() && audioManager.isBluetoothScoAvailableOffCall() && btservice.isBluetoothHeadsetConnected();
		Log.v("[SoundManager]", "isBluetoothHeadsetConnected " + result);
		return result;
	}

	public boolean isBluetoothScoOn() {
		return (isBluetoothHeadsetConnected() && audioManager.isBluetoothScoOn());
	}

	private synchronized void startBluetoothSco() {
		if (userBluetoothRequest != null && !userBluetoothRequest) {
			Log.v("[SoundManager]", "User manually stopped the bluetooth.");
			return;
		}

		// Clears a stale flag left when SCO dropped without a disconnect event, so SCO can be
		// requested again.
		if (!audioManager.isBluetoothScoOn() && bluetoothScoStarted.get()) {
			Log.v("[SoundManager]", "startBluetoothSCOIfPossible. Repair atomic value to " + bluetoothScoStarted.get());
			bluetoothScoStarted.set(false);
		}

		Log.d("[SoundManager]", "startBluetoothSCOIfPossible. Atomic value " + bluetoothScoStarted.get());
		// compareAndSet lets only one caller start SCO even if the flag changes between the get
		// and the set.
		if (isBluetoothHeadsetConnected() && !bluetoothScoStarted.get() && bluetoothScoStarted.compareAndSet(false, true)) {
			setSpeakerphone(false);
			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);

			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			Log.d("[SoundManager]", "Audio manager SCO start.");
		}
		Log.d("[SoundManager]", "Bluetooth SCO Active " + bluetoothScoStarted.get());
	}

	private synchronized void stopBluetoothSco() {
		Log.d("[SoundManager]", "stopBluetoothSCOIfActive");
		// Mode always returns to normal here, even during a call.
		bluetoothScoStarted.set(false);
		audioManager.setBluetoothScoOn(false);
		audioManager.stopBluetoothSco();
		setAudioMode(AudioManager.MODE_NORMAL);
	}

	public synchronized void setInGSMCall(boolean gsm_call) {
		Log.d("[SoundManager]", "setInGSMCall " + gsm_call);
		if (gsm_call) {
			bluetoothScoStarted.set(false);

			if (audioManager.isBluetoothScoOn()) {
				audioManager.stopBluetoothSco();
			}
		} else {
			// After the GSM call ends, SCO is retried one second later, with startBluetoothSco's
			// usual checks.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startBluetoothSco();
				}
			}, 1000);
		}
	}

	public boolean isHeadphonesConnected() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		// A null receiver returns the last sticky headset-plug intent; state 1 means plugged, and
		// no intent counts as unplugged.
		Intent intent = context.registerReceiver(null, intentFilter);
		return (intent != null && intent.getIntExtra("state", 0) == 1);
	}

	private void setDataSource() throws IOException {
		try {
			// A toneResId of 0 selects ringtoneUri; any other value selects the raw resource.
			if (toneResId == 0) {
				mediaPlayer.setDataSource(context, ringtoneUri);
			} else {
				// Play a raw resource tone.
				AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(toneResId);
				try {
					mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				} finally {
					// Closed once setDataSource returns; the player keeps its own reference to the
					// descriptor.
					descriptor.close();
				}

				final double volumeLoss = 0;
				final float volume = (float) (1 - (Math.log(volumeLoss) / Math.log(100)));

				mediaPlayer.setVolume(volume, volume);
			}
		} catch (IOException ex) {
			Log.e("[SoundManager]", "Cannot set the selected Audio: [" + toneResId + "] [" + ringtoneUri + "]", ex);
			// On failure the default ringtone is used and toneResId is cleared so later plays take
			// the URI branch; a failure there propagates to the caller.
			toneResId = 0;
			ringtoneUri = DeviceHandler.getDefaultUnifyRingtone(context);
			mediaPlayer.setDataSource(context, ringtoneUri);
		}
	}

	private synchronized void playTone(boolean in_call, int loop) {
		// Only one player exists at a time; vibration is cancelled only if the old player was
		// looping and still playing.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying() && looping)
				vibrator.cancel();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Takes the snapshot before the mode or stream changes; if one is already held, the
		// original is kept.
		saveAudioSettings();
		looping = loop > 0;

		mediaPlayer = new MediaPlayer();
		try {
			setDataSource();
			// Stream choice: during a call, or for in_call tones, voice call in communication
			// mode; an incoming ring uses the ring stream with music muted; anything else uses
			// notification.
			if (inCall || in_call) {
				setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			} else {
				if (incomingRing) {
					muteMusicStream(true);

					mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				} else {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				}
			}

			if (inCall) {
				muteMusicStream(true);
				setSpeakerphone(speakerOn);
			}

			startPlayback(looping);
		} catch (Exception ex) {
			ex.printStackTrace();
			restoreAudioSettings();
		}
	}

	/**
	 * Bluetooth path: the flag only sets looping, and sound always goes to the voice-call stream
	 * in communication mode. The speakerphone is on only for an incoming ring.
	 */
	private synchronized void playRingtone(boolean in_call) {
		if (mediaPlayer != null && mediaPlayer.isPlaying() && looping) {
			vibrator.cancel();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// A ring that arrives during a call is not played.
		if (inCall && incomingRing) {
			Log.d("[SoundManager]", "Don't play incoming ringing when in call...");
			return;
		}

		looping = in_call;
		mediaPlayer = new MediaPlayer();
		try {
			setDataSource();
			muteMusicStream(true);

			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
			setSpeakerphone(incomingRing);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			startPlayback(in_call);
		} catch (Exception ex) {
			ex.printStackTrace();
			restoreAudioSettings();
		}
	}

	private synchronized void startPlayback(boolean in_call) throws IOException {
		// Looping playback never completes, so only one-shot playback gets the listener that
		// restores settings.
		if (!looping)
			mediaPlayer.setOnCompletionListener(this);

		mediaPlayer.setLooping(in_call);
		// prepare is synchronous and throws on failure, which the caller catches.
		mediaPlayer.prepare();

		mediaPlayer.start();

		Log.d("[SoundManager]", "playAudio " + looping);
	}

	private void saveAudioSettings() {
		Log.d("[SoundManager]", "saveAudioSettings " + audioSettingsSaved);
		if (!audioSettingsSaved) {
			savedSpeakerOn = audioManager.isSpeakerphoneOn();
			savedAudioMode = audioManager.getMode();
			savedMicMuted = audioManager.isMicrophoneMute();

			audioSettingsSaved = true;
		}

		Log.d("[SoundManager]", "saveAudioSettings: mSavedAudioManagerMode = " + audioModeName(savedAudioMode) + ", Speaker: "
				+ (savedSpeakerOn ? "ON" : "OFF") + ", Microphone: " + (savedMicMuted ? "MUTE" : "ON"));
	}

	/**
	 * The player is always released. A ring stop leaves settings alone; a call stop keeps
	 * communication mode and the chosen speaker and stays saved; otherwise the snapshot is
	 * restored, music unmuted, speakerOn reset and the flag cleared.
	 */
	private void restoreAudioSettings() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (!audioSettingsSaved) {
			Log.d("[SoundManager]", "restoreAudioSettings: Nothing to restore.");
		} else if (incomingRing) {
			Log.d("[SoundManager]", "restoreAudioSettings: This is an incoming call stop restoring.");
		} else if (inCall) {
			Log.d("[SoundManager]", "restoreAudioSettings: This is a call stop restoring, mode is communication and speaker is "
					+ ((speakerOn) ? "on" : "off") + ".");
			setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
			setSpeakerphone(speakerOn);
		} else {
			muteMusicStream(false);
			setSpeakerphone(savedSpeakerOn);
			setAudioMode(savedAudioMode);
			setMicrophoneMute(savedMicMuted);

			// Reset speaker on to off.
			speakerOn = false;
			audioSettingsSaved = false;
			Log.d("[SoundManager]", "restoreAudioSettings: mSavedAudioManagerMode = " + audioModeName(savedAudioMode) + ", Speaker: "
					+ (savedSpeakerOn ? "ON" : "OFF") + ", Microphone: " + (savedMicMuted ? "MUTE" : "ON"));
		}
	}

	private void muteMusicStream(boolean mute) {
		Log.d("[SoundManager]", "muteAudioManager: music stream mute is '" + streamMuted + "' set to '" + mute + "'");
		// streamMuted caches the last value set, so calls that change nothing are skipped.
		if (streamMuted != mute) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
			streamMuted = mute;
		}
	}

	private void setAudioMode(int mode) {
		// The mode is set only when it differs from the current one.
		if (audioManager.getMode() == mode) {
			Log.v("[SoundManager]", "AUDIO_MODE is already in " + audioModeName(mode));
			return;
		}

		audioManager.setMode(mode);

		Log.d("[SoundManager]", "AUDIO_MODE set to " + audioModeName(mode));
	}

	private void setSpeakerphone(boolean on) {
		if (isSpeakerPhoneOn() == on) {
			Log.v("[SoundManager]", "Speaker already " + ((on) ? "on" : "off") + "!");
			return;
		}
		audioManager.setSpeakerphoneOn(on);
	}

	private void setMicrophoneMute(boolean on) {
		if (isMicrophoneMuted() == on) {
			Log.v("[SoundManager]", "Mute already " + ((on) ? "on" : "off") + "!");
			return;
		}
		audioManager.setMicrophoneMute(on);
	}

	/**
	 * Gives readable mode names for the log; unknown values get a message that includes the
	 * number.
	 */
	private String audioModeName(int mode) {
		switch (mode) {
		case AudioManager.MODE_INVALID:
			return "MODE_INVALID";
		case AudioManager.MODE_CURRENT:
			return "MODE_CURRENT";
		case AudioManager.MODE_NORMAL:
			return "MODE_NORMAL";
		case AudioManager.MODE_RINGTONE:
			return "MODE_RINGTONE";
		case AudioManager.MODE_IN_CALL:
			return "MODE_IN_CALL";
		case AudioManager.MODE_IN_COMMUNICATION:
			return "MODE_IN_COMMUNICATION";
		}
		return "Audio mode [" + mode + "] unknown.";
	}
}
