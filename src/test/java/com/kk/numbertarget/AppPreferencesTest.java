/*
 * Checks AppPreferences on a fresh store: the sound, music and first-play flags default to true,
 * the mode to 0 and the more-apps JSON to null; a stored mode reads back, and clearGameMode
 * returns it to 0.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;

import com.kk.numbertarget.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void defaultsAndClearGameMode() {
		Host.reset();
		AppPreferences.init(RuntimeEnvironment.getApplication());
		AppPreferences prefs = AppPreferences.getInstance();
		assertTrue(prefs.isVolumeEnabled());
		assertTrue(prefs.isMusicEnabled());
		assertTrue(prefs.isGamePlayFirstTime());
		assertEquals(0, prefs.getGameMode());
		assertNull(prefs.getMoreAppJson());
		prefs.setGameMode(2);
		assertEquals(2, prefs.getGameMode());
		prefs.clearGameMode();
		assertEquals(0, prefs.getGameMode());
	}
}
