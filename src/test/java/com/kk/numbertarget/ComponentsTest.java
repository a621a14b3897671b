/*
 * Checks three custom views on a bare activity: the countdown label, the frame-cycling image and
 * the overlay layout that holds view snapshots.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.numbertarget.views.components.AnimatedImageView;
import com.kk.numbertarget.views.components.CountDownView;
import com.kk.numbertarget.views.components.WindowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import id.antbeedev.number.target.R;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void countDownShowsRemainingAndStaysSquare() {
		// With progress 3 the label shows 10 - 3 = 7. When measured exactly at 120 by 40, the view
		// makes its height equal to its width.
		CountDownView view = new CountDownView(activity, null);
		view.setProgress(3);
		assertEquals("7", view.getText().toString());
		view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		assertEquals(120, view.getMeasuredHeight());
	}

	@Test
	public void animatedImageCyclesAndStopsForGood() {
		AnimatedImageView view = new AnimatedImageView(activity, null);
		int[] frames = { R.drawable.number_1, R.drawable.number_2, R.drawable.number_3 };
		view.setImageSequence(frames);
		// start shows the next frame at once, then moves on one frame every 300 ms and wraps after
		// the last one, so the four samples are frames 2, 3, 1 and 2. After stop and a 100 ms
		// wait, a new start moves on once more. After the final stop the image stays on frame 3.
		view.start();
		ArrayList<Integer> shown = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			ShadowLooper.idleMainLooper(i == 0 ? 0 : 300, TimeUnit.MILLISECONDS);
			shown.add(shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList(frames[1], frames[2], frames[0], frames[1]), shown);
		view.stop();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		view.start();
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(frames[2], shadowOf(view.getDrawable()).getCreatedFromResId());
		view.stop();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(frames[2], shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void windowLayoutSnapshotsFlyOutAndClear() {
		// Both sources must be laid out first, since addSnapshots reads each one's window location
		// and width. Each copy shares its source's drawable, takes the source's width and a height
		// of 40, and carries its window location as its tag. After animateOut the copies are still
		// there at 300 ms of frames and all gone by 900 ms.
		FrameLayout root = new FrameLayout(activity);
		ArrayList<ImageView> sources = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			ImageView v = new ImageView(activity);
			v.setImageResource(R.drawable.number_1);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(30 * i, 40);
			lp.leftMargin = 50 * i;
			lp.topMargin = 70 * i;
			root.addView(v, lp);
			sources.add(v);
		}
		WindowLayout layout = new WindowLayout(activity, null);
		root.addView(layout);
		activity.setContentView(root);
		Host.frames(activity, 40);
		layout.addSnapshots(sources);
		assertEquals(2, layout.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView source = sources.get(i), copy = (ImageView) layout.getChildAt(i);
			int[] pos = new int[2];
			source.getLocationInWindow(pos);
			assertTrue(pos[0] > 0 && pos[1] > 0);
			assertArrayEquals(pos, (int[]) copy.getTag());
			assertSame(source.getDrawable(), copy.getDrawable());
			assertEquals(source.getWidth(), copy.getLayoutParams().width);
			assertEquals(40, copy.getLayoutParams().height);
		}
		layout.removeAllViews();
		assertEquals(0, layout.getChildCount());
		layout.addSnapshots(sources);
		layout.animateOut(0, 0);
		Host.frames(activity, 300);
		assertEquals(2, layout.getChildCount());
		Host.frames(activity, 600);
		assertEquals(0, layout.getChildCount());
	}
}
