/*
 * Shows a full-screen splash layout for one second, then finishes and opens HomeActivity. On every
 * launch it also sets up the shared preferences, marks the additive and progressive modes as
 * locked in GameState and clears the stored game mode.
 */
package com.kk.numbertarget.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.storage.GameState;

import id.antbeedev.number.target.R;

public class SplashActivity extends Activity {

	/**
	 * Any message dispatched here opens the home screen, and the splash finishes so the back key
	 * does not return to it.
	 */
	Handler splashHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			Intent intent = new Intent(SplashActivity.this,
					HomeActivity.class);
			finish();
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so that later AppPreferences.getInstance() calls, such as FetchTask's, have a
		// context.
		AppPreferences.init(getApplicationContext());
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);

		splashHandler.sendEmptyMessageDelayed(0, 1000);
		GameState.additiveLocked = true;

		GameState.progressiveLocked = true;
		AppPreferences.getInstance().clearGameMode();
	}
}
