/*
 * Time-out counterpart of the game-over dialog, with the same transparent, non-cancelable
 * full-screen window and two buttons. It adds a three-frame timer image that starts animating in
 * the constructor, before show() is called. Choosing either option stops that animation and then
 * dismisses.
 */
package com.kk.numbertarget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.kk.numbertarget.views.components.AnimatedImageView;

import id.antbeedev.number.target.R;

public class TimeOverDialog extends Dialog implements View.OnClickListener {

	public static final int OPTION_CANCEL = 0;
	public static final int OPTION_PLAY_AGAIN = 1;
	private AnimatedImageView imageView;

	public TimeOverDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(false);

		setContentView(R.layout.dialog_time_over);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnPlayAgain).setOnClickListener(this);

		imageView = findViewById(R.id.imageView);
		imageView.setImageSequence(new int[] { R.drawable.timer_out_1,
				R.drawable.timer_out_2, R.drawable.timer_out_3 });

		imageView.start();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * option is not read here. A subclass override can branch on it, but it must keep the stop()
	 * call by calling super.
	 */
	protected void onOptionChosen(final int option) {

		// The frame animation started in the constructor is stopped on both exit paths before the
		// window closes.
		imageView.stop();
		this.dismiss();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCancel:
			onOptionChosen(OPTION_CANCEL);
			break;

		case R.id.btnPlayAgain:
			onOptionChosen(OPTION_PLAY_AGAIN);
			break;
		}

	}

}
