/*
 * Counts play time in whole seconds and reports it to a subclass through onTick about every 300
 * ms. start resets every counter and begins ticking, pause banks the current segment into
 * accumulatedTime and halts ticks, and resume opens a new segment. After stop, resume does nothing
 * until start runs again.
 */
package com.kk.numbertarget.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

public abstract class GameTimer {

	private long startTime = 0L;
	long elapsedTime = 0L;
	long accumulatedTime = 0L;
	long totalTime = 0L;
	private boolean running = false;

	/**
	 * Handler() binds to the Looper of the thread that builds it, so the timer must be created on
	 * a thread that has one.
	 */
	private Handler handler = new Handler();

	private Context context;
	private Runnable tickRunnable = new Runnable() {
		public void run() {
			if (running) {
				elapsedTime = SystemClock.uptimeMillis() - startTime;
				totalTime = accumulatedTime + elapsedTime;
				// Example: 4000 ms banked plus 2500 ms since resume gives 6500 ms, reported as 6.
				int secs = (int) (totalTime / 1000);

				onTick(secs);
				handler.postDelayed(this, 300);
			}
		}
	};

	public GameTimer(Context c) {
		context = c;
	}

	// controller method to start the timer
	public void start() {
		running = true;
		accumulatedTime = 0L;
		totalTime = 0L;
		elapsedTime = 0L;
		startTime = 0L;
		resume();

	}

	// implement this handler
	public abstract void onTick(int secs);

	// controller method to stop the timer
	public void stop() {
		running = false;
		startTime = 0L;
		handler.removeCallbacks(tickRunnable);
	}

	public void resume() {
		if (running) {
			startTime = SystemClock.uptimeMillis();
			handler.postDelayed(tickRunnable, 0);

		}
	}

	public void pause() {
		accumulatedTime = accumulatedTime + elapsedTime;
		elapsedTime = 0L;
		handler.removeCallbacks(tickRunnable);

	}

}
