/*
 * Decides how sound is routed and when audio focus is held while sounds play. startPlayer sets the
 * stream type and asks acquireFocus to start the player. During a call, starting waits until
 * Bluetooth SCO reports connected; ScoStateReceiver drains that queue. PlayerTracker records which
 * players are active and can take or release focus as the first starts or the last stops.
 * releaseFocus runs SessionEndTask, which restores the earlier route and drops focus, either at
 * once or after a delay through FocusReleaseTask. State is split across three locks: one for focus
 * and route, one for the player list, and one for SCO state and its queue.
 */
package com.bridemex.radarbot.sound;

import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AudioRouter
{
	/**
	 * Used only as the log tag for SCO start failures.
	 */
	private static final String TAG = "g";

	private int streamMode = AudioManager.STREAM_VOICE_CALL;
	private boolean bluetoothPreferred = false;
	boolean inCall = false;
	MediaRouter.RouteInfo selectedDevice;
	MediaRouter.RouteInfo previousDevice;
	/**
	 * How long SessionEndTask waits before dropping focus when the route was changed outside a
	 * call.
	 */
	long scoTimeoutMs = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private MediaRouter deviceManager;
	AudioManager audioManager;
	private final Context appContext;

	/**
	 * focusHeld tells whether a session is open; acquireFocus sets it and SessionEndTask clears
	 * it, both while holding this lock.
	 */
	final Object focusLock = new Object();
	boolean focusHeld;
	private Runnable sessionEndTask = new SessionEndTask(this);
	Runnable focusReleaseTask = new FocusReleaseTask(this);

	final Object playersLock = new Object();
	/**
	 * When true, PlayerTracker requests focus as the first player starts and releases it as the
	 * last one stops.
	 */
	boolean releaseWhenIdle = false;
	List<SoundPlayer> activePlayers = new ArrayList<>();
	private final SoundPlayer.PlayerListener playerListener = new PlayerTracker(this);

	final Object scoLock = new Object();
	/**
	 * Written by ScoStateReceiver from each broadcast; tasks queued while it is not CONNECTED wait
	 * in pendingScoTasks.
	 */
	int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
	final Queue<Runnable> pendingScoTasks = new LinkedList<>();
	final Handler scoHandler = new Handler(Looper.getMainLooper());
	private final BroadcastReceiver scoReceiver = new ScoStateReceiver(this);

	private static AudioRouter instance;
	/**
	 * Keeps the application context rather than the caller's, since the singleton outlives any
	 * single screen.
	 */
	private AudioRouter(Context context)
	{
		appContext = context.getApplicationContext();
		deviceManager = MediaRouter.getInstance(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		SoundPlayer.addListener(playerListener);
		registerScoReceiver();
	}

	/**
	 * Undoes the listener and receiver registration made in the constructor.
	 */
	@Override protected void finalize() throws Throwable {
        SoundPlayer.removeListener(playerListener);
        unregisterScoReceiver();
        super.finalize();
	}

	public static boolean isBluetoothScoAvailable()
	{
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		return btAdapter != null
				&& btAdapter.isEnabled()
				&& btAdapter.getProfileConnectionState(
						BluetoothProfile.HEADSET
				) == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * Starts a bluetooth sco communication
	 * @return 3000 if a new sco was started without error, 0 otherwise
	 */
	private long startSco()
	{
        // Turns SCO on only if a headset is connected and SCO is not already on; with no headset,
        // any SCO routing left on is switched off. A failure is logged and gives 0.
        if (isBluetoothScoAvailable()) {
            if (!audioManager.isBluetoothScoOn()) {
            	try {
            		audioManager.setBluetoothScoOn(true);
					audioManager.startBluetoothSco();
					return 3000;
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
        } else {
            if (audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
            }
        }
        return 0;
	}

	public void setBluetoothPreferred(boolean value)
	{
		bluetoothPreferred = value;
	}

	public void registerScoReceiver()
	{
		appContext.registerReceiver(scoReceiver,
				new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
	}

	/**
	 * Stops SCO only when it is currently on.
	 */
	final void stopSco()
	{
		if (audioManager.isBluetoothScoOn()) {
			audioManager.stopBluetoothSco();
		}
	}

	public void unregisterScoReceiver()
	{
		appContext.unregisterReceiver(scoReceiver);
	}

	public void releaseFocus()
	{
		// SessionEndTask reselects a MediaRouter route and schedules on the handler, so it runs on
		// the main looper.
		runOnMainThread(sessionEndTask);
	}

	public void requestFocus()
	{
		acquireFocus(null);
	}

	public void stopAll()
	{
		stopPlayers(true);
	}

	/**
	 * Returns the first route flagged as the device speaker, or null if there is none.
	 */
	public MediaRouter.RouteInfo findActiveDevice()
	{
		for (MediaRouter.RouteInfo dev : deviceManager.getRoutes()) {
			if (dev.isDeviceSpeaker()) return dev;
		}
		return null;
	}
	
	public int getStreamType()
	{
        // During a call this is always the voice-call stream. Otherwise it is voice call only when
        // streamMode is not voice call and Bluetooth is preferred, and music in every other case.
        if (inCall) return AudioManager.STREAM_VOICE_CALL;
		if (streamMode != AudioManager.STREAM_VOICE_CALL && bluetoothPreferred)
			return AudioManager.STREAM_VOICE_CALL;
		else
			return AudioManager.STREAM_MUSIC;
	}
	
	private void runOnMainThread(Runnable runnable)
	{
		// Runs at once on the main thread, otherwise posts to it, so the caller never waits.
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			handler.post(runnable);
	}

	public void setInCall(boolean value)
	{
		inCall = value;
	}

	public void stopPlayers(boolean andReleaseFocus)
	{
		synchronized (playersLock) {
			// SoundPlayer.stop notifies listeners, and PlayerTracker would remove entries from
			// activePlayers during this loop. Detaching the tracker first avoids changing the list
			// while it is being walked.
			SoundPlayer.removeListener(playerListener);
			for (SoundPlayer player : activePlayers) {
				try {
					// Each stop is guarded so one failing player does not leave later players
					// running.
					if (player.isPlaying())
						player.stop();
				}
				catch (Exception ignored) { }
			}
			activePlayers.clear();
            synchronized (scoLock) {
                // Clears queued SCO starts and delayed ones that were already posted, so a stopped
                // session does not start a sound late.
                scoHandler.removeCallbacksAndMessages(null);
                pendingScoTasks.clear();
			}
			if (andReleaseFocus) releaseFocus();
			SoundPlayer.addListener(playerListener);
		}
	}

	public static AudioRouter getInstance(Context context)
	{
		// The context is used only on the first call; later calls return the existing instance.
		if (instance == null) {
			instance = new AudioRouter(context);
		}
		return instance;
	}

	private void runWhenScoReady(Runnable newTask)
	{
		if (newTask == null) return;
		// Outside a call, the task runs at once with no SCO. In a call, it waits for both the
		// broadcast state and AudioManager to report SCO on.
		if (inCall) {
			synchronized (scoLock) {
				if (
						scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED &&
						audioManager.isBluetoothScoOn()
				) {
					newTask.run();
				} else {
					pendingScoTasks.add(newTask);
					// A second call while SCO is connecting only queues its task, so startSco is
					// not called twice.
					if (
							scoState != AudioManager.SCO_AUDIO_STATE_CONNECTING
					) {
						startSco();
					}
				}
			}
		} else {
			newTask.run();
		}
	}

	public void acquireFocus(Runnable newTask)
	{
        synchronized (focusLock) {
        	// If a session is already open, focus is not requested again; the task only waits for
        	// SCO when needed.
        	if (focusHeld) {
        		runWhenScoReady(newTask);
        		return;
			}
            // Remembers the device in use so SessionEndTask can restore it.
            previousDevice = selectedDevice = deviceManager.getSelectedRoute();
            // In a call, communication mode is used and the route is left alone. Otherwise the
            // device speaker is forced if Bluetooth is preferred.
            if (inCall) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                if (bluetoothPreferred) {
                    final MediaRouter.RouteInfo dev = findActiveDevice();
                    if (dev != null) {
                        // force bluetooth
                        dev.select();
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setBluetoothScoOn(false);
                        selectedDevice = dev;
                    }
                }
            }
			UiModeManager modeManager = (UiModeManager)appContext.getSystemService(Context.UI_MODE_SERVICE);
        	boolean isCarModeEnabled = modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR; 
        	// Focus is full transient if the route changed, if Bluetooth is preferred in car mode,
        	// or if a call is active. Otherwise ducking is allowed. For example, with no call and
        	// the speaker already selected, the mode is MAY_DUCK.
        	boolean deviceChanged = (selectedDevice != previousDevice) || (bluetoothPreferred && isCarModeEnabled);

        	deviceChanged = deviceChanged || inCall;
        	
			final int focusType = deviceChanged ?
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT :
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            audioManager.requestAudioFocus(null, getStreamType(), focusType);
        	focusHeld = true;
			runWhenScoReady(newTask);
		}
	}

	final void postDelayed(Runnable stopTask, long delayMillis)
	{
		handler.postDelayed(stopTask, delayMillis);
	}

	/**
	 * Called from PlayerTracker.onPrepare, before each player prepares. With Bluetooth preferred,
	 * API 21 and later use music attributes instead of a stream type.
	 */
	public void configureStream(MediaPlayer player)
	{
		int streamType = getStreamType();
		if (inCall) {
			player.setAudioStreamType(streamType);
		} else {
			if (bluetoothPreferred) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AudioAttributes attribs = new AudioAttributes.Builder()
							.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
							.build();
					player.setAudioAttributes(attribs);
				} else {
					player.setAudioStreamType(streamType);
				}
			} else {
				player.setAudioStreamType(streamType);
			}
		}
	}

	public void setReleaseWhenIdle(boolean value)
	{
        releaseWhenIdle = value;
	}

	public void startPlayer(SoundPlayer player)
	{
		// The stream type is set before focus is requested. The start itself may be delayed until
		// SCO connects.
		player.setAudioStreamType(getStreamType());
		acquireFocus(new PlayerStartTask(this, player));
	}
}
