/*
 * Persists the player's settings (music, volume, first-play flag, game mode and a stored JSON
 * string) in one SharedPreferences file through a lazily built singleton. init must run before
 * getInstance, because the constructor reads the static appContext and getInstance returns null
 * until init has run. Each setter opens an editor, writes one key and commits synchronously, and
 * each getter supplies a default when its key is absent.
 */
package com.kk.numbertarget.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class AppPreferences {
	private static final String KEY_MUSIC_ENABLE = "KEY_MUSIC_ENABLE";
	private static final String KEY_VOLUME_ENABLE = "KEY_VOLUME_ENABLE";
	private static final String KEY_GAME_PLAY_FIRST_TIME = "KEY_GAME_PLAY_FIRST_TIME";
	private static final String KEY_MORE_APP_JSON = "KEY_MORE_APP_JSON";
	private static final String KEY_GAME_MODE = "KEY_GAME_MODE";

	private static AppPreferences instance = null;
	/**
	 * Each init call replaces this, but only the first call builds the instance, so a context
	 * passed later never changes which file is used.
	 */
	private static Context appContext;

	private SharedPreferences preferences;

	private AppPreferences() {
		String prefsKey = appContext.getPackageName();
		// the preferences file is named after the Base64-encoded package name
		prefsKey = Base64.encodeToString(prefsKey.getBytes(), Base64.DEFAULT);
		// Mode 0 is the private mode, so only this app can read the file.
		preferences = appContext.getSharedPreferences(prefsKey, 0);
	}

	public static AppPreferences getInstance() {
		return instance;
	}

	public static void init(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new AppPreferences();
		}
	}

	public void setGameMode(int gameMode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_GAME_MODE, gameMode);
		editor.commit();
	}

	public void setMoreAppJson(String moreAppJson) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_MORE_APP_JSON, moreAppJson);
		editor.commit();
	}

	public void setVolumeEnabled(boolean enabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_VOLUME_ENABLE, enabled);
		editor.commit();

	}

	public void setMusicEnabled(boolean enabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_MUSIC_ENABLE, enabled);
		editor.commit();

	}

	public boolean isVolumeEnabled() {
		// Volume, music and first-play all read true until a setter writes false.
		return preferences.getBoolean(KEY_VOLUME_ENABLE, true);
	}

	public void setGamePlayFirstTime(boolean gamePlayFirstTime) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_GAME_PLAY_FIRST_TIME, gamePlayFirstTime);
		editor.commit();

	}

	public boolean isMusicEnabled() {
		return preferences.getBoolean(KEY_MUSIC_ENABLE, true);
	}

	public String getMoreAppJson() {
		// Null when no JSON has been stored.
		return preferences.getString(KEY_MORE_APP_JSON, null);
	}

	public int getGameMode() {
		return preferences.getInt(KEY_GAME_MODE, 0);
	}

	/**
	 * After removal, getGameMode falls back to 0.
	 */
	public void clearGameMode() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_GAME_MODE);
		editor.commit();
	}

	public boolean isGamePlayFirstTime() {
		return preferences.getBoolean(KEY_GAME_PLAY_FIRST_TIME, true);
	}
}
