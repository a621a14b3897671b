package com.kk.numbertarget.config;

import id.antbeedev.number.target.R;

/**
 * Settings shared by the screens in static fields. The sound flags start true, as AppPreferences'
 * defaults do, until HomeActivity copies the stored values in.
 */
public class GameSettings {
	public static final int MODE_CLASSIC = 0;
	public static final int MODE_TIMED = 1;
	public static final int MODE_CHALLENGE = 2;

	public static boolean volumeEnabled = true;
	public static boolean musicEnabled = true;

	public static int gameMode = MODE_CLASSIC;

	// Indexed by cell value: 0 is the empty tile, 1 to 9 the number tiles.
	public static int[] numberImages = { R.drawable.number_empty, R.drawable.number_1,
			R.drawable.number_2, R.drawable.number_3, R.drawable.number_4, R.drawable.number_5,
			R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9 };
}
