/*
 * Exercises the home screen end to end: splash timing and the cleared mode, choosing a mode and
 * playing, unlocking modes by rewarded video or by sharing once the share-target package is
 * installed, sound and music settings across a restart, board sound effects, help and the share
 * chooser. Host.reset runs before each test and is called again partway through the sound test.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.kk.numbertarget.activities.GameBoardActivity;
import com.kk.numbertarget.activities.HelpActivity;
import com.kk.numbertarget.activities.HomeActivity;
import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.storage.GameState;
import com.kk.numbertarget.ui.SoundManager;

import id.antbeedev.number.target.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static boolean checked(View mode) {
		return mode.findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
	}

	private static ShadowSoundPool pool() {
		// Reads SoundManager's private soundPool by reflection, so the shadow can report which
		// resources were played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
	}

	@Test
	public void launchShowsSplashThenHomeWithModeCleared() throws Exception {
		Activity home = Host.home();
		// A mode chosen before launch is cleared: after the splash starts, the stored mode is 0
		// and both extra modes are locked. The splash is full screen and does not start home
		// within 960 ms; by 1060 ms it is finishing and home shows Normal checked.
		Host.tap(home, home.findViewById(R.id.mode_progressive));
		Activity splash = Host.launch();
		assertTrue(GameState.additiveLocked && GameState.progressiveLocked);
		assertEquals(0, AppPreferences.getInstance().getGameMode());
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Host.frames(splash, 960);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		Host.frames(splash, 100);
		assertTrue(splash.isFinishing());
		home = Host.next(splash);
		assertTrue(home instanceof HomeActivity);
		assertTrue(checked(home.findViewById(R.id.mode_normal)));
		assertFalse(checked(home.findViewById(R.id.mode_progressive)));
	}

	@Test
	public void modeTapsStoreCheckAndSetLevelThenPlay() throws Exception {
		Activity home = Host.home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnPlay).getVisibility());
		int[] modes = { R.id.mode_additive, R.id.mode_progressive, R.id.mode_normal };
		// Tapping Additive, Progressive and Normal in turn gives levels 1, 2 and 0 (level % 3).
		// Each level is also stored as the mode, and only the tapped tile is checked. Play then
		// starts GameBoardActivity.
		for (int level = 1; level <= 3; level++) {
			Host.tap(home, home.findViewById(modes[level - 1]));
			for (int i = 0; i < 3; i++)
				assertEquals(i == level - 1, checked(home.findViewById(modes[i])));
			assertEquals(level % 3, GameState.currentLevel);
			assertEquals(level % 3, AppPreferences.getInstance().getGameMode());
		}
		Host.tap(home, home.findViewById(R.id.btnPlay));
		assertEquals(GameBoardActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutWhatsAppBothModesUnlock() throws Exception {
		Activity home = Host.home();
		// With no share target installed, both extra modes are enabled and have no lock icon.
		for (int id : new int[] { R.id.mode_additive, R.id.mode_progressive }) {
			View mode = home.findViewById(id);
			assertTrue(mode.isEnabled());
			assertEquals(View.GONE, mode.findViewById(R.id.img_lock).getVisibility());
		}
		assertFalse(GameState.additiveLocked || GameState.progressiveLocked);
	}

	@Test
	public void withWhatsAppRewardAndShareUnlock() throws Exception {
		// With the share-target package installed, declining the first dialog leaves Additive
		// unchecked with the share icon. A reward through the rewarded video listener unlocks and
		// checks it. Accepting on Progressive sends a share intent to that package, but the mode
		// unlocks only after home pauses and resumes, which sets level 2. On a new home, Additive
		// is still unlocked.
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		shadowOf(InstrumentationRegistry.getInstrumentation().getTargetContext().getPackageManager())
				.installPackage(whatsApp);
		Activity home = Host.home();
		Host.tap(home, home.findViewById(R.id.mode_additive));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		home = recreateHome(); // the stored mode is still the locked Additive
		View additive = home.findViewById(R.id.mode_additive);
		View progressive = home.findViewById(R.id.mode_progressive);
		assertEquals(R.drawable.ic_share_white, res(additive.findViewById(R.id.img_lock)));
		assertFalse(checked(additive));
		MobileAds.getRewardedVideoAdInstance(home).getRewardedVideoAdListener().onRewarded(new RewardItem() {
			public String getType() {
				return "mode";
			}

			public int getAmount() {
				return 1;
			}
		});
		assertTrue(checked(additive) && !GameState.additiveLocked);
		assertEquals(View.GONE, additive.findViewById(R.id.img_lock).getVisibility());

		Host.tap(home, progressive);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.frames(home, 100);
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(GameState.progressiveLocked);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		assertTrue(checked(progressive) && !checked(additive) && !GameState.progressiveLocked);
		assertEquals(2, GameState.currentLevel);
		home = recreateHome();
		Host.tap(home, home.findViewById(R.id.mode_additive));
		assertTrue(checked(home.findViewById(R.id.mode_additive)));
	}

	private static Activity recreateHome() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Runs 3.5 s of frames after setup, so delayed work on the new home is done before the
		// checks.
		Host.frames(home, 3500);
		return home;
	}

	@Test
	public void soundAndMusicAreStoredAndReadBackOnNextHome() throws Exception {
		Activity home = Host.home();
		// Music plays on the first home. Turning volume and music off clears both statics and
		// stored flags. After the restart, home plays no music and shows both off icons. Turning
		// music back on sets the static and the stored flag, swaps the icon and plays music.
		assertTrue(pool().wasResourcePlayed(R.raw.game_music));
		Host.tap(home, home.findViewById(R.id.menu_volume));
		Host.tap(home, home.findViewById(R.id.menu_music));
		assertFalse(GameSettings.volumeEnabled || GameSettings.musicEnabled);
		assertFalse(AppPreferences.getInstance().isVolumeEnabled() || AppPreferences.getInstance().isMusicEnabled());
		setUp(); // next process: statics cleared, preferences kept
		home = Host.home();
		assertFalse(GameSettings.volumeEnabled || GameSettings.musicEnabled || pool().wasResourcePlayed(R.raw.game_music));
		assertEquals(R.drawable.ic_sound_off, res(home.findViewById(R.id.menu_volume)));
		assertEquals(R.drawable.ic_music_off, res(home.findViewById(R.id.menu_music)));
		Host.tap(home, home.findViewById(R.id.menu_music));
		assertTrue(GameSettings.musicEnabled && AppPreferences.getInstance().isMusicEnabled());
		assertEquals(R.drawable.ic_music_on, res(home.findViewById(R.id.menu_music)));
		assertTrue(pool().wasResourcePlayed(R.raw.game_music));
	}

	@Test
	public void boardEffectsPlayOnlyWhileSoundIsOn() throws Exception {
		Activity home = Host.home();
		// A tap on the grid plays the click sound while volume is on. Turning volume off stores
		// the flag and swaps the icon. The clear tap and clearPlayed come before the second grid
		// tap, so only that tap is checked for sound.
		Host.tap(home, home.findViewById(R.id.btnPlay));
		Activity board = Host.next(home);
		Host.frames(board, 500);
		View grid = board.findViewById(R.id.grid_view);
		Host.tap(board, grid);
		assertTrue(pool().wasResourcePlayed(R.raw.click));
		Host.tap(board, board.findViewById(R.id.menu_volume));
		assertFalse(GameSettings.volumeEnabled || AppPreferences.getInstance().isVolumeEnabled());
		assertEquals(R.drawable.ic_sound_off, res(board.findViewById(R.id.menu_volume)));
		Host.tap(board, board.findViewById(R.id.menu_clear));
		pool().clearPlayed();
		Host.tap(board, grid);
		assertFalse(pool().wasResourcePlayed(R.raw.click));
	}

	@Test
	public void helpShowsHowToPlayAndBackReturns() throws Exception {
		Activity home = Host.home();
		Host.tap(home, home.findViewById(R.id.menu_help));
		Activity help = Host.next(home);
		assertTrue(help instanceof HelpActivity);
		// The help text is the first child of the scroll view that is the content root; back
		// finishes only the help screen.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
		help.onBackPressed();
		assertTrue(help.isFinishing() && !home.isFinishing());
	}

	@Test
	public void shareOpensChooserWithShareTextAndPackage() throws Exception {
		Activity home = Host.home();
		// Share wraps an ACTION_SEND intent in a chooser, and its text is the share string
		// followed by this app's package name.
		Host.tap(home, home.findViewById(R.id.menu_share));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.app_share_text) + home.getPackageName(),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
