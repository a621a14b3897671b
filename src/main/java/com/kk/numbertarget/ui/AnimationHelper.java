/*
 * Builds and starts view animations (fade, scale, slide, rotate) and turns the end of an animation
 * into a call on OnViewClickListener. Methods that take a listener wrap it in
 * ViewAnimationListener, which hands the animated view to onClick when the animation finishes, so
 * callers can chain the next step there. Fades and the press and bounce scales keep their final
 * state through fill-after, while the plain scale, translate and rotate animations snap back when
 * they finish.
 */
package com.kk.numbertarget.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	/**
	 * Fill-after keeps the end alpha once the animation finishes, so a fade to 0 leaves the view
	 * transparent until another animation or clearAnimation replaces it.
	 */
	private static Animation createAlphaAnimation(float start, float end, int duration) {
		Animation alphaAnimation = new AlphaAnimation(start, end);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);
		return alphaAnimation;
	}

	/**
	 * Offsets are absolute pixels relative to the view's own position, and the animation is
	 * returned unstarted, so the caller must start it.
	 */
	public static Animation createTranslateAnimation(int startX, int endX, int startY, int endY, int duration) {
		TranslateAnimation translate = new TranslateAnimation(startX, endX, startY, endY);
		translate.setDuration(duration);
		return translate;
	}

	/**
	 * The callback receives a null view in onClick.
	 */
	public static ViewAnimationListener createListener(OnViewClickListener listener) {
		return createListener(listener, null);
	}

	public static ViewAnimationListener createListener(OnViewClickListener listener, View view) {
		return new ViewAnimationListener(listener, view);
	}

	/**
	 * Shrinks to 90% about the center in 200 ms and holds there through fill-after;
	 * playBounceAnimation starts from the same 0.9, so the pair reads as a press and a release.
	 */
	public static void playPressAnimation(View view) {
		Animation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(200);
		animation.setInterpolator(new BounceInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * The release half of the press: grows from 0.9 to 1.0 and, when it ends, passes view to
	 * listener.onClick, so listener must be non-null.
	 */
	public static void playBounceAnimation(View view, OnViewClickListener listener) {
		Animation animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(200);
		animation.setInterpolator(new BounceInterpolator());

		animation.setAnimationListener(createListener(listener, view));
		view.startAnimation(animation);

	}

	/**
	 * Scales about the center and shifts horizontally by deltaX; deltaY is not used. The 500 ms set
	 * duration overrides the children's durations. AnimationSet(false) keeps each child's own
	 * interpolator.
	 */
	public static void playScaleTranslateAnimation(View view, float fromPercent, float toPercent, float deltaX,
			float deltaY, OnViewClickListener listener) {
		Animation scaleAnim = new ScaleAnimation(fromPercent, toPercent, fromPercent, toPercent,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation translateAnim = new TranslateAnimation(0, deltaX, 0, 0);
		AnimationSet aSet = new AnimationSet(false);
		aSet.addAnimation(scaleAnim);
		aSet.addAnimation(translateAnim);
		aSet.setAnimationListener(createListener(listener, view));
		aSet.setDuration(500);
		view.startAnimation(aSet);
	}

	/**
	 * No fill is set, so the view returns to its layout scale when the duration ends.
	 */
	public static void playScaleAnimation(View view, float fromScale, float toScale, int duration) {
		ScaleAnimation scaleAnim = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(duration);
		view.startAnimation(scaleAnim);
	}

	public static void playAlphaAnimation(View view, float fromAlpha, float toAlpha, int duration, int offset) {
		Animation animation = createAlphaAnimation(fromAlpha, toAlpha, duration);
		// offset counts 30 ms steps: offset 4 delays the start by 120 ms, and 0 or a negative
		// value starts at once.
		if (offset > 0) {
			animation.setStartOffset(offset * 30);
		}
		view.startAnimation(animation);
	}

	public static void playAlphaAnimationWithListener(View view, float fromAlpha, float toAlpha, int duration,
			int offset, OnViewClickListener listener) {
		Animation animation = createAlphaAnimation(fromAlpha, toAlpha, duration);
		// Unlike playAlphaAnimation, 0 also passes this check, though a 0 ms offset changes
		// nothing; only negative offsets skip it.
		if (offset >= 0) {
			animation.setStartOffset(offset * 30);
		}

		animation.setAnimationListener(new ViewAnimationListener(listener, view));

		view.startAnimation(animation);
	}

	public static void playZoomTranslateAnimation(View view, int x, int toX, int y, int toY, float toScale,
			OnViewClickListener listener) {
		// With true, the set shares one interpolator across both children; the scale starts at
		// 1.3, so the view jumps to 130% on the first frame and then settles to toScale over 500
		// ms.
		AnimationSet animationSet = new AnimationSet(true);

		Animation scale = new ScaleAnimation(1.3f, toScale, 1.3f, toScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		Animation anim = new TranslateAnimation(x, toX, y, toY);

		anim.setDuration(500);
		scale.setDuration(500);
		animationSet.addAnimation(scale);
		animationSet.addAnimation(anim);
		view.startAnimation(animationSet);
		// The listener is set after startAnimation but in the same call, before any frame is
		// drawn, so the end still reaches the callback.
		animationSet.setAnimationListener(createListener(listener, view));
	}

	public static void playTranslateAnimation(View view, int startX, int toX, int startY, int toY, int duration) {
		Animation animation = new TranslateAnimation(startX, toX, startY, toY);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Rocks between -45 and 45 degrees about the center, 400 ms per swing; 5000 reverse repeats
	 * make 5001 swings, about 2000 s, before it stops.
	 */
	public static void playRotateAnimation(View view) {
		Animation animation = new RotateAnimation(-45.0f, 45.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setRepeatCount(5000);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/**
	 * Passes animation end to callback with the stored view. callback must be non-null. view is
	 * null when created through createListener(listener).
	 */
	public static class ViewAnimationListener implements Animation.AnimationListener {
		View view;
		OnViewClickListener callback;

		public ViewAnimationListener(OnViewClickListener l, View view) {
			callback = l;
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			callback.onClick(view);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
