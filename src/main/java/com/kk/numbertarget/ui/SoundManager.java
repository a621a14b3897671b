/*
 * Plays game music and effects through one SoundPool owned by a single eagerly created instance.
 * init must run before any play, pause or stop call, because it creates the pool and maps sound
 * keys 1 to 4 to loaded pool IDs. One music stream and one looping effect stream are tracked by
 * stream ID, with -1 meaning none; pause and resume act on both, and stopAll stops and forgets
 * both.
 */
package com.kk.numbertarget.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.kk.numbertarget.config.GameSettings;

import id.antbeedev.number.target.R;

import java.util.HashMap;

public class SoundManager {

	private static final String TAG = SoundManager.class.toString();
	private static final SoundManager instance = new SoundManager();

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private float volume;
	private Context context;
	private boolean paused = false;
	int defaultPriority = 1;
	int defaultLoop = 0;
	float playbackRate = 1.0f;
	private int musicStreamId = -1;
	private int effectStreamId = -1;
	private boolean effectPlayed = false;

	private SoundManager() {

	}

	public static SoundManager getInstance() {
		return instance;
	}

	public void playSound(int soundId) {
		if (GameSettings.volumeEnabled) {
			// A key other than 1 to 4 makes soundIds.get return null, and unboxing it throws
			// NullPointerException.
			soundPool.play(soundIds.get(soundId), volume, volume, 2, 0, playbackRate);
		}
	}

	/**
	 * Starts music once. While musicStreamId is set, later calls resume that stream and ignore
	 * repeat. Stops and forgets any effect stream.
	 */
	public void playMusic(int soundId, int repeat) {
		if (effectStreamId != -1)
			soundPool.stop(effectStreamId);
		effectStreamId = -1;

		if (musicStreamId == -1)
			musicStreamId = soundPool.play(soundIds.get(soundId), volume, volume, 1, repeat, this.playbackRate);
		else
			soundPool.resume(musicStreamId);
	}

	public void init(Context context) {
		this.context = context;
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(1, soundPool.load(context, R.raw.game_music, 1));
		soundIds.put(2, soundPool.load(context, R.raw.click, 1));
		soundIds.put(3, soundPool.load(context, R.raw.count_down_start, 1));
		soundIds.put(4, soundPool.load(context, R.raw.explosion, 1));
		AudioManager mgrAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Volume is taken from the system stream level once, at init time, as a 0..1 gain.
		volume = mgrAudio.getStreamVolume(AudioManager.STREAM_SYSTEM)
				/ (float) mgrAudio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	public void pauseMusic() {
		// Does nothing when no music stream exists, so an effect playing alone is not paused here.
		if (musicStreamId != -1) {
			paused = true;
			soundPool.pause(musicStreamId);
			if (effectStreamId != -1)
				soundPool.pause(effectStreamId);

		}
	}

	public void playEffect(int soundId) {

		// effectPlayed is never cleared, so the looping effect starts at most once for the
		// singleton's life, even after stopAll.
		if (!effectPlayed) {

			effectPlayed = true;
			if (effectStreamId == -1) {

				// A loop value of -1 repeats until playMusic or stopAll stops the stream.
				effectStreamId = soundPool.play(soundIds.get(soundId), volume, volume, 2, -1, playbackRate);
			}
		}
	}

	public void resumeMusic() {
		if (paused) {

			if (musicStreamId != -1) {

				soundPool.resume(musicStreamId);
			}
			paused = false;
			if (effectStreamId != -1)
				soundPool.resume(effectStreamId);

		}
	}

	public void stopAll() {
		if (musicStreamId != -1) {
			soundPool.stop(musicStreamId);
			musicStreamId = -1;
		}

		if (effectStreamId != -1) {
			soundPool.stop(effectStreamId);
			effectStreamId = -1;
		}
	}

}
