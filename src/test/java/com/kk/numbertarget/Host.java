package com.kk.numbertarget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.storage.GameState;
import com.kk.numbertarget.ui.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Runs the game's screens under Robolectric as a device would: started from intents, drawn frame
 * by frame so that view animations play and their listeners fire.
 */
public final class Host {

	private Host() {
	}

	/** Clears the static state that outlives a test in the same sandbox. */
	public static void reset() {
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		GameState.currentLevel = 0;
		GameState.additiveLocked = true;
		GameState.progressiveLocked = true;
		GameState.subsetCells.clear();
		GameSettings.volumeEnabled = true;
		GameSettings.musicEnabled = true;
		ReflectionHelpers.setField(SoundManager.getInstance(), "musicStreamId", -1);
	}

	/** Builds, starts and resumes the activity that the intent names. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the activity that the given one asked for last, or returns null. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Launches the game and follows the splash to Home, whose entrance then plays out. */
	public static Activity home() throws ClassNotFoundException {
		Activity splash = launch();
		frames(splash, 1000);
		Activity home = next(splash);
		frames(home, 3500);
		return home;
	}

	/**
	 * Draws a frame every 20 ms for the given time, as the window's renderer would, and runs the
	 * main looper in between. Stops early once the activity finishes. Returns the last frame.
	 */
	public static Bitmap frames(Activity activity, int millis) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (int t = 0; t < millis && !activity.isFinishing(); t += 20) {
			bitmap.eraseColor(0);
			// The renderer stamps each frame's time before drawing; no surface does it here.
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
					SystemClock.uptimeMillis());
			root.draw(new Canvas(bitmap));
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		return bitmap;
	}

	/** A finger down and up on the view, then the frames that play its press and bounce. */
	public static void tap(Activity activity, View view) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		frames(activity, 400);
	}
}
