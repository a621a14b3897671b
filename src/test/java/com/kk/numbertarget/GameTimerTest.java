/*
 * Checks GameTimer's tick reporting through a subclass that records every onTick value. The
 * expected lists report whole seconds played, and no ticks arrive while the timer is paused or
 * stopped. Time played before a pause carries over on resume, and start after stop counts from 0
 * again. Repeated pause and resume counts the played time only once.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;

import com.kk.numbertarget.ui.GameTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameTimerTest {

	private final List<Integer> ticks = new ArrayList<>();
	private final GameTimer timer = new GameTimer(RuntimeEnvironment.getApplication()) {
		@Override
		public void onTick(int secs) {
			ticks.add(secs);
		}
	};

	private List<Integer> run(int ms) {
		int from = ticks.size();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		return ticks.subList(from, ticks.size());
	}

	@Test
	public void banksRunningTimeAcrossPauseAndStops() {
		timer.start();
		assertEquals(Arrays.asList(0, 0, 0, 0, 1), run(1200));
		timer.pause();
		assertTrue(run(5000).isEmpty());
		timer.resume();
		assertEquals(Arrays.asList(1, 1, 1, 2, 2, 2), run(1500));
		timer.stop();
		assertTrue(run(3000).isEmpty());
		timer.start();
		assertEquals(Arrays.asList(0), run(0));
	}

	@Test
	public void pauseBanksPlayedTimeOnce() {
		timer.start();
		run(1500);
		timer.pause();
		timer.resume();
		timer.pause();
		timer.resume();
		assertEquals(Arrays.asList(1), run(0));
	}
}
