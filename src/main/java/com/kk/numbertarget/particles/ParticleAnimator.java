/*
 * Turns a bitmap snapshot into 625 coloured dots that fly out along parabolic arcs and fade. The
 * constructor samples a 25 by 25 grid of pixel colours and gives each dot a random size, arc and
 * fade window. The animated value runs from 0 to 1.4. On each frame the owning view calls draw,
 * which moves every dot to the current value, paints the visible ones and invalidates the view to
 * get the next frame.
 */
package com.kk.numbertarget.particles;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ParticleAnimator extends ValueAnimator {
	private View target;
	private Particle[] particles;	
	private Rect bounds;

	private Paint paint = new Paint();
	/**
	 * Default length in milliseconds; ParticleOverlay reads it and can replace it with
	 * setDuration.
	 */
	static long DURATION = 1024;
	private static final Interpolator INTERPOLATOR 
		= new AccelerateInterpolator(0.6f);
	
	private static final float SPREAD = ParticleUtils.dpToPx(20);
	private static final float MAX_RADIUS = ParticleUtils.dpToPx(5);
	private static final float MIN_RADIUS = ParticleUtils.dpToPx(2);
	private static final float BASE_RADIUS = ParticleUtils.dpToPx(1);
	
	private class Particle {
		int color;
		
		float radius, endRadius;
		float startX, startY;
		
		float x, y;
		
		/** height of arc peak from the starting point */
		float peakOffset;
		
		/** travel distance in X direction */
		float travelX;
		
		/** linear term of the arc */
		float arcHeight;
		
		/** curvature of arc */
		float curvature;
		
		float alpha;
		
		float fadeInStart, fadeOutStart;
		
		/**
		 * t is the animated value, from 0 to 1.4. A dot is visible only inside its own window
		 * [fadeInStart, 1 - fadeOutStart] of the normalised time t/1.4. Inside that window time is
		 * rescaled, so the window maps to 0..1 as tt and to 0..1.4 as t. Alpha stays 1 until tt
		 * reaches 0.7, then falls linearly; for example, tt 0.85 gives 0.5.
		 */
		public void update(float t) {
			float tt = t / 1.4f;
			// Outside the window only alpha changes; x, y and radius keep their last values, and
			// draw skips the dot.
			if(tt < fadeInStart || tt > 1 - fadeOutStart) { 
				this.alpha = 0; 
			}
			else {
				tt = (tt - fadeInStart) / (1 - fadeInStart - fadeOutStart);
				t = tt * 1.4f;
				
				if(tt < 0.7f) {
					this.alpha = 1;
				}
				else {
					this.alpha = 1 - (tt - 0.7f) / 0.3f;
				}
				
				// travel along X axis
				this.x = this.startX + travelX * t;
				
				// travel along a particular parabola defined by this contrivance
				this.y = (float)(this.startY - (this.curvature * Math.pow(travelX * t, 2)))
						- (travelX * t) * this.arcHeight;
				
				// The radius changes linearly from MIN_RADIUS, reaches endRadius at t = 1 and
				// keeps going past it until t = 1.4.
				this.radius = MIN_RADIUS
					+ (this.endRadius - MIN_RADIUS) * t;
			}
		}
	}	

	public ParticleAnimator(View view, Bitmap bitmap, Rect bounds) {
		this.bounds = new Rect(bounds);
		
		particles = new Particle[25 * 25];
		Random rand = new Random(System.currentTimeMillis());

		// Dividing by 27 and sampling at steps 1 to 25 keeps every sample inside the bitmap: a
		// width of 270 gives w = 10 and x from 10 to 250. A side shorter than 27 pixels gives a
		// step of 0, so every sample on that axis reads pixel 0.
		int w = bitmap.getWidth() / 27;
		int h = bitmap.getHeight() / 27;
		for(int i = 0 ; i < 25 ; i++) {
			for(int j = 0 ; j < 25 ; j++) {
				particles[i * 25 + j] 
					= createParticle(bitmap.getPixel((j + 1) * w, (i + 1) * h), rand);
			}
		}

		this.target = view;
		
		// Ending at 1.4 rather than 1 lets dots keep falling past the end of their arc while they
		// fade.
		setFloatValues(0f, 1.4f);
		setInterpolator(INTERPOLATOR);
		setDuration(DURATION);
	}
	
	private Particle createParticle(int color, Random rand) {
		Particle p = new Particle();
		
		p.color = color;
		
		p.radius = MIN_RADIUS;
		// About one dot in five ends with a radius between MIN_RADIUS and MAX_RADIUS. The rest end
		// between BASE_RADIUS and MIN_RADIUS, so they shrink.
		if(rand.nextFloat() < 0.2f) {
			p.endRadius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * rand.nextFloat();			
		}
		else {
			p.endRadius = BASE_RADIUS + (MIN_RADIUS - BASE_RADIUS) * rand.nextFloat();
		}
		
		// One shared roll, s, ties arc height to sideways travel. Below 0.2 the base peak and full
		// travel are kept. Otherwise the peak rises by up to 20% and travel is cut to 60% (s below
		// 0.8) or 30%.
		float s = rand.nextFloat();
		
		p.peakOffset = this.bounds.height() * (0.2f + 0.18f * rand.nextFloat());		
		p.peakOffset = (s < 0.2f) ? p.peakOffset
			: (p.peakOffset + p.peakOffset * 0.2f * rand.nextFloat());
		
		// Before that scaling, sideways travel is up to 0.9 of the bounds height, left or right at
		// random.
		p.travelX = this.bounds.height() * (rand.nextFloat() - 0.5f) * 1.8f;
		p.travelX = (s < 0.2f) ? p.travelX
			: ( s < 0.8f ? (p.travelX * 0.6f) : (p.travelX * 0.3f) );

		// With these two values, the y formula in update becomes startY - arcHeight·u·(1 -
		// u/travelX), where u = travelX·t. The dot is therefore back at startY at t = 1 and peaks
		// peakOffset above it at t = 0.5. For example, a peak of 40 with travelX 100 gives
		// arcHeight 1.6, and at u = 50 the rise is 1.6·50·0.5 = 40.
		p.arcHeight = 4f * p.peakOffset / p.travelX;
		p.curvature = -p.arcHeight / p.travelX;
		
		// Start points are spread up to half of SPREAD either way around the centre of bounds.
		p.x = p.startX = bounds.centerX()
			+ (SPREAD * (rand.nextFloat() - 0.5f));
		p.y = p.startY = bounds.centerY()
			+ (SPREAD * (rand.nextFloat() - 0.5f));
		
		// Fade-in may start up to 14% late and fade-out up to 40% early, which staggers the dots.
		p.fadeInStart = 0.14f * rand.nextFloat();
		p.fadeOutStart = 0.4f * rand.nextFloat();
		p.alpha = 1;
		
		return p;
	}
	
	/**
	 * Returns false and draws nothing until start has been called. Otherwise each call moves every
	 * dot to the current animated value.
	 */
	public boolean draw(Canvas c) {
		if(!isStarted()) return false;
		
		for(Particle p : particles) {
			p.update((Float) getAnimatedValue());

			if (p.alpha > 0) {
				paint.setColor(p.color);
				// The dot's alpha scales the sampled pixel's own alpha, so fully transparent
				// pixels give invisible dots.
				paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
				c.drawCircle(p.x, p.y, p.radius, paint);
			}
		}
		// Invalidating on each draw keeps frames coming for as long as the overlay keeps drawing
		// this animator.
		target.invalidate();
		
		return true;
	}
	
	@Override
	public void start() {
		super.start();
		
		// Only bounds is redrawn at first; later frames come from the full invalidate in draw.
		target.invalidate(bounds);
	}
}
