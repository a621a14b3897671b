/*
 * Draws a square countdown badge of ten steps. setProgress turns a step count into a wedge angle
 * and the number of steps left, then invalidates. onDraw paints a filled circle and the wedge,
 * then lets TextView draw the centred number on top. The measure and size overrides pass the width
 * in place of the height.
 */
package com.kk.numbertarget.views.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import id.antbeedev.number.target.R;

@SuppressLint("AppCompatCustomView")
public class CountDownView extends TextView {
	private int sweepAngle = 0;
	private int angleStep;

	private Paint paint;

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(
				getResources().getColor(R.color.count_down_circle_color));
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL_AND_STROKE);

		// Ten steps share the full circle, so each step adds 36 degrees.
		angleStep = 360 / 10;

		setTextColor(Color.BLACK);
		setText("0");
		setGravity(Gravity.CENTER);
	}

	public void setProgress(int progress) {
		// For example, progress 3 gives a 108 degree sweep and the text "7"; progress 10 gives a
		// full circle and "0".
		sweepAngle = angleStep * progress;
		int remaining = 10 - progress;
		setText(remaining + "");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(
				getResources().getColor(R.color.count_down_circle_color));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 1,
				paint);
		RectF rect = new RectF();
		rect.set(1, 1, getWidth() - 2, getHeight() - 2);
		// A start angle of -90 starts the wedge at twelve o'clock, and it grows clockwise.
		canvas.drawArc(rect, -90, sweepAngle, true, paint);
		// TextView draws after the shapes so the number stays visible above them.
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both arguments are the width spec, which makes the view as tall as it is wide.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, w, oldw, oldw);
	}
}
