/*
 * Cycles an ImageView through an array of drawable resource ids on a Handler, one frame per
 * frameDelay milliseconds. start() queues the ticker at once, and each tick shows the next frame
 * and queues itself again while running is true. stop() clears the flag and drops any queued tick.
 * A null or empty sequence leaves the image unchanged.
 */
package com.kk.numbertarget.views.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {

    private Handler handler = new Handler();
    private boolean running = false;
    private int frameDelay = 300;
    private int[] frames;
    private int frameIndex = 0;

    private Runnable frameTicker = new Runnable() {

        @Override
        public void run() {
            if (running) {
                advanceFrame();
                // The ticker queues itself again only while running, so clearing the flag in
                // stop() ends the loop even if a tick is already executing.
                handler.postDelayed(this, frameDelay);
            }
        }

    };

    public AnimatedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void advanceFrame() {
        if (frames != null && frames.length > 0) {
            frameIndex++;
            // frameIndex is incremented before use, so the first tick shows frames[1]. With 3
            // frames the ticks show 1, 2, then 0, when frameIndex hits 3 and is reset.
            setImageResource(frames[frameIndex % frames.length]);

            if (frameIndex == frames.length) frameIndex = 0;
        }
    }

    public void start() {
        running = true;
        handler.postDelayed(frameTicker, 0);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(frameTicker);
    }

    public void setImageSequence(int[] imageSequence) {
        this.frames = imageSequence;
    }

}
