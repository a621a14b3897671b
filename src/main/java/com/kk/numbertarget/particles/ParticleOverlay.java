/*
 * Full-screen transparent view, laid over an activity's content, that plays particle bursts on top
 * of it. burstFrom shakes the source view briefly, snapshots it and maps its rectangle into
 * overlay coordinates. It then hands both to burst, which creates a ParticleAnimator, keeps it in
 * a list until it ends and then calls the optional callback. onDraw draws every listed animator,
 * and each one invalidates the overlay to request the next frame.
 */
package com.kk.numbertarget.particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.kk.numbertarget.ui.OnViewClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ParticleOverlay extends View {

    /**
     * Animators being drawn: burst adds them, their end removes them and clear empties the list.
     */
    private List<ParticleAnimator> animators = new ArrayList<ParticleAnimator>();

    /**
     * Horizontal and vertical margin, both 32dp, by which each burst area extends past the source
     * view.
     */
    private int[] offset = new int[2];


    public ParticleOverlay(Context ctx) {

        super(ctx);
        initOffset();
    }

    public static ParticleOverlay attachTo(Activity activity) {

        // The overlay is added last to the activity's content parent at full size, so it draws
        // above the layout.
        ViewGroup c = activity.findViewById(android.R.id.content);

        ParticleOverlay po = new ParticleOverlay(activity);
        c.addView(po, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return po;
    }

    private void initOffset() {

        Arrays.fill(offset, ParticleUtils.dpToPx(32));
    }

    /**
     * Only stops drawing the bursts; the animators are not cancelled, so their end listeners and
     * callbacks still run.
     */
    public void clear() {

        animators.clear();
        invalidate();
    }

    public void burst(Bitmap bitmap, Rect bounds, long delay, long duration,final  OnViewClickListener callback) {

        ParticleAnimator animator = new ParticleAnimator(this, bitmap, bounds);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // The callback receives a null view.
                animators.remove(animation);
             if (callback!=null){
             callback.onClick(null);
             }
            }
        });
        
       
        // This duration replaces the DURATION set in the ParticleAnimator constructor.
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animators.add(animator);
        animator.start();
    }

    public void burstFrom(final View view, final OnViewClickListener callback) {

        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);

        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Shifting by the overlay's on-screen position moves the rectangle into this view's space.
        // For example, a view at (100, 300) under an overlay at (0, 80) ends up at (100, 220).
        bounds.offset(-loc[0], -loc[1]);
        // A negative inset grows the rectangle by 32dp on every side.
        bounds.inset(-offset[0], -offset[1]);

        // Shakes the view for 150 ms; each frame offsets it randomly by up to 2.5% of its width
        // and height either way.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        animator.start();

        // The snapshot is taken right after the shake starts, and the burst waits 100 ms before
        // running.
        Bitmap b = ParticleUtils.createBitmapFromView(view);
        burst(b, bounds, 100, ParticleAnimator.DURATION,callback);
    }

    @Override
    protected void onDraw(Canvas c) {

        super.onDraw(c);
        for (ParticleAnimator animator : animators) {
            animator.draw(c);
        }
    }
}
