/*
 * Opens a full-screen help screen with no title bar that only inflates the help layout; the
 * no-title feature is requested before setContentView, as the platform requires.
 */
package com.kk.numbertarget.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import id.antbeedev.number.target.R;

/**
 * Shows how to play. Back returns to the home screen.
 */
public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_help);
	}
}
